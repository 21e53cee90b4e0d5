/*
 * Shows the products of one shopping list in a RecyclerView and supports drag-to-reorder through
 * ItemTouchHelperAdapter. Each bind fills the product details, the quantity, the notes and the
 * line total from VProductWithQuantityData, and strikes through the title of completed items.
 * Ticking the checkbox writes the completed flag through ShoppingRepository and then calls
 * dragListener. A tap, long press or context menu first records selectedProduct and then calls
 * productListener or contextMenuHandler. These three listeners are set through setters and used
 * without null checks, so they must be set before the user touches a row.
 */
package app.shoppinglist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.errors.ErrorReporter;
import app.settings.AppUtils;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.util.CalendarViewUtils;
import app.shopping.util.ShoppingListUtils;
import app.listeners.BackKeyListener;
import app.listeners.OnDataChangedListener;
import app.listeners.OnListActionListener;
import app.shoppinglist.touch.DragListener;
import app.shoppinglist.touch.ItemTouchHelperAdapter;
import app.shoppinglist.touch.ItemTouchViewHolder;

import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.nerenaapps.purchasehelper.R;

import java.util.Collections;
import java.util.List;

public class ShoppingListProductAdapter extends RecyclerView.Adapter<ShoppingListProductAdapter.ShoppingListProductViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Asked to start a drag as soon as a row's handle is pressed.
     */
    private final DragListener dragStartListener;
    /**
     * Each adapter creates its own repository, which is used only to persist the completed flag.
     */
    private ShoppingRepository productStore = ShoppingRepositoryFactory.create();

    /**
     * Reordered in place by onItemMove; every bind and getItemCount read from it.
     */
    private List<VShoppingListProduct> products;
    private VShoppingListProduct selectedProduct;
    private OnListActionListener productListener;
    private BackKeyListener contextMenuHandler;
    /**
     * Called after a product's completed flag has been saved.
     */
    private OnDataChangedListener dragListener;
    private final Context context;

    private boolean hasDuplicateProducts = false;

    /**
     * The list arrives untyped; its elements are read as VShoppingListProduct and cast at bind
     * time.
     */
    public ShoppingListProductAdapter(Context context, DragListener dragStartListener, List products) {
        this.dragStartListener = dragStartListener;
        this.products = products;
        this.context = context;
    }

    /**
     * The text is updated only when the value is shown; a hidden container keeps its old text out
     * of view.
     */
    private void setOptionalText(LinearLayout view, TextView textView, String value){
        if (value == null || value.equals("")){
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    /**
     * Empty store hides the line; otherwise it shows the localized store label, ": " and the store
     * name.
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
     * Line total is unit price times quantity, e.g. 2.50 × 3 shows 7.50.
     */
    private void setTotalPrice(TextView totalView, float price, int quantity){
        ShoppingListUtils.setPriceToView(totalView, price * quantity);
    }

    public List<VShoppingListProduct> getProducts(){
        return products;
    }
    public VShoppingListProduct getSelectedProduct() {
        return selectedProduct;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ShoppingListProductViewHolder viewHolder, final int position) {
        // position and viewHolder are captured by the listeners below, which is why they are
        // final.
        final VShoppingListProduct product = products.get(position);
        // Zero-based order index shown one-based; it comes from the model and is not changed by
        // dragging.
        viewHolder.orderIndexView.setText(Integer.toString(product.getOrderIndex() + 1));
        viewHolder.titleView.setText(product.getProduct().getName());
        viewHolder.brandView.setText(product.getProduct().getBrand());
        viewHolder.completedCheckBox.setChecked(product.isCompleted());
        CalendarViewUtils.loadImage(context, product.getProduct().getAssociator(), viewHolder.imageView);
        // Runs on every bind because holders are recycled and may still carry a strike-through
        // from another product.
        updateStrikeThrough(viewHolder, product);

        setStore(viewHolder.storeView, product.getProduct());

        // cast to VProductWithQuantityData
        final VProductWithQuantityData productData = (VProductWithQuantityData) product.getShoppingListProductData();
        // The empty-string prefix turns the quantity into text; this concatenation is what the
        // SetTextI18n suppression covers.
        viewHolder.quantityView.setText("" + productData.getSubData().getQuantity());
        setOptionalText(viewHolder.notesContainer, viewHolder.noteView, productData.getSubData().getNotes());
        setTotalPrice(viewHolder.priceView, product.getProduct().getPrice(), productData.getSubData().getQuantity());

        viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedProduct = product;
                productListener.onItemClick();
            }
        });

        viewHolder.completedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Acts only while the checkbox is on screen and its new state differs from the
                // model, so a setChecked that matches the stored flag causes no save.
                if (buttonView.isShown()) {
                    if (product.isCompleted() != isChecked) {
                        setCompleted(isChecked, product, position, viewHolder);
                    }
                }
            }
        });

        // ACTION_DOWN starts the drag at once, without a long press. Returning true consumes every
        // event on the handle, so touching it never counts as a row click.
        viewHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(viewHolder);
                }
                return true;
            }
        });

        viewHolder.itemContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                selectedProduct = product;
                contextMenuHandler.onCreateContextMenu(menu, v, menuInfo);
            }
        });
        // Returns false so the long press still opens the context menu; this only records the
        // selection.
        viewHolder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectedProduct = product;
                return false;
            }
        });

    }

    /**
     * OR-ing adds the strike-through flag and AND-ing with its complement removes it, leaving the
     * title's other paint flags untouched.
     */
    private void updateStrikeThrough(ShoppingListProductViewHolder viewHolder, VShoppingListProduct product) {
        if (product.isCompleted()) {
            // set "strike-through"
            viewHolder.titleView.setPaintFlags(viewHolder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // remove "strike-through"
            viewHolder.titleView.setPaintFlags(viewHolder.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    /**
     * Compares every pair by getPk_key and returns true once any key appears more than once; each
     * product also matches itself, so a count of 1 means unique. Keys [a, b, a] give count 2 for
     * a; an empty list gives false.
     */
    private boolean hasDuplicateProducts(){
        for (int i = 0; i < products.size(); i++){
            VShoppingListProduct product = products.get(i);
            int count = 0;
            for (int j = 0; j < products.size(); j++){
                VShoppingListProduct compareWith = products.get(j);
                if (product.getProduct().getPk_key().equals(compareWith.getProduct().getPk_key())){
                    count++;
                }
            }
            if (count > 1){
                return true;
            }
        }
        return false;
    }

    /**
     * The flag is set and saved before the title is restyled and dragListener is called. Any
     * failure in these steps goes to ErrorReporter.logAndThrow.
     */
    private void setCompleted(final boolean isChecked, final VShoppingListProduct product, final int position, final ShoppingListProductViewHolder viewHolder) {
        try {
            product.setCompleted(isChecked);
            productStore.saveShoppingListProduct(product);
            updateStrikeThrough(viewHolder, product);
            dragListener.onDataChanged();

        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    @Override
    public ShoppingListProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_shopping_list_product, viewGroup, false);
        return new ShoppingListProductViewHolder(view);
    }

    public void setProductListener(OnListActionListener h){
         this.productListener = h;
    }
    public void setContextMenuHandler(BackKeyListener contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }
    public  void setDragListener (OnDataChangedListener h){
        this.dragListener = h;
    }

    /**
     * Replaces the list and recomputes the duplicate flag but does not notify the view; refresh()
     * triggers the full rebind.
     */
    public void setProducts(List<VShoppingListProduct> products) {
        this.products = products;
        hasDuplicateProducts = hasDuplicateProducts();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in place, so the list must be mutable. Only list order changes; no
        // item's orderIndex is updated here.
        Collections.swap(products, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Rebinds every row; used after the list has been replaced or changed outside onItemMove.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one item_shopping_list_product row; being an ItemTouchViewHolder
     * lets the touch helper change its background.
     */
    public static class ShoppingListProductViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {
        public final ViewGroup itemContainer;
        public final TextView orderIndexView;
        public final TextView titleView;
        public final TextView brandView;
        public final ImageView handleView;
        public final ImageView imageView;
        public final TextView quantityView;
        public final LinearLayout notesContainer;
        public final TextView noteView;
        public final TextView priceView;
        public final CheckBox completedCheckBox;
        public final TextView storeView;

        public ShoppingListProductViewHolder(View view) {
            super(view);
            itemContainer = view.findViewById(R.id.item);
            orderIndexView = view.findViewById(R.id.orderIndex);
            titleView = view.findViewById(R.id.title);
            brandView = view.findViewById(R.id.brand);
            handleView = view.findViewById(R.id.handle);
            imageView = view.findViewById(R.id.image);
            quantityView = view.findViewById(R.id.quantity);
            notesContainer = view.findViewById(R.id.llNotes);
            noteView = view.findViewById(R.id.note);
            priceView = view.findViewById(R.id.price);
            completedCheckBox = view.findViewById(R.id.chkIsCompleted);
            storeView = view.findViewById(R.id.store);
        }

        /**
         * Background goes transparent when the row is reported selected and light gray when it is
         * cleared.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

    }
}
