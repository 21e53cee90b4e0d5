/*
 * Shows one shopping list for a single day and lets the user edit it. Setup starts in onCreateView
 * and runs through setupViews and initFromArguments, which read the list key and day from the
 * arguments, build the RecyclerView with drag support, bind the day header and request a reload.
 * loadData fetches the list from the repository and posts onListLoaded, which renders either the
 * products or the empty state. Menu and dialog actions mutate the shared shoppingList field and
 * persist it through saveShoppingList, which also refreshes shoppingListId. Picker and rename
 * dialogs report back through onActivityResult by request code.
 */
package app.calendar.month;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.lib.ui.common.FeatureChecker;
import app.core.lib.ui.common.FragmentFactory;
import app.common.ListShareHelper;
import app.errors.ErrorReporter;
import app.export.ShoppingListExporter;
import app.listeners.BackKeyListener;
import app.listeners.OnDataChangedListener;
import app.listeners.OnListActionListener;
import app.listeners.OnRefreshListener;
import app.settings.AppUtils;
import app.shopping.util.DateUtils;
import app.shopping.util.ShoppingListUtils;
import app.shopping.util.CalendarViewUtils;
import app.shoppinglist.adapter.ShoppingListProductAdapter;
import app.ui.dialog.DatePickerDialogFragment;
import app.ui.dialog.RenameListDialog;
import app.ui.dialog.TimePickerFragment;
import app.shoppinglist.touch.DragListener;
import app.shoppinglist.touch.ItemTouchCallback;

import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.sl.dto.enums.VStatus;
import com.an.shoppinglisthelper.ui.activities.BaseNavigationActivity;
import com.nerenaapps.purchasehelper.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShoppingListFragment extends BaseDateFragment implements DragListener, View.OnClickListener, AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Simple name of the fragment that opened this one, read from the SOURCE_FRAGMENT argument.
     */
    private String sourceFragment;
    /**
     * Repository key of the displayed list; null until a list is loaded by key or saved once, and
     * updated by every saveShoppingList call.
     */
    private String shoppingListId;
    /**
     * From SHOULD_SCROLL_TO_LAST_ADAPTER_ITEM; when true, showProducts scrolls to the last row
     * after filling the adapter.
     */
    private boolean shouldScrollToLastItem;
    /**
     * Current list model; it is replaced by the repository's returned instance on each save, so
     * other references to the old object go stale.
     */
    private VShoppingList shoppingList;
    /**
     * Assigned only in onTimePicked and used as the preselected time when the picker is opened
     * again; null means fall back to the reminder time for date.
     */
    private Date startTime;
    private ShoppingListProductAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Passed unchanged to SetProductQuantityFragment under ORIGINAL_SHOPPING_LIST_CHECK_SUM.
     */
    private java.math.BigInteger originalCheckSum = null;
    /**
     * Day the list belongs to, from the DATE argument; onDatePicked replaces it with midnight of
     * the newly chosen day.
     */
    private Date date;
    /**
     * Passed to ShoppingListUtils.createShoppingList and forwarded to ProductsFragment.
     */
    private int nrOfShoppingListsForDay;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment; loadShoppingList uses it to defer rendering.
     */
    private android.os.Handler handler = new android.os.Handler();

    /**
     * Navigates to ProductsFragment with this list's key, which is null while no list is loaded,
     * plus the day and its list count, so products can be added to this list.
     */
    private void openNewShoppingList() {
        Bundle bundle = new Bundle();
        bundle.putString("SOURCE_FRAGMENT", ShoppingListFragment.class.getSimpleName());
        bundle.putString("SHOPPING_LIST_ID", shoppingList != null ? shoppingList.getPk_key() : null);
        bundle.putInt("NR_OF_SHOPPING_LISTS_FOR_DAY", nrOfShoppingListsForDay);
        bundle.putSerializable("DATE", date);
        Fragment fragment = new ProductsFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    /**
     * Requires shoppingList to be non-null. The list area switches between the RecyclerView and
     * the empty-state label, but the name, start time and sums are refreshed in both cases.
     */
    private void showProducts() {

        if (shoppingList.getShoppingListProducts().size() > 0) {

            TextView noShoppingListsView = (TextView) rootView.findViewById(R.id.tvNoShoppingLists);
            noShoppingListsView.setVisibility(View.GONE);

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setVisibility(View.VISIBLE);
            updateProductList();
            if (shouldScrollToLastItem) {
                // Scrolls to the final adapter position, for example position 4 when the list
                // holds five products.
                recyclerView.getLayoutManager().scrollToPosition(adapter.getItemCount() - 1);
            }
        } else {
            showEmptyState();
        }

        updateNameView();

        updateStartTimeView();

        updateSums();

    }

    /**
     * Builds the long-press menu for a product row, with a custom header and a single remove entry
     * that acts on the adapter's currently selected product.
     */
    private void createProductContextMenu(ContextMenu contextMenu) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.handle_action_context_menu_header, null);
            contextMenu.setHeaderView(headerView);
        } else {
            // Without an inflater the header cannot be built, so menu creation fails loudly
            // instead of showing a menu with no header.
            throw new RuntimeException("LayoutInflater is not initialized");
        }
        // Item id 102 is local to this menu; the click is handled by its own listener, not by
        // onMenuItemClick, and always reports it as consumed.
        contextMenu.add(0, 102, 1, getString(R.string.remove)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                confirmRemoveProduct(adapter.getSelectedProduct());
                return true;
            }
        });
    }

    /**
     * Opens the time picker preset to the stored start time, or to the reminder time for the day.
     * Request code 100 sends the result to onTimePicked through onActivityResult.
     */
    private void showStartTimePicker() {
        FragmentManager manager = getFragmentManager();
        TimePickerFragment dialog = new TimePickerFragment();

        Date selectedTime = startTime;
        if (selectedTime == null) {
            selectedTime = ShoppingListUtils.getReminderTime(date);
        }

        dialog.setSelectedTime(selectedTime);
        dialog.setTitle(activity.getResources().getString(R.string.start_time_title));
        dialog.setTargetFragment(ShoppingListFragment.this, 100);
        dialog.show(manager, "timePicker");
    }

    /**
     * Returns to the day overview for the same date by replacing this fragment rather than popping
     * the back stack.
     */
    private void showDayFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATE", date);

        Fragment targetFragment = new ShoppingListsFragment();
        targetFragment.setArguments(bundle);

        replaceFragment(targetFragment);
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the user lands on the day list for this date; other
        // keys return false so they keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDayFragment();
            return true;
        }

        return false;
    }

    public void onPopupRequested(int id, View anchoredView) {
        // Only popup id 1 opens the list menu; other ids are ignored.
        if (id == 1) {
            showPopupMenu(anchoredView);
        }
    }

    @Override
    public void loadData() {
        loadShoppingList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 100 and 200 come from the time and date pickers shown here, and 5 comes from the
        // rename dialog; 5 and 7 both just reload. Results other than RESULT_OK are dropped, and
        // unknown codes go to the superclass.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    onTimePicked(data);
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    postReload();
                }
                break;
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    onDatePicked(data);
                }
                break;
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    postReload();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against fresh findViewById lookups, so only the exact
        // button or label instances in rootView trigger an action.
        if (v == rootView.findViewById(R.id.imgBtnAddShoppingListProduct)) {
            openNewShoppingList();
        } else if (v == rootView.findViewById(R.id.btnSubMenu)) {
            showPopupMenu(v);
        } else if (v == getStartTimeView()) {
            showStartTimePicker();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before setupViews runs, because every view getter looks up its
        // view through rootView.
        rootView = inflater.inflate(R.layout.fragment_set_shopping_list, container, false);
        setupViews();
        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes shoppingList's product list directly, so it is correct only while
        // that list has the same order as the rows shown.
        VShoppingListProduct selected = shoppingList.getShoppingListProducts().get(position);

        Bundle bundle = new Bundle();
        bundle.putString("SHOPPING_LIST_ID", shoppingList.getPk_key());
        bundle.putSerializable("DATE", date);
        bundle.putSerializable("SHOPPING_LIST_PRODUCT_ID", selected.getPk_pkey());
        bundle.putSerializable("SHOPPING_LIST", shoppingList);
        bundle.putSerializable("ORIGINAL_SHOPPING_LIST_CHECK_SUM", originalCheckSum);
        bundle.putSerializable("FRAGMENT", ShoppingListFragment.class);

        Fragment fragment = new SetProductQuantityFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Menu ids come from showPopupMenu; returning false for any other id leaves the event for
        // other handlers.
        switch (item.getItemId()) {
            case R.id.move_to_date:
                showMoveDatePicker();
                return true;
            case R.id.reset_start_time:
                resetStartTime();
                return true;
            case R.id.copy_shopping_list_to_clip_board:
                copyCurrentListToClipboard();
                return true;
            case R.id.set_start_time:
                showStartTimePicker();
                return true;
            case R.id.change_shopping_list_name:
                showChangeNameDialog();
                return true;
            case R.id.share_shopping_list:
                shareCurrentList();
                return true;

            default:
                return false;
        }
    }

    /**
     * Shows the activity's sub-menu button only when a list key exists; the activity must be a
     * BaseNavigationActivity or the cast fails.
     */
    public void selectHomeTab() {
        if (hasListId()) {
            ((BaseNavigationActivity) activity).setSubMenuVisibility(View.VISIBLE);
        }
    }

    /**
     * The YEAR, MONTH and DAY extras are passed unchanged to DateUtils.createDate with hour and
     * minute 0, so the list moves to midnight of the chosen day. It is saved, and the user returns
     * to that day's overview.
     */
    private void onDatePicked(Intent data) {
        Bundle bundle = data.getExtras();

        if (bundle == null) {
            throw new RuntimeException("Bundle is null");
        }

        date = DateUtils.createDate(bundle.getInt("YEAR"), bundle.getInt("MONTH"), bundle.getInt("DAY"), 0, 0);
        shoppingList.setDateTime(date);
        saveShoppingList();
        showDayFragment();
    }

    private void onTimePicked(Intent data) {
        Bundle bundle = data.getExtras();

        if (bundle == null) {
            throw new RuntimeException("bundle is null");
        }

        // A time may be set before any list exists, so a list is created and saved first, which
        // keeps the following setters off a null field.
        ensureShoppingListLoaded();

        int hour = bundle.getInt("HOUR");
        int minute = bundle.getInt("MINUTE");
        // Combines the day with the picked clock time; for example HOUR 18 and MINUTE 30 give date
        // at 18:30.
        Date atTime = ShoppingListUtils.atTime(date, hour, minute);
        startTime = atTime;
        shoppingList.setDateTime(atTime);
        // The flag is what makes updateStartTimeView and showPopupMenu treat the time as set; the
        // time value alone is not enough.
        shoppingList.setDateSet(true);
        updateStartTimeView();
        saveShoppingList();
    }

    /**
     * Deletion happens only on the positive button; the negative button only dismisses, so nothing
     * is changed.
     */
    private void confirmRemoveProduct(final VShoppingListProduct removeProduct) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(activity);
        confirm.setTitle(R.string.confirm_removal);
        confirm.setMessage(R.string.do_you_really_want_to_remove_this_shopping_list_product);
        confirm.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteProduct(removeProduct);
            }
        });

        confirm.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = confirm.create();
        alert.show();
    }

    /**
     * Passes only the list key; the dialog reports back with request code 5, which reloads the
     * list on success.
     */
    private void showChangeNameDialog() {

        Bundle bundle = new Bundle();
        bundle.putString("SHOPPING_LIST_ID", shoppingList.getPk_key());

        FragmentManager manager = getFragmentManager();
        RenameListDialog dialog = new RenameListDialog();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, 5);
        dialog.show(manager, "fragment_change_shopping_list_name_dialog");
    }

    private void copyCurrentListToClipboard() {
        copyListToClipboard(shoppingList);
    }

    public void onListLoaded() {
        refreshContent();
    }

    /**
     * Opens the date picker preset to the current day; request code 200 routes the choice to
     * onDatePicked.
     */
    private void showMoveDatePicker() {
        FragmentManager manager = getFragmentManager();
        DatePickerDialogFragment dialog = new DatePickerDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("DATE", date);
        dialog.setArguments(bundle);

        dialog.setTargetFragment(this, 200);
        dialog.show(manager, "datePicker");
    }

    /**
     * Exports the list as plain text through ShoppingListExporter. The confirmation toast appears
     * only when both the clipboard service and the clip exist, and any exception goes to
     * ErrorReporter.logAndThrow.
     */
    private void copyListToClipboard(VShoppingList shoppingList) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", ShoppingListExporter.buildShoppingListText(activity, shoppingList));

            if (clipboard != null && clip != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, AppUtils.getStringResource(R.string.shopping_list_has_been_copied), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    /**
     * Lazily creates a list for date and nrOfShoppingListsForDay when none is loaded, then stores
     * the repository's saved copy.
     */
    private void ensureShoppingListLoaded() {
        if (shoppingList == null) {
            try {
                VShoppingList list = ShoppingListUtils.createShoppingList(date, nrOfShoppingListsForDay);
                // Assigning before the save means that, if saving throws, the field still holds
                // the new unsaved list rather than null.
                shoppingList = list;
                shoppingList = repository.saveShoppingList(list);
            } catch (Exception e) {
                ErrorReporter.logAndThrow(e);
            }
        }

    }

    private void updateNameView() {
        // A blank name and the default product label are both treated as having no name, and the
        // name line is hidden.
        if (shoppingList.getName().equals("") || shoppingList.getName().equals(AppUtils.getStringResource(R.string.product))) {
            getNameView().setText("");
            getNameView().setVisibility(View.GONE);
        } else {
            getNameView().setText(shoppingList.getName());
            getNameView().setVisibility(View.VISIBLE);
        }
    }

    private void updateStartTimeView() {


        // The date time is read before the flag is checked, so getDateTime must be non-null even
        // when the label will be hidden.
        long time = shoppingList.getDateTime().getTime();

        if (!shoppingList.isDateSet()) {
            getStartTimeView().setText("");
            getStartTimeView().setVisibility(View.GONE);
        } else {
            // The label is formatted from milliseconds by ShoppingListUtils.formatTime and shown
            // only when the flag is set.
            String dateString = ShoppingListUtils.formatTime(time);
            getStartTimeView().setText(dateString);
            getStartTimeView().setVisibility(View.VISIBLE);

        }

    }

    /**
     * True once a key came from the arguments or a save has assigned one.
     */
    private boolean hasListId() {
        return shoppingListId != null;
    }

    private ImageButton getAddProductButton() {
        return (ImageButton) rootView.findViewById(R.id.imgBtnAddShoppingListProduct);
    }

    private LinearLayout getCalendarDateLayout() {
        return (LinearLayout) rootView.findViewById(R.id.llCalendarDate);
    }

    private LinearLayout getCalendarInfoLayout() {
        return (LinearLayout) rootView.findViewById(R.id.llCalendarInfo);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    private TextView getCalendarDateView() {
        return (TextView) rootView.findViewById(R.id.tvCalendarDate);
    }

    private TextView getWeekDayView() {
        return (TextView) rootView.findViewById(R.id.tvWeekDay);
    }

    private TextView getNameView() {
        return (TextView) rootView.findViewById(R.id.tvShoppingListName);
    }

    private TextView getStartTimeView() {
        return (TextView) rootView.findViewById(R.id.tvShoppingListStartTime);
    }

    private TextView getSumAllView() {
        return (TextView) rootView.findViewById(R.id.tvSumOfAllItems);
    }

    private TextView getSumChosenView() {
        return (TextView) rootView.findViewById(R.id.tvSumOfChosenItems);
    }

    /**
     * With no key, the current shoppingList is kept as is. Rendering is posted to handler so
     * onListLoaded runs as a later message on that Looper, after showLoading has taken effect.
     * Exceptions here are only logged.
     */
    private void loadShoppingList() {
        try {
            showLoading();

            if (hasListId()) {
                shoppingList = repository.findListByKey(shoppingListId);
            }

            handler.post(new Runnable() {
                public void run() {
                    onListLoaded();
                }
            });
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void openProductFragment(VShoppingListProduct shoppingListProduct) {
        Bundle bundle = new Bundle();
        bundle.putString("SHOPPING_LIST_ID", shoppingList.getPk_key());
        bundle.putSerializable("DATE", date);
        bundle.putSerializable("SHOPPING_LIST_PRODUCT_ID", shoppingListProduct.getPk_pkey());
        bundle.putSerializable("SHOPPING_LIST", shoppingList);
        bundle.putSerializable("ORIGINAL_SHOPPING_LIST_CHECK_SUM", originalCheckSum);
        bundle.putSerializable("FRAGMENT", ShoppingListFragment.class);

        Fragment fragment;
        // Only ProductWithQuantity products have an editor; any other type throws, so a new
        // product type needs its own case here.
        switch (shoppingListProduct.getProduct().getType()) {
            case ProductWithQuantity:
                fragment = new SetProductQuantityFragment();
                fragment.setArguments(bundle);
                replaceFragment(fragment);

                break;

            default:
                throw new RuntimeException("fragment is null");
        }


    }

    /**
     * Listeners are wired first, and initRepository runs before initFromArguments, which already
     * requests a reload.
     */
    private void setupViews() {
        getAddProductButton().setOnClickListener(this);
        getStartTimeView().setOnClickListener(this);
        initRepository();
        initFromArguments();
    }

    private void setupRecyclerView() {
        // The adapter starts empty; updateProductList fills it once the list is loaded.
        adapter = new ShoppingListProductAdapter(activity, this, new ArrayList<>());

        // Long press on a row builds the remove menu through createProductContextMenu.
        adapter.setContextMenuHandler(new BackKeyListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                createProductContextMenu(menu);
            }

        });

        // A row tap opens the editor for whichever product the adapter has marked as selected.
        adapter.setProductListener(new OnListActionListener() {
            public void onItemClick() {
                openProductFragment(adapter.getSelectedProduct());
            }
        });

        adapter.setDragListener(new OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                try {
                    // Re-reads the list by shoppingListId so the totals match what the repository
                    // stored after the adapter changed data.
                    shoppingList = repository.findListByKey(shoppingListId);
                    updateSums();
                } catch (Exception e) {
                    ErrorReporter.logAndThrow(e);
                }
            }

        });

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setVisibility(View.VISIBLE);
        // Declares that item changes do not resize the RecyclerView itself, so adapter updates
        // skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        ItemTouchCallback callback = new ItemTouchCallback(adapter);

        callback.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After a drag, the adapter's order becomes the list's order; updateProductList
                // renumbers it, and the save persists the new positions.
                shoppingList.setShoppingListProducts(adapter.getProducts());
                updateProductList();
                saveShoppingList();
            }

        });

        /**
         * ItemTouchHelper enables touch behavior (like swipe and move) on
         * each ViewHolder, and uses callbacks to signal when a user is
         * performing these actions.
         */
        itemTouchHelper = new ItemTouchHelper(callback);


        // Attaching here enables swipe and move gestures; onStartDrag relies on this helper
        // existing.
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Same test as hasListId; refreshContent uses it to choose between products and the empty
     * state.
     */
    private boolean hasSavedListId() {
        return shoppingListId != null;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter, through the DragListener interface, to begin a manual drag of the
        // touched row.
        itemTouchHelper.startDrag(viewHolder);
    }

    private void updateProductList() {
        // Order numbers are rewritten from the current list sequence before the adapter receives
        // the list, so stored positions follow what is shown.
        ShoppingListUtils.updateProductOrder(shoppingList.getShoppingListProducts());
        adapter.setProducts(shoppingList.getShoppingListProducts());
        // The refresh is posted to the RecyclerView's queue, so it runs on the UI thread after the
        // current work has finished rather than inside it.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
            }
        });
    }

    private void updateSums() {
        // The first total covers every product; the second comes from formatCompletedTotalPrice
        // over the same list.
        getSumAllView().setText(ShoppingListUtils.formatTotalPrice(shoppingList.getShoppingListProducts()));
        getSumChosenView().setText(ShoppingListUtils.formatCompletedTotalPrice(shoppingList.getShoppingListProducts()));
    }

    private void deleteProduct(VShoppingListProduct removeProduct) {
        try {
            // The product is marked Deleted rather than removed from the list. The save then
            // persists the status, and the reload shows the repository's result.
            ShoppingListUtils.findShoppingListProductById(shoppingList, removeProduct.getPk_pkey()).setStatus(VStatus.Deleted);

            saveShoppingList();
            postReload();
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }

    }

    private void resetStartTime() {
        // Keeps the day but moves the time to 00:00, so for example 18:30 becomes midnight of the
        // same date, and the flag is cleared so no start time is shown.
        Date dateTime = ShoppingListUtils.atTime(shoppingList.getDateTime(), 0, 0);
        shoppingList.setDateTime(dateTime);
        shoppingList.setDateSet(false);
        saveShoppingList();
        updateStartTimeView();

    }

    private void saveShoppingList() {
        try {
            // The repository returns the stored instance, and its key is adopted so a newly
            // created list gets a key and later loads and drag refreshes can find it.
            shoppingList = repository.saveShoppingList(shoppingList);
            shoppingListId = shoppingList.getPk_key();
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    private void initFromArguments() {
        Bundle bundle = getArguments();

        // Without arguments, the key, day and source stay null, the count is 0 and scrolling is
        // off.
        if (bundle != null) {
            shoppingListId = bundle.getString("SHOPPING_LIST_ID");
            sourceFragment = bundle.getString("SOURCE_FRAGMENT");
            date = (Date) bundle.getSerializable("DATE");
            nrOfShoppingListsForDay = bundle.getInt("NR_OF_SHOPPING_LISTS_FOR_DAY");
            shouldScrollToLastItem = bundle.getBoolean("SHOULD_SCROLL_TO_LAST_ADAPTER_ITEM");
        }

        // With neither a key nor a day, the default fragment replaces this one, although the setup
        // below still runs.
        if (isNewShoppingList()) {
            replaceFragment(FragmentFactory.createDefaultFragment());
        }

        // Each setup failure is logged, not rethrown, so a bad argument such as a missing date
        // stops the remaining steps but does not crash the fragment.
        try {
            selectHomeTab();
            setupRecyclerView();
            Calendar calendar = getCalendar();
            calendar.setTime(date);
            // The base calendar must hold date before refreshDate reads it to bind the header.
            refreshDate();
            postReload();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void refreshContent() {

        // hideLoading follows either branch; an exception thrown before it is only logged.
        try {
            if (hasSavedListId()) {
                showProducts();
            } else {
                showEmptyState();
            }

            hideLoading();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }

    }

    private void shareCurrentList() {
        shareList(shoppingList);
    }

    /**
     * Sharing is delegated to ListShareHelper, and failures go to ErrorReporter.logAndThrow.
     */
    private void shareList(VShoppingList shoppingList) {
        try {
            new ListShareHelper(activity).share(shoppingList);

        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    /**
     * True only when both the key and the day are missing, meaning there is nothing to show.
     */
    private boolean isNewShoppingList() {
        return shoppingListId == null && date == null;
    }

    private void showPopupMenu(View view) {
        try {
            // Items are added at run time: rename always, then either set or reset start time
            // depending on the flag, and share, copy and move only for a non-empty list.
            PopupMenu popupMenu = new PopupMenu(activity, view);
            popupMenu.setOnMenuItemClickListener(this);

            popupMenu.getMenu().add(0, R.id.change_shopping_list_name, 1, R.string.change_shopping_list_name);

            if (!shoppingList.isDateSet()) {
                popupMenu.getMenu().add(0, R.id.set_start_time, 2, R.string.set_start_time);
            }

            if (shoppingList.isDateSet()) {
                popupMenu.getMenu().add(0, R.id.reset_start_time, 2, R.string.reset_start_time);
            }

            if (shoppingList.getShoppingListProducts().size() > 0) {
                popupMenu.getMenu().add(0, R.id.share_shopping_list, 2, R.string.share_shopping_list);
            }
            if (shoppingList.getShoppingListProducts().size() > 0) {
                popupMenu.getMenu().add(0, R.id.copy_shopping_list_to_clip_board, 2, R.string.copy_shopping_list_to_clip_board_as_text);
            }

            if (shoppingList.getShoppingListProducts().size() > 0) {
                // Moving to another date also requires FeatureChecker to allow it, based on
                // whether the repository has data.
                if (FeatureChecker.isFeatureEnabled(repository.hasData())) {
                    popupMenu.getMenu().add(0, R.id.move_to_date, 2, R.string.move_to_date);
                }
            }

            popupMenu.show();
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }

    }

    /**
     * Shows the no-lists label and hides the RecyclerView; shoppingList itself is left unchanged.
     */
    private void showEmptyState() {

        TextView noShoppingListsView = (TextView) rootView.findViewById(R.id.tvNoShoppingLists);
        noShoppingListsView.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void refreshDate() {
        try {
            // Copies the base calendar's time into a fresh Calendar so reading fields here cannot
            // change the shared calendar.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(getCalendar().getTime());

            int year = cal.get(java.util.Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March is read as 2 and passed as 3 to
            // bindDayHeader.
            int month = cal.get(java.util.Calendar.MONTH) + 1;
            int dayOfMonth = cal.get(java.util.Calendar.DAY_OF_MONTH);

            CalendarViewUtils.bindDayHeader(activity, year, month, dayOfMonth,
                    getCalendarDateView(),
                    getWeekDayView(),
                    getCalendarInfoLayout(),
                    getCalendarDateLayout());
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

}
