/*
 * Shows VProduct items as rows built from item_product, both in the closed view (getView) and in
 * the dropdown list (getDropDownView). getView also attaches tap, long-press and context-menu
 * listeners. Each of these first stores the row's product in selectedProduct and then hands off to
 * the OnListActionListener or BackKeyListener, so those handlers read the product through
 * getSelectedProduct(). getDropDownView fills the same fields except the store line and attaches
 * no listeners. The note and store lines are hidden with GONE when their value is null or empty.
 */
package app.shoppinglist.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.AppUtils;
import app.shopping.util.CalendarViewUtils;
import app.shopping.util.ShoppingListUtils;
import app.listeners.BackKeyListener;
import app.listeners.OnListActionListener;

import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.nerenaapps.purchasehelper.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<VProduct> {

    /**
     * Called on a plain tap, after selectedProduct has been set to the tapped row's product.
     */
    private final OnListActionListener productListener;
    /**
     * Builds the context menu for a row; by the time it is called, selectedProduct already holds
     * that row's product.
     */
    private final BackKeyListener contextMenuHandler;
    /**
     * The product of the row last tapped, long-pressed or opened for a context menu; null until
     * the first such interaction.
     */
    private VProduct selectedProduct;

    public ProductListAdapter(Context context, ArrayList<VProduct> products, OnListActionListener productListener, BackKeyListener contextMenuHandler) {
        // Resource id 0 is passed because both getView and getDropDownView inflate their own
        // layout, so ArrayAdapter's default text-view binding is never used.
        super(context, 0, products);
        this.productListener = productListener;
        this.contextMenuHandler = contextMenuHandler;
    }

    /**
     * Hides the whole container when value is null or "" and also clears the text, so a recycled
     * row cannot keep showing the previous item's note.
     */
    private void setOptionalText(LinearLayout view, TextView textView, String value){
        if (value == null || value.equals("")) {
            view.setVisibility(View.GONE);
            textView.setText("");
        } else {
            view.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    /**
     * When the store is empty the line is hidden and given the raw value. Otherwise it is prefixed
     * with the localized store label, so store "Market" shows as label + ": Market".
     */
    private void setStore(TextView storeView, VProduct product){
        if (product.getStore() == null || product.getStore().equals("")) {
            storeView.setVisibility(View.GONE);
            storeView.setText(product.getStore());
        } else {
            storeView.setVisibility(View.VISIBLE);
            storeView.setText(AppUtils.getStringResource(R.string.store) + ": " + product.getStore());
        }
    }

    /**
     * Only meaningful inside or after a row listener callback; it reflects the row interacted with
     * last, not the list's current selection state.
     */
    public VProduct getSelectedProduct() {
        return selectedProduct;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        VProduct product = getItem(position);
        // A missing item fails at once instead of binding a blank row.
        if (product == null) {
            throw new RuntimeException("vProduct is null");
        }
        // Reuses the recycled row when one is given; attachToRoot is false because the parent list
        // adds the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_product, parent, false);
        }

        TextView txtView = convertView.findViewById(R.id.title);
        txtView.setText(product.getName());

        DecimalFormat formatter = new DecimalFormat("#.00");
        TextView priceView = convertView.findViewById(R.id.price);
        ShoppingListUtils.setPriceToView(priceView, product.getPrice());

        TextView brandTextView = convertView.findViewById(R.id.brand);
        brandTextView.setText(product.getBrand());

        LinearLayout notes = convertView.findViewById(R.id.llNotes);
        TextView noteTextView = convertView.findViewById(R.id.note);
        setOptionalText(notes, noteTextView, product.getNote());

        ImageView imageView = convertView.findViewById(R.id.image);
        CalendarViewUtils.loadImage(getContext(), product.getAssociator(), imageView);

        TextView categoryView = convertView.findViewById(R.id.category);
        // The item category must be non-null here, or binding throws.
        categoryView.setText(product.getItemCategory().getTitle());

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VProduct product = getItem(position);
        if (product == null) {
            throw new RuntimeException("vProduct is null");
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_product, parent, false);
        }

        // Listeners are attached again on every bind, so a recycled row captures the product now
        // at this position and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedProduct = product;
                productListener.onItemClick();
            }
        });
        convertView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                selectedProduct = product;
                contextMenuHandler.onCreateContextMenu(menu, v, menuInfo);
            }
        });
        // Returns false so the long press is not consumed and the view still goes on to open its
        // context menu; this only records the selection.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectedProduct = product;
                return false;
            }
        });

        TextView txtView = convertView.findViewById(R.id.title);
        txtView.setText(product.getName());

        TextView priceView = convertView.findViewById(R.id.price);
        ShoppingListUtils.setPriceToView(priceView, product.getPrice());

        TextView brandTextView = convertView.findViewById(R.id.brand);
        brandTextView.setText(product.getBrand());

        // The store line is shown only in the closed view, not in the dropdown rows.
        TextView storeView = convertView.findViewById(R.id.store);
        setStore(storeView, product);

        LinearLayout notes = convertView.findViewById(R.id.llNotes);
        TextView noteTextView = convertView.findViewById(R.id.note);
        setOptionalText(notes, noteTextView, product.getNote());

        ImageView imageView = convertView.findViewById(R.id.image);
        CalendarViewUtils.loadImage(getContext(), product.getAssociator(), imageView);

        TextView categoryView = convertView.findViewById(R.id.category);
        categoryView.setText(product.getItemCategory().getTitle());

        return convertView;
    }
}
