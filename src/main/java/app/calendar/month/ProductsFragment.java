/*
 * Shows all products so each can be changed or removed, or, when opened from ShoppingListFragment,
 * tapped to add it to a shopping list. loadArguments reads the list key, the date and the per-day
 * list count. loadData fetches the products, drops those already on that list and posts
 * onProductsLoaded through handler, which sorts them, fills the adapter and toggles the empty
 * view. The add button and the context menu open SetProductDialog with request code 5, and a
 * RESULT_OK reply reloads. Tapping a product saves it into the list, creating a list when no key
 * was given, then opens ShoppingListFragment.
 */
package app.calendar.month;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.errors.AppException;
import app.errors.ErrorReporter;
import app.core.lib.ui.common.FragmentFactory;
import app.settings.AppDates;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.shopping.util.ShoppingListUtils;
import app.shoppinglist.adapter.ProductListAdapter;
import app.ui.confirm.ConfirmDialog;
import app.ui.dialog.SetProductDialog;
import app.listeners.BackKeyListener;
import app.listeners.OnListActionListener;
import app.ui.listeners.ConfirmListener;

import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantitySubData;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.sl.dto.enums.VStatus;
import com.an.shoppinglisthelper.ui.activities.BaseNavigationActivity;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static android.app.Activity.RESULT_OK;

/**
 * Lists products either to configure them or, when opened from ShoppingListFragment, to pick one
 * to add to that list. The SOURCE_FRAGMENT argument must be set, because updateTitle and
 * onItemClick call equals on it.
 */
public class ProductsFragment extends BaseLoadingFragment implements BackKeyListener
        , OnListActionListener, View.OnClickListener {

    /**
     * Starts empty in setupAdapter and is refilled from products by refreshList; the context menu
     * actions and onItemClick read its selected product.
     */
    private ProductListAdapter adapter;
    /**
     * Key of the list that products are added to. When null, onItemClick creates a new list, and
     * goBack (outside preferred view 101) opens home instead of a list.
     */
    private String shoppingListId;
    /**
     * Simple class name of the opener; only ShoppingListFragment's name turns on picking on tap
     * and the picking title.
     */
    private String sourceFragment;

    /**
     * Together with nrOfShoppingListsForDay, handed to ShoppingListUtils.createShoppingList when
     * no list key exists, and forwarded in the arguments of each ShoppingListFragment this
     * fragment opens.
     */
    private Date date;
    private int nrOfShoppingListsForDay;
    /**
     * Replaced on each load by the repository result, or by its filtered copy, then sorted in
     * place by sortProducts before refreshList copies it.
     */
    private List<VProduct> products;
    /**
     * Entries of the current list, set only when shoppingListId is given.
     */
    private List<VShoppingListProduct> shoppingListProducts;

    private final int optionOne = 1;
    private final int optionTwo = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_products, container, false /* attachToRoot */);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        // The host activity must be a BaseNavigationActivity, because configureActivity casts to
        // it.
        configureActivity();
        getAddButton().setOnClickListener(this);

        initRepository();
        loadArguments();

    }

    /**
     * The header's sub-menu button is hidden while this fragment shows.
     */
    public void configureActivity() {
        ((BaseNavigationActivity) activity).setSubMenuVisibility(View.GONE);
    }

    private void setupAdapter() {
        // The adapter starts with an empty list and gets its rows through refreshList after
        // loading; this fragment is passed twice as its callbacks.
        adapter = new ProductListAdapter(activity, new ArrayList<VProduct>(), this, this);
        getProductListView().setAdapter(this.adapter);
        adapter.notifyDataSetChanged();
    }

    private ImageButton getAddButton() {
        return (ImageButton) rootView.findViewById(R.id.imgBtnAddProduct);
    }

    private TextView getEmptyView() {
        return (TextView) rootView.findViewById(R.id.tvNoProducts);
    }

    private ListView getProductListView() {
        return (ListView) rootView.findViewById(R.id.lstProducts);
    }

    /**
     * Scans every stored list's entries for one whose product key equals this product's key. The
     * break leaves only the inner loop, so later lists are still scanned, but found stays true
     * once set.
     */
    private boolean isInAnyShoppingList(VProduct product) throws Exception {

        boolean found = false;
        List<VShoppingList> lists = repository.getAllLists();
        for (VShoppingList list : lists) {
            for (VShoppingListProduct slp : list.getShoppingListProducts()) {
                if (slp.getProduct().getPk_key().equals(product.getPk_key())) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Clearing before addAll makes the adapter mirror products exactly instead of appending a
     * second copy on each reload.
     */
    private void refreshList() {
        adapter.clear();
        adapter.addAll(products);
        adapter.notifyDataSetChanged();
    }

    private TextView getTitleView() {
        return (TextView) rootView.findViewById(R.id.tvTitle);
    }

    /**
     * Shows either the list or the empty text, never both, based on the adapter's row count; e.g.
     * once the last product is removed, a count of 0 hides the list.
     */
    private void updateEmptyState() {
        if (adapter.getCount() == 0) {
            getProductListView().setVisibility(View.GONE);
            getEmptyView().setVisibility(View.VISIBLE);
        } else {
            getProductListView().setVisibility(View.VISIBLE);
            getEmptyView().setVisibility(View.GONE);
        }
    }

    /**
     * Passes no arguments, so the dialog gets no PRODUCT_ID. Request code 5 routes its result to
     * onActivityResult.
     */
    private void showAddProductDialog() {

        FragmentManager fm = getFragmentManager();
        SetProductDialog newDialog = new SetProductDialog();

        newDialog.setTargetFragment(ProductsFragment.this, 5);
        newDialog.show(fm, "fragment_add_product_dialog");
    }

    /**
     * Uses the same dialog class and request code 5 as showAddProductDialog, but passes the
     * product's key as PRODUCT_ID, so edits and additions both reload through onActivityResult.
     */
    private void showSetQuantityDialog(VProduct product) {

        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_ID", product.getPk_key());

        FragmentManager fm = getFragmentManager();
        SetProductDialog newDialog = new SetProductDialog();
        newDialog.setArguments(bundle);
        newDialog.setTargetFragment(ProductsFragment.this, 5);
        newDialog.show(fm, "fragment_set_product_dialog");
    }

    /**
     * Missing arguments leave the fields null or zero. setupAdapter runs before postReload because
     * the refresh that follows a load writes into the adapter.
     */
    private void loadArguments() {

        Bundle args = getArguments();
        if (args != null) {
            this.sourceFragment = args.getString("SOURCE_FRAGMENT");
            this.shoppingListId = args.getString("SHOPPING_LIST_ID");
            this.date = (Date) args.getSerializable("DATE");
            nrOfShoppingListsForDay = args.getInt("NR_OF_SHOPPING_LISTS_FOR_DAY");
        }

        try {
            setupAdapter();
            postReload();

        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Loads all products, then drops those already on the current list. The result is handed to
     * handler, so UI work runs on the Looper thread that created this fragment.
     */
    private void loadProducts() {

        try {

            showLoading();
            products = repository.getAllProducts();

            // filter already added
            if (shoppingListId != null) {
                VShoppingList shoppingList = repository.findListByKey(shoppingListId);
                shoppingListProducts = shoppingList.getShoppingListProducts();

                products = filterOutListed(products, shoppingListProducts);
            }
            handler.post(() -> onProductsLoaded());
        } catch (Exception e) {
            // Any failure, including a null list from findListByKey, is logged and only hides the
            // loading state, so the rows shown before stay in place.
            Log.e("UI_ERROR", Log.getStackTraceString(e));
            hideLoading();
        }
    }

    /**
     * Keeps, in input order, each product whose key matches no entry's product key; e.g. products
     * A, B, C checked against a list holding B return a new list of A, C. Every product is
     * compared with every entry.
     */
    private List<VProduct> filterOutListed(List<VProduct> products, List<VShoppingListProduct> slPs) {
        List<VProduct> result = new ArrayList<>();
        for (VProduct pr : products) {
            boolean exists = false;
            for (VShoppingListProduct slp : slPs) {
                if (slp.getProduct().getPk_key().equals(pr.getPk_key())) {
                    exists = true;
                }
            }
            if (!exists) {
                result.add(pr);
            }
        }

        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The custom menu header is inflated through the host activity's inflater; without one the
        // menu cannot be built and a RuntimeException is thrown.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            throw new RuntimeException("LayoutInflater is not initialized");
        }

        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.handle_action_context_menu_header, null);

        menu.setHeaderView(header);
        // Both actions act on whichever product the adapter has selected when the item is clicked;
        // ids 101 and 102 share order 1.
        menu.add(Menu.NONE, 101, 1, getString(R.string.change_product)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSetQuantityDialog(adapter.getSelectedProduct());
                return true;
            }
        });
        menu.add(Menu.NONE, 102, 1, getString(R.string.remove)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                requestRemove(adapter.getSelectedProduct());
                return true;
            }
        });
    }

    /**
     * Uses the stored list when a key is given, otherwise a new one built for the date and per-day
     * count. The product is added and saved, the entry order is renumbered and saved again, and
     * then the entry gets default quantity data. The object returned by the second save is what
     * the caller receives, and its key reopens the list.
     */
    private VShoppingList createShoppingList(String shoppingListId, String productId, Date date, int nrOfShoppingListsForDay) throws Exception {

        VShoppingList shoppingList;

        if (shoppingListId == null) {
            shoppingList = ShoppingListUtils.createShoppingList(date, nrOfShoppingListsForDay);
        } else {
            shoppingList = repository.findListByKey(shoppingListId);
        }
        shoppingList = ShoppingListUtils.addProductAndSave(shoppingList, productId, repository);

        ShoppingListUtils.updateProductOrder(shoppingList.getShoppingListProducts());
        shoppingList = repository.updateShoppingList(shoppingList);
        addProductToShoppingList(shoppingList, productId);
        return shoppingList;
    }

    private void addProductToShoppingList(VShoppingList shoppingList, String mainProductId) throws Exception {

        // Each newly added entry gets quantity 1, empty notes and comment "Hmm", the same comment
        // SetProductQuantityFragment gives entries that had no data.
        VProductWithQuantitySubData subData = new VProductWithQuantitySubData();
        subData.setQuantity(Integer.parseInt("1"));
        subData.setNotes("");

        VProductWithQuantityData vProductWithQuantityData = new VProductWithQuantityData();
        vProductWithQuantityData.setComment("Hmm");
        vProductWithQuantityData.setSubData(subData);

        // The entry is looked up by product key, so it must already be in shoppingList, which
        // createShoppingList ensures by adding it first.
        VShoppingListProduct slp = ShoppingListUtils.findByProductKey(shoppingList, mainProductId);
        slp.setShoppingListProductData(vProductWithQuantityData);
        slp.setStatus(VStatus.Updated);

        repository.updateShoppingList(shoppingList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 5, used by both SetProductDialog launches, is handled; other codes are
        // ignored and do not reach the superclass.
        switch (requestCode) {
            case 5:

                if (resultCode == RESULT_OK) {
                    refreshAfterResult();
                }

                break;
        }
    }

    private void refreshAfterResult() {
        try {
            postReload();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    // products that are used in a shopping list need a confirmation before removal
    private void requestRemove(VProduct product) {
        // A product on no list is removed without asking. One that is on a list needs
        // confirmation, and confirming takes it off its lists and deletes it.
        try {
            boolean isPartOfAShoppingList = isInAnyShoppingList(product);
            if (!isPartOfAShoppingList) {
                removeProductFromList(product);
            } else {
                confirmRemoval(product);
            }
        } catch (AppException e) {
            // An AppException carries a string resource that is shown to the user as a toast;
            // other failures are only logged.
            String error = getString(e.getStringResourceId());
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * The adapter row is removed only after updateProduct returns; if it throws, the row stays and
     * requestRemove handles the error.
     */
    private void removeProductFromList(VProduct product) throws Exception {

        repository.updateProduct(product);
        adapter.remove(product);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Only onConfirm is handled, and it hands the captured product to deleteProduct.
     */
    private void confirmRemoval(final VProduct product) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteProduct(product);
            }
        });
        dialog.build();
        dialog.show();
    }

    /**
     * Catches its own errors because it runs later from the dialog callback, outside
     * requestRemove's handlers.
     */
    private void deleteProduct(VProduct product) {
        try {
            repository.updateProduct(product);
            adapter.remove(product);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        } catch (AppException e) {
            String error = getString(e.getStringResourceId());
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Passes no SOURCE_FRAGMENT, unlike onItemClick.
     */
    private void openShoppingList() {

        Bundle arguments = new Bundle();
        arguments.putSerializable("SHOPPING_LIST_ID", shoppingListId);
        arguments.putSerializable("DATE", date);
        arguments.putInt("NR_OF_SHOPPING_LISTS_FOR_DAY", nrOfShoppingListsForDay);
        Fragment fragment = new ShoppingListFragment();
        fragment.setArguments(arguments);
        replaceFragment(fragment);
    }

    @Override
    public void onClick(View v) {

        // Compares identity with a fresh lookup of the add button, the only view registered with
        // this listener.
        if (v == rootView.findViewById(R.id.imgBtnAddProduct)) {
            showAddProductDialog();
        }
    }

    private void updateTitle() {

        if (sourceFragment.equals(ShoppingListFragment.class.getSimpleName())) {
            getTitleView().setText(AppUtils.getStringResource(R.string.configure_or_click_on_product_to_add_it_to_shopping_list));
        } else {
            getTitleView().setText(AppUtils.getStringResource(R.string.configure_products));
        }
    }

    /**
     * VProduct must be Comparable; the list is sorted in place, so refreshList then copies it in
     * sorted order.
     */
    private void sortProducts() {
        Collections.sort(products);
    }

    @Override
    public void loadData() {
        loadProducts();
    }

    public void onProductsLoaded() {
        refreshUi();
    }

    /**
     * Sorting comes before refreshList so rows appear sorted, and updateEmptyState comes after it
     * because it reads the adapter count.
     */
    private void refreshUi() {
        try {
            updateTitle();
            sortProducts();
            refreshList();
            updateEmptyState();
            hideLoading();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onItemClick() {

        VProduct product = adapter.getSelectedProduct();
        // Without a ShoppingListFragment source, a tap does nothing. Otherwise the product is
        // saved into the list and ShoppingListFragment opens with SOURCE_FRAGMENT set to this
        // class and a flag to scroll to the last row; a failure goes to ErrorReporter.logAndThrow.
        if (sourceFragment.equals(ShoppingListFragment.class.getSimpleName())) {
            try {
                VShoppingList shoppingList = createShoppingList(shoppingListId, product.getPk_key(), date, nrOfShoppingListsForDay);

                // Raises the static flag shared through AppDates before leaving, as
                // SettingsFragment.saveAndExit also does.
                AppDates.reloadOnNextResume = true;

                Bundle arguments = new Bundle();
                arguments.putString("SOURCE_FRAGMENT", ProductsFragment.class.getSimpleName());
                // The key comes from the saved list, so a list created by this tap is opened by
                // its new key.
                arguments.putString("SHOPPING_LIST_ID", shoppingList.getPk_key());
                arguments.putSerializable("DATE", date);
                arguments.putInt("NR_OF_SHOPPING_LISTS_FOR_DAY", nrOfShoppingListsForDay);
                arguments.putBoolean("SHOULD_SCROLL_TO_LAST_ADAPTER_ITEM", true);

                Fragment fragment = new ShoppingListFragment();
                fragment.setArguments(arguments);
                replaceFragment(fragment);
            } catch (Exception e) {
                ErrorReporter.logAndThrow(e);
            }
        }
    }

    /**
     * Preferred view 101 defers to the inherited handleBackPress. Otherwise this returns to the
     * list being edited, or to the home fragment when there is no list key.
     */
    public void goBack() {

        if (SettingsStore.getPreferredView() == 101) {
            handleBackPress();
        } else {
            // goBackToParent
            if (shoppingListId != null) {
                openShoppingList();
            } else {
                replaceFragment(FragmentFactory.createHomeFragment());
            }
        }
    }

    private Handler handler = new Handler();

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {

        // Consumes only the back key; every other key returns false and is left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }
}
