/*
 * Tests that play a user's taps in MainActivity, with the fields activity and repository shared by
 * all steps. setUp resets the app and adds three products straight into the repository. Each test
 * then opens the day's screen with openDay, builds lists with newList, and checks both what the
 * screens show (row, text) and what the repository holds (list, item). Every user step ends with
 * settle, so background loads have reached the screen before the next assertion. The prices set in
 * setUp (1.50, 2.00, 0.25) are the source of every sum the tests check.
 */
package app.calendar.month;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.lib.ui.navigation.NavigationItem;
import app.settings.SettingsStore;
import app.shopping.repository.*;
import app.shopping.repository.request.FlagRequest;
import app.testsupport.AppTestSupport;

import com.an.shoppinglisthelper.sl.dto.*;
import com.an.shoppinglisthelper.ui.activities.MainActivity;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/**
 * Jobs 6 (a day's lists) and 7 (one list), driven from MainActivity as a user does: drawer item
 * 1300, the + buttons, taps in the products screen, long-press menus, the header's sub-menu button
 * and the app's dialogs; checked on the screen and in the repository. The screen is tall enough to
 * show every row without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ListScreensTest {

    /**
     * The repository the app itself uses, so anything the screens save can be read back here.
     */
    private ShoppingRepository repository;
    /**
     * Replaced by openDay and by the restart in the second test; the helpers always read the
     * current one.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.answerStartupDialogs();
        repository = ShoppingRepositoryFactory.create();
        repository.refresh();
        // These prices give the sums checked later: Milk 1.50, Bread 2.00, Eggs 0.25.
        product("Milk", 1.5f);
        product("Bread", 2f);
        product("Eggs", 0.25f);
    }

    /** Job 6: a day's lists, paging by day, opening a list and the list's long-press menu. */
    @Test
    public void daysListsShowOpenAndOfferTheirMenu() throws Exception {
        openDay();
        newList("Milk", "Bread");
        newList("Eggs");
        back();
        View row = row("Milk, Bread");
        // The new list's default name. trim is needed because the title also holds the start time,
        // if one is set, after the name.
        assertEquals("Shopping list", text(row, R.id.title).trim());
        // The list's total: 1 x 1.50 + 1 x 2.00 = 3.50.
        assertEquals("3.50", text(row, R.id.price));
        String order = text(row, R.id.orderIndex) + text(row("Eggs"), R.id.orderIndex);
        // Both lists are on the same day, so either order is accepted as long as the two indexes
        // are 1 and 2.
        assertTrue(order, order.equals("12") || order.equals("21"));
        // Products are kept in the order they were added, each with quantity 1.
        assertEquals("[Milk, Bread] 1 1", names(list("Milk")) + " " + quantity(item("Milk")) + " " + quantity(item("Bread")));

        String today = text(R.id.tvWeekDay);
        click(R.id.imgBtnNext);
        String tomorrow = text(R.id.tvWeekDay);
        assertFalse(today.equals(tomorrow));
        // The next day holds no lists, so its empty message shows.
        assertTrue(activity.findViewById(R.id.tvNoShoppingLists).isShown());
        assertNull(row("Milk"));
        click(R.id.imgBtnPrevious);
        assertEquals(today, text(R.id.tvWeekDay));
        // A finger moving left by 120 dp goes forward one day; moving right goes back.
        swipeBelowRows(-120);
        assertEquals(tomorrow, text(R.id.tvWeekDay));
        swipeBelowRows(120);
        assertEquals(today, text(R.id.tvWeekDay));

        // Opening a list shows only that list's products, so Eggs from the other list is missing.
        click(row("Milk, Bread"));
        assertTrue(screen() instanceof ShoppingListFragment);
        assertNotNull(row("Bread"));
        assertNull(row("Eggs"));
        back();

        // The row is still found by its product names, since a row's text includes them as well as
        // the name.
        pick(longPress(row("Milk, Bread")), R.string.change_name);
        rename("Weekend");
        assertEquals("Weekend", text(row("Milk, Bread"), R.id.title).trim());
        assertEquals("Weekend", list("Milk").getName());

        pick(longPress(row("Weekend")), R.string.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send Intent, whose EXTRA_STREAM is a Uri of the app's data
        // FileProvider. It is read back through the content resolver, just as a receiving app
        // would read it.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".datafileprovider", uri.getAuthority());
        String file = new String(activity.getContentResolver().openInputStream(uri).readAllBytes(), "UTF-8");
        assertTrue(file, file.contains("Weekend") && file.contains("Milk") && file.contains("Bread"));

        pick(longPress(row("Weekend")), R.string.copy_to_clip_board_as_text);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the same text on the clipboard that the shared file holds.
        assertEquals(file, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pick(longPress(row("Weekend")), R.string.remove);
        // The negative button keeps both lists. Only the positive button removes one.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, repository.getAllLists().size());
        pick(longPress(row("Weekend")), R.string.remove);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, repository.getAllLists().size());
        assertNull(row("Weekend"));
        assertNotNull(row("Eggs"));
    }

    /** Job 7: tick, quantity and note, remove an item, drag, rename, start time; all kept after a restart. */
    @Test
    public void oneListKeepsTicksQuantitiesOrderNameAndTimeAfterRestart() throws Exception {
        openDay();
        newList("Milk", "Bread", "Eggs");

        row("Milk").findViewById(R.id.chkIsCompleted).performClick();
        settle();
        // A ticked item's title is struck through, and the chosen sum counts only Milk: 1.50.
        assertTrue(struckThrough(row("Milk")));
        assertFalse(struckThrough(row("Bread")));
        assertEquals("1.50", text(R.id.tvSumOfChosenItems));
        assertTrue(item("Milk").isCompleted());

        click(row("Bread"));
        assertTrue(screen() instanceof SetProductQuantityFragment);
        ((EditText) activity.findViewById(R.id.txtQuantity)).setText("3");
        ((EditText) activity.findViewById(R.id.txtNotes)).setText("wholemeal");
        click(R.id.btnSaveName);
        back();
        // 3 x 2.00 = 6.00. The total 7.75 is 1.50 + 6.00 + 0.25 for Eggs.
        assertEquals("6.00", text(row("Bread"), R.id.price));
        assertEquals("wholemeal", text(row("Bread"), R.id.note));
        assertEquals("7.75", text(R.id.tvSumOfAllItems));
        assertEquals("1.50", text(R.id.tvSumOfChosenItems));

        pick(longPress(row("Eggs")), R.string.remove);
        button(DialogInterface.BUTTON_POSITIVE);
        assertNull(row("Eggs"));
        assertEquals("[Milk, Bread]", names(list("Milk")));

        // Milk is dropped past the middle of Bread, so the repository's order becomes Bread, Milk.
        drag(row("Milk"), row("Bread"));
        assertEquals("[Bread, Milk]", names(list("Milk")));

        subMenu(R.id.change_shopping_list_name);
        rename("Party");
        assertEquals("Party", text(R.id.tvShoppingListName));
        setStartTime(18, 30);
        assertEquals("18:30", text(R.id.tvShoppingListStartTime));

        // A fresh activity shows that everything below comes back from the repository and not from
        // screen state.
        activity = AppTestSupport.startMainActivity();
        // The row title holds the name and the start time, and the row is found by its products in
        // their new order.
        assertEquals("Party 18:30", text(row("Bread, Milk"), R.id.title));
        click(row("Bread, Milk"));
        assertEquals("Party", text(R.id.tvShoppingListName));
        assertEquals("18:30", text(R.id.tvShoppingListStartTime));
        assertEquals("1", text(row("Bread"), R.id.orderIndex));
        assertEquals("3", text(row("Bread"), R.id.quantity));
        assertEquals("wholemeal", text(row("Bread"), R.id.note));
        assertTrue(struckThrough(row("Milk")));
        assertNull(row("Eggs"));
        // With Eggs gone: 1.50 + 6.00 = 7.50.
        assertEquals("7.50", text(R.id.tvSumOfAllItems));
        assertEquals("1.50", text(R.id.tvSumOfChosenItems));
    }

    /** An empty list name and an empty or too large quantity are refused with their messages; nothing is saved. */
    @Test
    public void emptyListNameAndEmptyQuantityAreRefused() throws Exception {
        openDay();
        newList("Milk");

        subMenu(R.id.change_shopping_list_name);
        rename("");
        assertEquals(activity.getString(R.string.shopping_list_name_is_not_set), ShadowToast.getTextOfLatestToast());
        // A refused name leaves the rename dialog open and keeps the stored name.
        assertTrue(dialog("fragment_change_shopping_list_name_dialog").getDialog().isShowing());
        assertEquals("Shopping list", list("Milk").getName());

        click(row("Milk"));
        ((EditText) activity.findViewById(R.id.txtQuantity)).setText("");
        click(R.id.btnSaveName);
        // An empty quantity shows its message, and the stored quantity stays 1.
        assertEquals(activity.getString(R.string.quantity_must_be_set), ShadowToast.getTextOfLatestToast());
        assertEquals(1, quantity(item("Milk")));
        ((EditText) activity.findViewById(R.id.txtQuantity)).setText("99999999999");
        click(R.id.btnSaveName);
        // A quantity too large for the field is refused too. Only the stored value is checked
        // here, not a message.
        assertEquals(1, quantity(item("Milk")));
    }

    /** Move to date: no menu offers it to a free user; a premium user's move puts the list on the new day. */
    @Test
    public void moveToDateOnlyForPremiumAndMovesTheList() throws Exception {
        openDay();
        newList("Milk");
        // A free user sees the item neither in the list screen's popup nor in the row's long-press
        // menu.
        assertNull(popup().findItem(R.id.move_to_date));
        back();
        assertFalse(titles(longPress(row("Milk"))).contains(activity.getString(R.string.move_to_date)));
        // Closes the long-press menu, which stays open when none of its items is picked.
        ShadowDialog.getLatestDialog().dismiss();

        // The repository flag set here unlocks the premium menu items that the next steps use.
        repository.setCompleted(new FlagRequest(true));
        pick(longPress(row("Milk")), R.string.move_to_date);
        // A date next year is on a day with no other lists, wherever today falls.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Calendar.MARCH is 2, the zero-based month that DatePickerDialog takes.
        pickDate(year, Calendar.MARCH, 3);
        assertTrue(text(R.id.tvWeekDay), text(R.id.tvWeekDay).startsWith("Mar 3, " + year));
        assertNotNull(row("Milk"));
        // Without a start time, a moved list is stored at midnight of its new day.
        assertEquals(year + "-03-03 00:00", when(list("Milk")));

        click(row("Milk"));
        subMenu(R.id.move_to_date);
        pickDate(year, Calendar.APRIL, 9);
        assertTrue(text(R.id.tvWeekDay), text(R.id.tvWeekDay).startsWith("Apr 9, " + year));
        assertNotNull(row("Milk"));
        assertEquals(year + "-04-09 00:00", when(list("Milk")));
    }

    /** Set start time follows the 24-hour setting in picker and views; reset takes it back to 00:00. */
    @Test
    public void startTimeIsSetInTheClockFormatAndReset() throws Exception {
        // With the 12-hour clock the picker is not in 24-hour mode and the view shows 06:30 PM,
        // while the repository holds 18:30.
        SettingsStore.setHourClock(false);
        openDay();
        newList("Milk");
        setStartTime(18, 30);
        assertFalse(shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getIs24HourView());
        assertEquals("06:30 PM", text(R.id.tvShoppingListStartTime));
        assertTrue(list("Milk").isDateSet());
        assertTrue(when(list("Milk")).endsWith(" 18:30"));

        // Once a time is set, the popup offers reset instead of set.
        assertNull(popup().findItem(R.id.set_start_time));
        subMenu(R.id.reset_start_time);
        assertFalse(activity.findViewById(R.id.tvShoppingListStartTime).isShown());
        assertFalse(list("Milk").isDateSet());
        // Reset clears the date-set flag and puts the stored time back to midnight.
        assertTrue(when(list("Milk")).endsWith(" 00:00"));

        SettingsStore.setHourClock(true);
        setStartTime(7, 5);
        assertTrue(shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getIs24HourView());
        assertEquals("07:05", text(R.id.tvShoppingListStartTime));
        back();
        // The day's row shows the time in the 24-hour format set just before.
        assertEquals("Shopping list 07:05", text(row("Milk"), R.id.title));
    }

    // ---- the user's steps

    private void product(String name, float price) throws Exception {
        // Products are loaded straight through ShoppingRepositoryImpl, without the screens, so
        // each test starts with them. Each goes into the repository's first category.
        VProduct product = new VProduct(name, VProduct.VType.ProductWithQuantity);
        product.setPrice(price);
        product.setBrand("");
        product.setStore("Corner");
        product.setNote("");
        product.setAssociator("/empty");
        product.setItemCategory(repository.getAllCategories().get(0));
        ((ShoppingRepositoryImpl) repository).loadProduct(product);
    }

    private void openDay() throws Exception {
        activity = AppTestSupport.startMainActivity();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // The drawer entry with id 1300 opens the day's lists; the loop finds its position in
            // the adapter.
            if (((NavigationItem) drawer.getAdapter().getItem(i)).getId() == 1300) {
                drawer.performItemClick(null, i, 0);
            }
        }
        settle();
        assertTrue(screen() instanceof ShoppingListsFragment);
    }

    /** From the day's screen: + , then + and a tap on each product; ends on the list's screen. */
    private void newList(String... products) throws Exception {
        // A new list is started from the day's screen, so the helper first leaves an open list.
        if (screen() instanceof ShoppingListFragment) {
            back();
        }
        click(R.id.imgBtnAddShoppingList);
        for (String product : products) {
            click(R.id.imgBtnAddShoppingListProduct);
            // Each + opens the product list, and tapping a product adds it and goes back to the
            // list's screen.
            assertTrue(screen() instanceof ProductsFragment);
            click(row(product));
        }
        assertTrue(screen() instanceof ShoppingListFragment);
    }

    private void rename(String name) throws Exception {
        android.app.Dialog dialog = dialog("fragment_change_shopping_list_name_dialog").getDialog();
        ((EditText) dialog.findViewById(R.id.etShoppingListName)).setText(name);
        click(dialog.findViewById(R.id.btnSaveShoppingListName));
    }

    private void setStartTime(int hour, int minute) throws Exception {
        subMenu(R.id.set_start_time);
        TimePickerDialog picker = (TimePickerDialog) dialog("timePicker").getDialog();
        // The time is set on the picker and then confirmed with its own button, as a user would
        // do.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void pickDate(int year, int month, int day) throws Exception {
        DatePickerDialog picker = (DatePickerDialog) dialog("datePicker").getDialog();
        // month is zero-based, as in Calendar.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The header's sub-menu button opens the list screen's popup menu. */
    private Menu popup() throws Exception {
        click(R.id.btnSubMenu);
        // The popup is not in the view tree, so it is read through Robolectric's shadow.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private void subMenu(int itemId) throws Exception {
        // performIdentifierAction returns false when the menu has no item with this id, which
        // fails the step.
        assertTrue(popup().performIdentifierAction(itemId, 0));
        settle();
    }

    /** A long press opens the row's context menu, which Android shows as a dialog. */
    private android.app.AlertDialog longPress(View row) throws Exception {
        // performLongClick returns false when no long-click listener took the press.
        assertTrue(row.performLongClick());
        settle();
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The menu's entries are read from the dialog's ListView in the order shown.
     */
    private static List<String> titles(android.app.AlertDialog menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            titles.add(menu.getListView().getItemAtPosition(i).toString());
        }
        return titles;
    }

    private void pick(android.app.AlertDialog menu, int title) throws Exception {
        // The entry is found by its text in the app's strings. On failure the message lists all
        // the titles.
        int index = titles(menu).indexOf(activity.getString(title));
        assertTrue(titles(menu).toString(), index >= 0);
        menu.getListView().performItemClick(null, index, 0);
        settle();
    }

    /** Presses a button of the confirmation dialog (android.app or androidx.appcompat). */
    private void button(int which) throws Exception {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation may be either kind of AlertDialog, and the two classes share no
        // getButton.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        click(button);
    }

    /** Drags the row by its handle past the middle of the target row. */
    private void drag(View row, View target) throws Exception {
        // The row's parent is the RecyclerView, and the touch points are given relative to it.
        RecyclerView recycler = (RecyclerView) row.getParent();
        View handle = row.findViewById(R.id.handle);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        recycler.getLocationInWindow(origin);
        // x and y are the centre of the handle, converted from window to RecyclerView coordinates.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // dy runs from the row's top to the target's top plus half a row. Example: rows 60 px
        // apart and 60 px tall give dy = 60 + 30 = 90, which crosses the target's middle.
        float dy = target.getTop() - row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(recycler, down, MotionEvent.ACTION_DOWN, x, y);
        // Four even steps, each followed by 20 ms of idle time, let ItemTouchHelper see a moving
        // finger rather than a jump.
        for (int step = 1; step <= 4; step++) {
            touch(recycler, down, MotionEvent.ACTION_MOVE, x, y + dy * step / 4);
        }
        // Lifting the finger ends the drag, which calls clearView and so the refresh listener.
        touch(recycler, down, MotionEvent.ACTION_UP, x, y + dy);
        settle();
    }

    /** A slow finger move by dx (dp) across the day's screen, near its bottom, below the rows. */
    private void swipeBelowRows(float dx) throws Exception {
        View container = activity.findViewById(R.id.llShoppingListsContainer);
        float d = activity.getResources().getDisplayMetrics().density;
        // y is 20 dp above the container's bottom; the tall screen leaves that area free of rows.
        float x = container.getWidth() / 2f, y = container.getHeight() - 20 * d;
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // dx is converted from dp to pixels. The move comes 600 ms and the lift 1000 ms after the
        // touch down.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x + dx * d, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx * d, y, 0));
        settle();
    }

    private void touch(RecyclerView recycler, long down, int action, float x, float y) throws Exception {
        // Every event of one gesture carries the same down time. Each event is recycled once it
        // has been dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        recycler.dispatchTouchEvent(event);
        event.recycle();
        // Moves the main looper's clock on 20 ms, so anything posted with a delay during the drag
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    private void back() throws Exception {
        // Only a key-down event is sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private void click(int id) throws Exception {
        click(activity.findViewById(id));
    }

    private void click(View view) throws Exception {
        // performClick returns false when the view has no click listener, which fails the step.
        assertTrue(view.performClick());
        settle();
    }

    // ---- what the screen and the repository hold

    /** AppTestSupport.idle(), with the screens' background loads (their HandlerThreads) run to the end. */
    private static void settle() throws Exception {
        // Three rounds, because a background load may post to the main looper and the main looper
        // may post new work back.
        for (int i = 0; i < 3; i++) {
            AppTestSupport.idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
        }
        AppTestSupport.idle();
    }

    private Fragment screen() {
        return AppTestSupport.content(activity);
    }

    private DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is used as the failure message when no dialog with that tag is open.
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** The row of the screen's list (RecyclerView or ListView) whose texts include the given text. */
    private View row(String text) {
        // Searches only the current screen's view, not any dialog.
        return find(screen().getView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only a shown child of a list container counts, and its texts must contain the
                // text as a substring. So "Milk" also finds the row "Milk, Bread". The first match
                // in depth-first order wins.
                if ((group instanceof RecyclerView || group instanceof ListView) && child.isShown()
                        && texts(child).contains(text)) {
                    return child;
                }
                // Rows inside nested lists are searched too.
                View found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Only shown TextViews count. The '|' separators stop the texts of two views from running
        // together.
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean struckThrough(View row) {
        return (((TextView) row.findViewById(R.id.title)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private VShoppingList list(String productName) throws Exception {
        for (VShoppingList list : repository.getAllLists()) {
            // Each list is loaded again by its key before its products are read, and the first
            // list holding the product is returned.
            VShoppingList full = repository.findListByKey(list.getPk_key());
            if (names(full).contains(productName)) {
                return full;
            }
        }
        // The test fails here when no list holds the product.
        throw new AssertionError("no list holds " + productName);
    }

    private VShoppingListProduct item(String productName) throws Exception {
        for (VShoppingListProduct item : list(productName).getShoppingListProducts()) {
            if (item.getProduct().getName().equals(productName)) {
                return item;
            }
        }
        throw new AssertionError(productName);
    }

    private static String names(VShoppingList list) {
        List<String> names = new ArrayList<>();
        for (VShoppingListProduct item : list.getShoppingListProducts()) {
            names.add(item.getProduct().getName());
        }
        return names.toString();
    }

    private static int quantity(VShoppingListProduct item) {
        // setUp makes every product a ProductWithQuantity, so every item's data has this type.
        return ((VProductWithQuantityData) item.getShoppingListProductData()).getSubData().getQuantity();
    }

    private static String when(VShoppingList list) {
        // Formats the list's date in the default time zone, to the minute.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(list.getDateTime());
    }
}
