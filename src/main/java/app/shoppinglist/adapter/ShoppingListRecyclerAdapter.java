/*
 * Shows VShoppingList entries in a RecyclerView using item_shopping_list rows, and supports
 * drag-to-reorder through ItemTouchHelperAdapter. Each bind shows the one-based order index, the
 * name plus a formatted date when set, the joined product names, and a total of quantity times
 * price. A tap, long press or context menu first stores the row's list in selectedShoppingList and
 * then calls productListener or contextMenuHandler. Pressing a row's handle starts a drag through
 * dragStartListener, and onItemMove swaps the lists in place as the row moves.
 */
package app.shoppinglist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shopping.util.ShoppingListUtils;
import app.listeners.BackKeyListener;
import app.listeners.OnListActionListener;
import app.shoppinglist.touch.DragListener;
import app.shoppinglist.touch.ItemTouchHelperAdapter;
import app.shoppinglist.touch.ItemTouchViewHolder;

import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.nerenaapps.purchasehelper.R;

import java.util.Collections;
import java.util.List;

public class ShoppingListRecyclerAdapter extends RecyclerView.Adapter<ShoppingListRecyclerAdapter.ShoppingListViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Asked to start a drag when a row's handle is pressed down.
     */
    private final DragListener dragStartListener;
    private final OnListActionListener productListener;
    private final BackKeyListener contextMenuHandler;
    private List<VShoppingList> shoppingLists;
    /**
     * The list of the row last tapped, long-pressed or opened for a context menu; null until then.
     */
    private VShoppingList selectedShoppingList;
    private final Context context;

    /**
     * Caches one row's child views; as an ItemTouchViewHolder its background is set to transparent
     * when selected and light gray when cleared.
     */
    public static class ShoppingListViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        public final ViewGroup itemContainer;
        public final TextView orderIndexView;
        public final ImageView handleView;
        public final TextView titleView;
        public final TextView productsView;
        public final TextView priceView;


        public ShoppingListViewHolder(View view) {
            super(view);
            itemContainer = view.findViewById(R.id.item);
            orderIndexView = view.findViewById(R.id.orderIndex);
            titleView = view.findViewById(R.id.title);
            handleView = view.findViewById(R.id.handle);
            productsView = view.findViewById(R.id.shoppingListProducts);
            priceView = view.findViewById(R.id.price);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

    }

    /**
     * All three listeners are fixed here and are dereferenced without null checks. The untyped
     * list must hold VShoppingList elements.
     */
    public ShoppingListRecyclerAdapter(Context context, DragListener dragStartListener, OnListActionListener productListener, BackKeyListener contextMenuHandler, List shoppingLists) {
        this.context = context;
        this.dragStartListener = dragStartListener;
        this.productListener = productListener;
        this.contextMenuHandler = contextMenuHandler;
        this.shoppingLists = shoppingLists;
    }

    /**
     * Sums quantity × unit price over the list's products, e.g. 1 × 3.00 + 4 × 0.25 = 4.00. The
     * cast requires VProductWithQuantityData, and each product name is written to the error log
     * before and after its term.
     */
    private void updateTotal(TextView priceView, List<VShoppingListProduct> products) {
        float total = 0;
        Log.e("TAG", "MySize:" + products.size());
        for (VShoppingListProduct product : products) {
            Log.e("TAG", "MySize:" + product.getProduct().getName() + "start");
            total = total + ((VProductWithQuantityData) product.getShoppingListProductData()).getSubData().getQuantity() * product.getProduct().getPrice();
            Log.e("TAG", "MySize:" + product.getProduct().getName() + "done");
        }
        ShoppingListUtils.setPriceToView(priceView, total);
    }

    @Override
    public void onBindViewHolder(ShoppingListViewHolder viewHolder, int position) {
        final VShoppingList shoppingList = shoppingLists.get(position);
        // Listeners are reattached on every bind so a recycled holder captures the list now at
        // this position.
        viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedShoppingList = shoppingList;
                productListener.onItemClick();
            }
        });
        viewHolder.itemContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                selectedShoppingList = shoppingList;
                contextMenuHandler.onCreateContextMenu(menu, v, menuInfo);
            }
        });
        // Returns false so the long press still leads to the context menu; it only records the
        // selection.
        viewHolder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectedShoppingList = shoppingList;
                return false;
            }
        });

        // orderIndex is zero-based, so the first list displays "1"; it is not changed by drag
        // swaps.
        viewHolder.orderIndexView.setText(Integer.toString(shoppingList.getOrderIndex() + 1));
        String date = "";
        // Without a date the title is the name plus a trailing space.
        if (shoppingList.isDateSet()) {
            date = ShoppingListUtils.formatTime(shoppingList.getDateTime().getTime());
        }
        viewHolder.titleView.setText(shoppingList.getName() + " " + date);
        viewHolder.productsView.setText(ShoppingListUtils.joinProductNames(shoppingList));
        updateTotal(viewHolder.priceView, shoppingList.getShoppingListProducts());

        // Returning true consumes all touches on the handle; ACTION_DOWN starts the drag
        // immediately.
        viewHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(viewHolder);
                }
                return true;
            }
        });
    }

    @Override
    public ShoppingListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_shopping_list, viewGroup, false);
        return new ShoppingListViewHolder(view);
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the new lists to be drawn.
     */
    public void setShoppingLists(List<VShoppingList> products) {
        this.shoppingLists = products;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps adjacent entries as the row passes over them; the list must be mutable.
        Collections.swap(shoppingLists, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public int getItemCount() {
        return shoppingLists.size();
    }

    public VShoppingList getSelectedShoppingList() {
        return selectedShoppingList;
    }
}
