/*
 * Shows VShoppingList entries in a ListView-style list using item_shopping_list_small rows, with
 * child views cached in a holder kept in the row's tag. Each bind shows the list's position
 * number, its name plus a formatted date when one is set, the joined product names, and a total
 * built from quantity times unit price. A tap on a row stores that list in selectedShoppingList
 * and then calls productListener. setProductListener must therefore be called before any row can
 * be tapped.
 */
package app.shoppinglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.shopping.util.ShoppingListUtils;
import app.listeners.OnListActionListener;

import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingListArrayAdapter extends ArrayAdapter<VShoppingList> {

    /**
     * The same list handed to super; getView reads items from this field directly, so changes to
     * the list are seen by both.
     */
    private final ArrayList<VShoppingList> shoppingLists;
    private Date date;
    private VShoppingList selectedShoppingList;
    private OnListActionListener productListener;
    private final Context context;
    public ShoppingListArrayAdapter(Context context, ArrayList<VShoppingList> products) {
        super(context, 0, products);
        this.context = context;
        this.shoppingLists = products;
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row rather than on
     * every bind.
     */
    static class SmallViewHolder {
        ViewGroup itemContainer;
        TextView orderIndexView;
        TextView titleView;
        TextView productsView;
        TextView priceView;
    }

    /**
     * Adds quantity × unit price for each product, e.g. 2 × 1.50 + 3 × 0.40 = 4.20; an empty list
     * shows 0. The cast assumes every product's data is a VProductWithQuantityData and throws
     * ClassCastException otherwise.
     */
    private void updateTotal(TextView priceView, List<VShoppingListProduct> products) {
        float total = 0;
        for (VShoppingListProduct product : products) {
            total = total + ((VProductWithQuantityData) product.getShoppingListProductData()).getSubData().getQuantity() * product.getProduct().getPrice();
        }
        ShoppingListUtils.setPriceToView(priceView, total);
    }

    public VShoppingList getSelectedShoppingList() {
        return selectedShoppingList;
    }

    public void setDate(Date date){
        this.date = date;
    }

    public void setProductListener(OnListActionListener h){
        this.productListener = h;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmallViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_list_small, null);
            holder = new SmallViewHolder();
            holder.itemContainer = convertView.findViewById(R.id.item);
            holder.orderIndexView = convertView.findViewById(R.id.orderIndex);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.productsView = convertView.findViewById(R.id.shoppingListProducts);
            holder.priceView = convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (SmallViewHolder) convertView.getTag();
        }

        // Read from the field rather than getItem, which is the same backing list passed to super.
        final VShoppingList shoppingList = shoppingLists.get(position);
        // The listener sits on the inner item container and is reset on each bind, so a reused row
        // reports its current list.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedShoppingList = shoppingList;
                productListener.onItemClick();
            }
        });

        // orderIndex is zero-based, so index 0 is displayed as "1".
        holder.orderIndexView.setText(Integer.toString(shoppingList.getOrderIndex() + 1));
        // Stays empty when no date is set, so the title is the name followed by a single space.
        String date = "";
        if (shoppingList.isDateSet()){
            date =  ShoppingListUtils.formatTime( shoppingList.getDateTime().getTime());
        }
        holder.titleView.setText(shoppingList.getName() + " " + date);
        holder.productsView.setText(ShoppingListUtils.joinProductNames(shoppingList));
        updateTotal(holder.priceView, shoppingList.getShoppingListProducts());

        return convertView;
    }
}
