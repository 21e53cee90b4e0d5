/*
 * Shows the shopping lists of one calendar day and lets the user step between days with buttons or
 * swipes. Setup in onCreateView resolves the starting date, builds the recycler and schedules a
 * load. Each load queries the repository on the inherited background looper, stores the result in
 * shoppingLists and posts reloadUi to this fragment's handler, which toggles the empty label and
 * refreshes the adapter. Context-menu actions act on the adapter's selected list, and the rename
 * and move-to-date dialogs report back through onActivityResult with request codes 5 and 200.
 */
package app.calendar.month;

import android.app.Activity;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.lib.ui.common.FeatureChecker;
import app.common.ListShareHelper;
import app.errors.ErrorReporter;
import app.export.ShoppingListExporter;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.shopping.util.CalendarViewUtils;
import app.shopping.util.DateUtils;
import app.shopping.util.ShoppingListUtils;
import app.shoppinglist.adapter.ShoppingListRecyclerAdapter;
import app.core.lib.ui.callbacks.ActivityCallbacks;
import app.listeners.BackKeyListener;
import app.listeners.OnListActionListener;
import app.shopping.helper.ui.listeners.SwipeTouchListener;
import app.shoppinglist.touch.DragListener;
import app.shoppinglist.touch.ItemTouchCallback;
import app.ui.dialog.DatePickerDialogFragment;
import app.ui.dialog.RenameListDialog;

import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.ui.activities.BaseNavigationActivity;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShoppingListsFragment extends BaseDateFragment
        implements OnListActionListener, DragListener, ActivityCallbacks, BackKeyListener
        , View.OnClickListener,  AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Latest query result. It is written on the loader thread before reloadUi is posted, then read
     * by the UI steps and by position in onItemClick.
     */
    private List<VShoppingList> shoppingLists;
    /**
     * Date the screen was opened with or a list was moved to. Day navigation changes the calendar
     * but not this field, so the month view and reloadFragment reuse it.
     */
    private Date selectedDate;
    private ShoppingListRecyclerAdapter adapter;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; loadInBackground uses it to leave the loader thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by initRecycler. onStartDrag needs it, so drags can only start after the recycler is
     * built.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Yes deletes the list and schedules a reload; No only closes the dialog and leaves the list
     * untouched.
     */
    private void confirmRemove(final VShoppingList list) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.confirm_removal);
        alertDialog.setMessage(R.string.do_you_really_want_to_remove_this_shopping_list);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteList(list);
            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }
    /**
     * Passes the list key and targets this fragment with request code 5, so a successful rename
     * returns through onActivityResult and triggers a reload.
     */
    private void showRenameDialog(VShoppingList list) {
        Bundle args = new Bundle();
        args.putString("SHOPPING_LIST_ID", list.getPk_key());

        FragmentManager fm = getFragmentManager();
        RenameListDialog rld = new RenameListDialog();

        rld.setArguments(args);
        rld.setTargetFragment(this, 5);
        rld.show(fm, "fragment_change_shopping_list_name_dialog");
    }
    /**
     * The exporter builds the text. The toast appears only when both the clipboard service and the
     * clip exist, and any exception is handed to ErrorReporter.logAndThrow.
     */
    private void copyToClipboard(VShoppingList list) {
        try {
            ClipboardManager cmgr = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", ShoppingListExporter.buildShoppingListText(activity, list));
            if (cmgr != null && clip != null) {
                cmgr.setPrimaryClip(clip);
                Toast.makeText(activity,
                        AppUtils.getStringResource(R.string.shopping_list_has_been_copied),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    //UI components
    private ImageButton findAddButton() {
        return (ImageButton)  rootView.findViewById(R.id.imgBtnAddShoppingList);
    }
    private LinearLayout findDateLayout() {
        return  (LinearLayout) rootView.findViewById(R.id.llCalendarDate);
    }
    private LinearLayout findCalendarInfoLayout() {
        return (LinearLayout) rootView.findViewById(R.id.llCalendarInfo);
    }
    private LinearLayout findListsContainer() {
        return (LinearLayout) rootView.findViewById(R.id.llShoppingListsContainer);
    }
    private RecyclerView findRecyclerView() {
        return (RecyclerView)rootView.findViewById(R.id.recycler_view);
    }
    /**
     * Queries from the day-truncated selected date to the same day at 23:59:59.999, so only that
     * calendar day's lists are returned.
     */
    private List<VShoppingList> loadShoppingLists()  throws Exception  {
        Date selected = ShoppingListUtils.truncateToDay(getCalendar().getTime());
        // 59999 ms is 59.999 s, which carries the 23:59 time to 23:59:59.999.
        Date endOfDay = new Date(ShoppingListUtils.atTime(selected,23,59).getTime() + 59999);
        return repository.getListsBetween(selected, endOfDay);
    }
    private TextView findCalendarDateView() {
        return (TextView) rootView.findViewById(R.id.tvCalendarDate);
    }
    private TextView findWeekDayText() {
        return (TextView) rootView.findViewById(R.id.tvWeekDay);
    }

    // Functional methods
    private void loadInBackground() {
        // Reached through loadData when the delayed reload task runs on the background looper. On
        // failure the error is logged and the dialog hidden, leaving the previous lists shown.
        try {
            showLoading();
            // Assigned before posting so that the posted reloadUi reads this result.
            this.shoppingLists = loadShoppingLists();
            // View changes are handed to handler so they run on its looper rather than the loader
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reloadUi();
                }
            });
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
            hideLoading();
        }
    }

    /**
     * Opens the month view on selectedDate, not on the day the calendar currently shows.
     */
    private void openMonthCalendar() {
        Bundle args = new Bundle();
        args.putSerializable("DATE", selectedDate);
        MonthCalendarFragment f = new MonthCalendarFragment();
        f.setArguments(args);
        replaceFragment(f);
    }
    /**
     * The repository is created before initDate because initDate leads through setupData to
     * postReload, whose load queries it.
     */
    private void initViews() {
        hideBottomBar();
        findAddButton().setOnClickListener(this);
        getPreviousButton().setOnClickListener(this);
        getNextButton().setOnClickListener(this);
        initListsContainer();
        initRepository();
        initDate();
    }
    /**
     * The adapter starts with an empty list and is filled later by refreshAdapter. The touch
     * helper wraps it so rows can be dragged.
     */
    private void initRecycler() {
        this.adapter = new ShoppingListRecyclerAdapter(activity, this, this, this::onCreateListContextMenu,  new ArrayList<VShoppingList>());
        RecyclerView recyclerView = findRecyclerView();
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
    private void initListsContainer() {
        findListsContainer().setOnClickListener(this);
        // Swiping or flinging right goes to the previous day and left goes to the next, mirroring
        // the two buttons.
        findListsContainer().setOnTouchListener(
                new SwipeTouchListener(activity,this) {
                    @Override
                    public void onSwipeRight() { onPreviousClick();}
                    @Override
                    public void onSwipeLeft() { onNextClick();}
                    @Override
                    public void onFlingRight() {onPreviousClick();}
                    @Override
                    public void onFlingLeft() { onNextClick();}
                }
        );
        findListsContainer().setVerticalScrollBarEnabled(false);
    }
    /**
     * The recycler must exist before the first load posts reloadUi, because refreshAdapter writes
     * into the adapter. Failures here are only logged.
     */
    private void setupData() {
        try {
            initRecycler();
            refreshDate();
            postReload();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }
    /**
     * updateListOrder runs on shoppingLists before the adapter receives it, and the whole list is
     * redrawn with notifyDataSetChanged.
     */
    private void refreshAdapter()  {
        ShoppingListUtils.updateListOrder(this.shoppingLists);
        adapter.setShoppingLists(shoppingLists);
        adapter.notifyDataSetChanged();
    }
    /**
     * A successful delete schedules a reload. A failure is only logged, and the list stays on
     * screen.
     */
    private void deleteList(VShoppingList list) {
        try {
            repository.deleteShoppingList(list);
            postReload();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }
    /**
     * Failures are logged and reported as false, so the caller can tell that nothing was saved.
     */
    private boolean updateList(VShoppingList list) {
        try {
            repository.saveShoppingList(list);
            return true;
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
            return false;
        }
    }
    /**
     * A missing bundle, a missing DATE key or a null value falls back to the current time. The
     * calendar is set before setupData so that the header and the first query use this date.
     */
    private void initDate() {
        Bundle args = this.getArguments();
        if (args != null) {
            selectedDate = (Date) args.getSerializable("DATE");
        }
        if (selectedDate == null)
            selectedDate = new Date();
        getCalendar().setTime(selectedDate);
        setupData();
    }
    /**
     * The dialog is hidden only after the list views have been updated.
     */
    private void refreshUi() {
        try {
            updateEmptyState();
            hideLoading();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Sharing is delegated to ListShareHelper, and any exception goes to
     * ErrorReporter.logAndThrow.
     */
    private void shareList(VShoppingList list) {
        try {
            ListShareHelper shareHelper = new ListShareHelper(activity);
            shareHelper.share(list);
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }
    /**
     * The picker is seeded with the list's own date and targets request code 200, so the chosen
     * date comes back through onActivityResult to onDatePicked.
     */
    private void openMoveToDate(VShoppingList list) {
        FragmentManager manager = this.getFragmentManager();
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("DATE", list.getDateTime());
        datePickerDialogFragment.setArguments(args);
        datePickerDialogFragment.setTargetFragment(this, 200);
        datePickerDialogFragment.show(manager, "datePicker");
    }
    private void showEmptyState() {
        this.rootView.findViewById(R.id.tvNoShoppingLists).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.recycler_view).setVisibility(View.GONE);
    }
    /**
     * One or more lists show the recycler and refresh the adapter. Zero lists show the empty label
     * and hide the recycler without touching the adapter.
     */
    private void updateEmptyState() {
        if (shoppingLists.size() > 0 ) {
            this.rootView.findViewById(R.id.tvNoShoppingLists).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
            refreshAdapter();
        } else {
            showEmptyState();
        }
    }
    /**
     * Builds a fresh instance opened on selectedDate, so after a move the screen shows the list's
     * new day.
     */
    private void reloadFragment() {
        Bundle args = new Bundle();
        args.putSerializable("DATE", selectedDate);
        ShoppingListsFragment fr = new ShoppingListsFragment();
        fr.setArguments(args);
        replaceFragment(fr);
    }
    /**
     * Opens the list editor with the given date; onClick passes the day currently in the calendar.
     */
    private void openAddList( Date date) {
        Bundle args = new Bundle();
        args.putSerializable("DATE", date);
        ShoppingListFragment sl = new ShoppingListFragment();
        sl.setArguments(args);
        replaceFragment(sl);
    }
    /**
     * Reads the YEAR, MONTH and DAY extras into a date at 00:00 and assigns it to the adapter's
     * selected list. It reloads onto that day only if the save succeeds, and missing extras throw.
     */
    private void onDatePicked(Intent data) {
        Bundle bundle = data.getExtras();
        if ( bundle == null ) {
            throw new RuntimeException("Bundle is null");
        }
        int y = bundle.getInt("YEAR");
        int m = bundle.getInt("MONTH");
        int d = bundle.getInt("DAY");
        selectedDate = DateUtils.createDate(y, m, d, 0, 0);
        VShoppingList list = adapter.getSelectedShoppingList();
        list.setDateTime(selectedDate);
        if (updateList(list))
            reloadFragment();
    }

    // Interface methods
    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to onBackPressed. Other keys return false so
        // they can be handled elsewhere.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }
    @Override
    public void loadData() {
        loadInBackground();
    }
    /**
     * Request 200 is the move-to-date picker and 5 is the rename dialog. Each acts only on
     * RESULT_OK, and other codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if ( resultCode == Activity.RESULT_OK ) {
                    onDatePicked(data);
                }
                break;
            case 5:
                if ( resultCode == Activity.RESULT_OK ) {
                    postReload();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    /**
     * Only the add button is matched here, by identity; every other view goes to the inherited
     * handler.
     */
    @Override
    public void onClick(View v) {
        if ( v == rootView.findViewById(R.id.imgBtnAddShoppingList)) {
            openAddList(getCalendar().getTime());
        } else {
            super.onClick(v);
        }
    }
    /**
     * Only the recycler view gets a menu, with a header layout and a single remove item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        switch (v.getId()) {
            case R.id.recycler_view:
                LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                if (inflater == null) {
                    throw new RuntimeException("LayoutInflater is not initialized");
                }
                ViewGroup header = (ViewGroup) inflater.inflate(R.layout.handle_action_context_menu_header, null);
                menu.setHeaderView(header);
                menu.add(0, 1001, 1, getString(R.string.remove));
                break;
            default:
                break;
        }
    }
    /**
     * Each item reads the adapter's selected list when it is clicked, not when the menu is built.
     * Any exception while building the menu goes to ErrorReporter.logAndThrow.
     */
    public void onCreateListContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            if (inflater == null) {
                throw new RuntimeException("LayoutInflater is not initialized");
            }
            ViewGroup header = (ViewGroup) inflater.inflate(R.layout.handle_action_context_menu_header, null);
            menu.setHeaderView(header);
            menu.add(0, 101, 1, getString(R.string.change_name))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            showRenameDialog(adapter.getSelectedShoppingList());
                            return true;
                        }
                    });
            menu.add(0, 102, 1, getString(R.string.remove))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            confirmRemove(adapter.getSelectedShoppingList());
                            return true;
                        }
                    });
            menu.add(0, 103, 1, getString(R.string.share))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            shareList(adapter.getSelectedShoppingList());
                            return true;
                        }
                    });
            menu.add(0, 104, 1, getString(R.string.copy_to_clip_board_as_text))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            copyToClipboard(adapter.getSelectedShoppingList());
                            return true;
                        }
                    });
            // Moving to another date is only offered when the feature is available
            if (FeatureChecker.isEnabled(repository.hasData())) {
                menu.add(0, 104, 1, getString(R.string.move_to_date))
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                openMoveToDate(adapter.getSelectedShoppingList());
                                return true;
                            }
                        });
            }
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(
                R.layout.fragment_view_shopping_lists, container, false);
        // rootView must be assigned before initViews because every find helper looks up views in
        // it.
        initViews();
        return rootView;
    }
    /**
     * Looks the list up by position in shoppingLists and opens it with its key and the calendar's
     * current day.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VShoppingList sl = shoppingLists.get(position);
        Bundle args = new Bundle();
        args.putString("SHOPPING_LIST_ID", sl.getPk_key());
        args.putSerializable("DATE", getCalendar().getTime());
        ShoppingListFragment fr = new ShoppingListFragment();
        fr.setArguments(args);
        replaceFragment(fr);
    }
    /**
     * No item ids are handled, so every click returns false and is left to other handlers.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return false;
    }

    @Override public Calendar getCalendar() {
        return this.calendar;
    }

    // Overridden methods
    @Override
    protected void refreshDate() {
        // Calendar.MONTH is zero-based, so 1 is added before binding: a date in March gives 2,
        // which is passed on as 3. Failures go to ErrorReporter.logAndThrow.
        try {
            //Refresh date
            Calendar cal= Calendar.getInstance();
            cal.setTime(getCalendar().getTime());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH)+1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            CalendarViewUtils.bindDayHeader(activity, year, month, day,findCalendarDateView(),
                    findWeekDayText(), findCalendarInfoLayout(), findDateLayout());
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    public void reloadUi() {
        refreshUi();
    }
    public void hideBottomBar() {
        ((BaseNavigationActivity)activity).setSubMenuVisibility(View.GONE);
    }
    /**
     * When the preferred view setting is 1300, Back returns to the month calendar. Otherwise the
     * double-press exit rule of handleBackPress applies.
     */
    public void onBackPressed() {
        if ( SettingsStore.getPreferredView() == 1300) {
            openMonthCalendar();
        } else {
            handleBackPress();
        }
    }
    /**
     * Adapter callback that opens the adapter's selected list on the calendar's current day.
     */
    @Override
    public void onItemClick() {
        Bundle args = new Bundle();
        args.putString("SHOPPING_LIST_ID", adapter.getSelectedShoppingList().getPk_key());
        args.putSerializable("DATE", getCalendar().getTime());
        ShoppingListFragment fr = new ShoppingListFragment();
        fr.setArguments(args);
        replaceFragment(fr);
    }

    /**
     * Restarts by finishing the host and relaunching it with the same intent it was started with.
     */
    @Override
    public void restartActivity() {
        Intent i = activity.getIntent();
        activity.finish();
        startActivity(i);
    }

    /**
     * Hands the row to the touch helper built in initRecycler.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Takes no action for row view clicks.
     */
    public void onItemViewClick(int position, View view) {

    }
}
