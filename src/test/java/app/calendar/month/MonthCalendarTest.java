/*
 * Robolectric tests of the month calendar in MainActivity: each test saves shopping lists through
 * the repository, starts the activity, opens the calendar from the drawer and reads the grid's
 * adapter and drawn cells back to check which lists each day shows. They also cover paging by
 * buttons and swipes, the dialog of a tapped day and the first-weekday setting. Every view helper
 * looks up the activity's current content fragment on each call, so it follows screen changes.
 * Screens load off the main thread, so checks wait through until or showMonth before reading. The
 * last test calls the repository and ListUtils directly to check grid shape and week numbers.
 */
package app.calendar.month;

import static app.testsupport.AppTestSupport.content;
import static app.testsupport.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.lib.ui.navigation.NavigationItem;
import app.settings.SettingsStore;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.repository.ShoppingRepositoryImpl;
import app.shopping.repository.request.DateRangeRequest;
import app.shopping.util.DateUtils;
import app.shopping.util.ListUtils;
import app.shopping.util.ShoppingListUtils;
import app.store.billing.BillingServiceStandIn;
import app.testsupport.AppTestSupport;
import app.ui.dialog.DayEventsDialog;
import app.ui.dialog.MenuDialog;

import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.ui.activities.MainActivity;
import com.nerenaapps.purchasehelper.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: the month calendar, opened from the drawer (item 105).
 */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

    /**
     * Created and refreshed in setUp before any list is saved; list() and grid(...) both go
     * through it.
     */
    private ShoppingRepositoryImpl repository;
    /**
     * Set only once a test starts MainActivity, so every view helper needs a test to have assigned
     * it first.
     */
    private MainActivity activity;
    /**
     * The one product every helper-made list holds; tests find it again as the text "Milk" on an
     * opened list.
     */
    private VProduct milk;

    @Before
    public void setUp() throws Exception {
        // Startup state is reset and the startup dialogs answered first, and Monday is set as the
        // first weekday, so each test begins with Mon..Sun columns unless it changes the setting.
        AppTestSupport.resetApp();
        AppTestSupport.answerStartupDialogs();
        SettingsStore.setFirstDayInWeek(Calendar.MONDAY);
        repository = (ShoppingRepositoryImpl) ShoppingRepositoryFactory.create();
        repository.refresh();
        milk = new VProduct("Milk", VProduct.VType.ProductWithQuantity);
        milk.setPrice(1.5f);
        milk.setBrand("");
        milk.setStore("");
        milk.setNote("");
        milk.setAssociator("/empty");
        // The product needs a category, so the repository's first one is used; the product handed
        // back by loadProduct replaces the local one so that lists refer to the repository's copy.
        milk.setItemCategory(repository.getAllCategories().get(0));
        milk = repository.loadProduct(milk);
    }

    /** A list of one milk on the day, put in place through the repository; hour -1: no start time. */
    private void list(String name, Date day, int hour, int minute) throws Exception {
        VShoppingListProduct item = AppTestSupport.item(milk, 1, "");
        item.setOrderIndex(0);
        VShoppingList list = new VShoppingList();
        list.setName(name);
        // A negative hour keeps the bare date and clears the date-set flag; the day dialog then
        // shows only the name, as for "Midnight", while a list set at 9:00 shows "Morning 09:00".
        list.setDateTime(hour < 0 ? day : ShoppingListUtils.atTime(day, hour, minute));
        list.setDateSet(hour >= 0);
        list.setOrderIndex(0);
        list.addShoppingListProduct(item);
        repository.saveShoppingList(list);
    }

    private void drawerItem(int id) throws Exception {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Items are matched by NavigationItem id, not by position, so the search still works
            // when the drawer order differs.
            if (((NavigationItem) drawer.getAdapter().getItem(i)).getId() == id) {
                drawer.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        // Reached only when no adapter item carries the id.
        fail("no drawer item " + id);
    }

    /**
     * Idles until the screen shows what is awaited: the screens load on threads of their own,
     * which take real time.
     */
    private void until(Callable<Boolean> shown) throws Exception {
        // At most 100 rounds of idling; each round lets posted work and finished loads reach the
        // views before the condition is checked.
        for (int i = 0; i < 100; i++) {
            idle();
            if (shown.call()) {
                // One more idle after success lets any work still posted by that load finish
                // before the test reads the screen.
                idle();
                return;
            }
        }
        fail("not shown");
    }

    /** Idles until the calendar's grid shows the month it is set to. */
    private void showMonth() throws Exception {
        // Position 7 is the last day cell of the first row (position 0 holds the week number). Day
        // 1 always falls in that row, so this cell is always in the shown month, and its month
        // title must equal the header before the grid counts as loaded.
        until(() -> grid().getAdapter() != null && grid().getChildCount() > 0 && monthTitle(month(0, (
            (VCalendarDay) grid().getAdapter().getItem(7)).getDate())).equals(title()));
    }

    private void openCalendar() throws Exception {
        // The drawer item with id 105 shows the month calendar.
        drawerItem(105);
        showMonth();
    }

    private View view(int id) {
        // The content fragment is read on every call, so after a screen change this finds views of
        // the new screen.
        return content(activity).getView().findViewById(id);
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        idle();
    }

    private void page(int button, Calendar month) throws Exception {
        click(button);
        // The title must already show the new month right after the click, before the grid has
        // reloaded; showMonth then waits for the cells.
        assertEquals(monthTitle(month), title());
        showMonth();
    }

    private static String texts(View view) {
        // A TextView gives its trimmed text. A group gives its children's non-empty texts
        // depth-first, joined by single spaces, so a cell with two lists reads as "Morning
        // Midnight". Any other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() == 0 ? "" : " ").append(child);
                }
            }
        }
        return text.toString();
    }

    private GridView grid() {
        return (GridView) view(R.id.gvEvents);
    }

    /** The cell the grid shows at a position, scrolled to as a user would on a small screen. */
    private View cell(int position) throws Exception {
        // Cells outside the visible range have no child view, so the grid is first scrolled to the
        // position; child indexes count from the first visible position.
        if (position < grid().getFirstVisiblePosition() || position > grid().getLastVisiblePosition()) {
            grid().setSelection(position);
            idle();
        }
        return grid().getChildAt(position - grid().getFirstVisiblePosition());
    }

    /** Each used day of the month with lists, and the names of its lists as its cell shows them. */
    private Map<Integer, String> shownLists() throws Exception {
        Map<Integer, String> shown = new TreeMap<>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            Object item = grid().getAdapter().getItem(i);
            // Week-number Integers and padding days from other months are skipped, so a day number
            // maps only to a day of the shown month.
            if (item instanceof VCalendarDay && !((VCalendarDay) item).isNotUsed()) {
                String names = texts(cell(i).findViewById(R.id.llCalendarInfoContainer));
                // Every used cell's header must show its own day number, whether or not it has
                // lists.
                assertEquals(String.valueOf(DateUtils.getDayOfMonth(((VCalendarDay) item).getDate())),
                    texts(cell(i).findViewById(R.id.llItemHeaderContainer)));
                // Days without lists stay out of the map, so a month with none yields an empty
                // map.
                if (!names.isEmpty()) {
                    shown.put(DateUtils.getDayOfMonth(((VCalendarDay) item).getDate()), names);
                }
            }
        }
        return shown;
    }

    private int positionOfDay(int dayOfMonth) {
        int i = 0;
        // Scans from position 0 past week numbers and unused days; the padding days of the
        // neighbouring months are skipped because they can share a day number with a day of this
        // month.
        while (!(grid().getAdapter().getItem(i) instanceof VCalendarDay) || ((VCalendarDay) grid().getAdapter().getItem(i)).isNotUsed()
                || DateUtils.getDayOfMonth(((VCalendarDay) grid().getAdapter().getItem(i)).getDate()) != dayOfMonth) {
            i++;
        }
        return i;
    }

    private void tapDay(int dayOfMonth) throws Exception {
        int position = positionOfDay(dayOfMonth);
        // The cell view is fetched first so that a day off screen is scrolled into view before the
        // click.
        grid().performItemClick(cell(position), position, position);
        idle();
    }

    private String title() {
        return ((TextView) view(R.id.tvCalendarMonth)).getText().toString();
    }

    /** The weekday header, and checks the month's rows: a week number, then days 1.. under their weekdays. */
    private String checkColumns(Calendar month) throws Exception {
        // Labels are read from the header's drawn children by adapter position, so every header
        // column must be on screen.
        GridView header = (GridView) view(R.id.gvWeekDays);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < header.getAdapter().getCount(); i++) {
            labels.add(texts(header.getChildAt(i)));
        }
        int count = grid().getAdapter().getCount();
        // Each row has 8 positions: a week number, then 7 days.
        assertEquals(0, count % 8);
        int first = positionOfDay(1);
        // Day 1 lies in the first row, so its position is also its column. The header label above
        // it must be the weekday of the month's first day.
        assertEquals(new SimpleDateFormat("EEE").format(month.getTime()), labels.get(first));
        for (int i = 0; i < count; i++) {
            Object item = grid().getAdapter().getItem(i);
            // Positions 0, 8, 16 and so on hold the row's week number as an Integer; every other
            // position holds a day.
            assertEquals(i % 8 == 0, item instanceof Integer);
            // A day is outside the month if it comes before day 1 or is flagged unused; outside
            // days must be disabled and drawn light gray, inside days enabled and white.
            boolean outside = i < first || (item instanceof VCalendarDay && ((VCalendarDay) item).isNotUsed());
            if (item instanceof VCalendarDay) {
                assertEquals(outside, ((VCalendarDay) item).isNotUsed());
                assertEquals(!outside, grid().getAdapter().isEnabled(i));
                assertEquals(activity.getColor(outside ? R.color.light_gray : R.color.white),
                    ((ColorDrawable) cell(i).getBackground()).getColor());
            } else {
                // A week-number cell must show its Integer as text.
                assertEquals(String.valueOf(item), texts(cell(i)));
            }
        }
        return String.join(" ", labels);
    }

    /**
     * Takes alternating day numbers and names, e.g. lists(2, "After") gives {2="After"}; a call
     * with no arguments gives an empty map.
     */
    private static Map<Integer, String> lists(Object... dayAndNames) {
        Map<Integer, String> map = new TreeMap<>();
        for (int i = 0; i < dayAndNames.length; i += 2) {
            map.put((Integer) dayAndNames[i], (String) dayAndNames[i + 1]);
        }
        return map;
    }

    private static String monthTitle(Calendar month) {
        return new SimpleDateFormat("MMMM yyyy").format(month.getTime());
    }

    /** The first day of the month offset months from the date's. */
    private static Calendar month(int offset, Date date) {
        // DateUtils.createDate takes a month counted from 1, hence the +1 on Calendar.MONTH.
        // Moving to day 1 before adding the offset keeps the result on day 1 in every month.
        Calendar month = Calendar.getInstance();
        month.setTime(date);
        month.setTime(DateUtils.createDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1));
        month.add(Calendar.MONTH, offset);
        return month;
    }

    private static Calendar month(int offset) {
        return month(offset, new Date());
    }

    private static Date day(Calendar month, int dayOfMonth) {
        // Day of the given month, with the month converted to the 1-based form createDate takes.
        return DateUtils.createDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, dayOfMonth);
    }

    @Test
    public void monthCalendarShowsListsPagesOpensDaysAndFollowsTheFirstWeekday() throws Exception {
        Calendar now = month(0);
        // The month's last day is taken from the calendar so that "Evening" lands on the last cell
        // in months of any length.
        int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        list("Early", day(now, 1), -1, 0);
        list("Morning", day(now, 20), 9, 0);
        list("Midnight", day(now, 20), -1, 0);
        list("Evening", day(now, last), 18, 30);
        // Lists in the previous and next months must show only after paging to those months.
        list("Before", day(month(-1), 15), 12, 0);
        list("After", day(month(1), 2), -1, 0);
        BillingServiceStandIn.setPurchased(true);
        activity = AppTestSupport.startMainActivity();

        openCalendar();
        assertEquals(monthTitle(now), title());
        assertEquals(lists(1, "Early", 20, "Morning Midnight", last, "Evening"), shownLists());
        // With Monday first, the header starts with the week-number label and then runs Mon..Sun.
        assertEquals(activity.getString(R.string.week_number_label) + " Mon Tue Wed Thu Fri Sat Sun", checkColumns(now));
        // a cell handed back for another day shows that day's lists alone
        View reused = grid().getAdapter().getView(positionOfDay(20), cell(positionOfDay(1)), grid());
        // The cell passed in showed "Early" for day 1; the view returned for day 20 must have lost
        // it.
        assertEquals("Morning Midnight", texts(reused.findViewById(R.id.llCalendarInfoContainer)));
        // a menu result with no event chosen opens nothing
        content(activity).onActivityResult(52, Activity.RESULT_OK, new Intent().putExtra("MENU_ITEM_ID", 51));
        // The calendar fragment must still be the content after the menu result.
        assertTrue(content(activity) instanceof MonthCalendarFragment);

        // Paging next, back, previous and back again; the lists of the current month must be the
        // same after each round trip.
        page(R.id.imgBtnNext, month(1));
        assertEquals(lists(2, "After"), shownLists());
        page(R.id.imgBtnPrevious, now);
        assertEquals(lists(1, "Early", 20, "Morning Midnight", last, "Evening"), shownLists());
        page(R.id.imgBtnPrevious, month(-1));
        assertEquals(lists(15, "Before"), shownLists());
        page(R.id.imgBtnNext, now);
        assertEquals(lists(1, "Early", 20, "Morning Midnight", last, "Evening"), shownLists());

        // a day with two lists: both in the dialog, and the one tapped opens
        tapDay(20);
        // The day tap shows its dialog under this fragment tag.
        DayEventsDialog dayDialog = (DayEventsDialog) activity.getSupportFragmentManager()
            .findFragmentByTag("fragment_events_dialog");
        // Only the part of the dialog title before " (" is compared with the tapped date.
        assertEquals(new SimpleDateFormat("MMM d, yyyy").format(day(now, 20)),
            texts(dayDialog.getView().findViewById(R.id.tvDayEventsTitle)).split(" \\(")[0]);
        ListView rows = dayDialog.getView().findViewById(R.id.lvDayEvents);
        List<String> titles = new ArrayList<>();
        View midnight = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(texts(rows.getChildAt(i).findViewById(R.id.title)));
            if (titles.get(i).equals("Midnight")) {
                midnight = rows.getChildAt(i).findViewById(R.id.item);
            }
        }
        // Rows are sorted before comparing, so the check does not depend on the order the dialog
        // lists them in.
        titles.sort(null);
        assertEquals(Arrays.asList("Midnight", "Morning 09:00"), titles);
        // Clicking the "Midnight" row must close the dialog and open that list with its milk item.
        midnight.performClick();
        until(() -> texts(view(R.id.tvShoppingListName)).length() > 0);
        assertTrue(content(activity) instanceof ShoppingListFragment);
        assertFalse(dayDialog.isAdded());
        assertEquals("Midnight", ((TextView) view(R.id.tvShoppingListName)).getText().toString());
        assertTrue(texts(content(activity).getView()).contains("Milk"));

        // + on a tapped day opens a new list for that day
        openCalendar();
        // Day 10 has no lists, so the dialog comes up empty; it is closed with back before the add
        // button is used.
        tapDay(10);
        dayDialog = (DayEventsDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog");
        assertEquals(0, ((ListView) dayDialog.getView().findViewById(R.id.lvDayEvents)).getAdapter().getCount());
        dayDialog.getDialog().onBackPressed();
        idle();
        assertFalse(dayDialog.isAdded());
        // The add button on the calendar opens a new, unnamed list dated on the day tapped last,
        // here day 10.
        click(R.id.imgBtnAddEvent);
        until(() -> content(activity) instanceof ShoppingListFragment && texts(view(R.id.tvCalendarDate)).length() > 0);
        // The two date views of a new list are checked against two different formats of the same
        // day 10.
        assertTrue(texts(view(R.id.tvCalendarDate)).startsWith(new SimpleDateFormat("EEEE d (MMMM)").format(day(now, 10))));
        assertTrue(texts(view(R.id.tvWeekDay)).startsWith(new SimpleDateFormat("MMM d, yyyy").format(day(now, 10))));
        assertEquals("", ((TextView) view(R.id.tvShoppingListName)).getText().toString());
        // A new list holds no product, so "Milk" must be absent.
        assertFalse(texts(content(activity).getView()).contains("Milk"));

        // settings: Sunday first moves the columns
        drawerItem(600);
        // Drawer item 600 shows the screen with the first-weekday setting; clicking it shows a
        // menu dialog of weekdays.
        click(R.id.tvFirstDayInWeek);
        MenuDialog menu = (MenuDialog) activity.getSupportFragmentManager()
            .findFragmentByTag("fragment_set_first_day_in_week_dialog");
        ListView items = menu.getView().findViewById(R.id.lstMenuItems);
        // The row whose text equals the Sunday string is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).equals(activity.getString(R.string.sunday))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        idle();
        // The choice takes effect only after the settings are saved and the calendar is opened
        // again.
        click(R.id.imgBtnSaveSettings);
        openCalendar();
        // With Sunday first, the header columns move and each day moves with them, while every
        // list stays on its day.
        assertEquals(activity.getString(R.string.week_number_label) + " Sun Mon Tue Wed Thu Fri Sat", checkColumns(now));
        assertEquals(lists(1, "Early", 20, "Morning Midnight", last, "Evening"), shownLists());
    }

    /** A finger moved over the grid by dx, dy (dp): fast is a fling; otherwise it rests before lifting. */
    private void swipe(float dx, float dy, boolean fast) throws Exception {
        // Distances are in dp and multiplied by the screen density to get pixels, so the tests
        // mean the same gesture at any density.
        float d = activity.getResources().getDisplayMetrics().density;
        float x = grid().getWidth() / 2f;
        float y = grid().getHeight() / 2f;
        // All events share one down time and start at the grid's centre; the finger passes halfway
        // at 10 ms and reaches its end at 20 ms if fast, or at 600 ms if slow.
        long t = SystemClock.uptimeMillis();
        grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx * d / 2, y + dy * d / 2, 0));
        // When slow, the finger rests 400 ms at the end before lifting, so the page change cannot
        // come from fling speed.
        grid().dispatchTouchEvent(MotionEvent.obtain(t, t + (fast ? 20 : 600), MotionEvent.ACTION_MOVE, x + dx * d, y + dy * d, 0));
        grid().dispatchTouchEvent(MotionEvent.obtain(t, t + (fast ? 30 : 1000), MotionEvent.ACTION_UP, x + dx * d, y + dy * d, 0));
        idle();
    }

    @Test
    public void swipesOnTheGridPageMonths() throws Exception {
        list("Before", day(month(-1), 15), 12, 0);
        activity = AppTestSupport.startMainActivity();
        openCalendar();
        String now = monthTitle(month(0));
        assertEquals(now, title());

        // slow move right: previous month, with its lists
        swipe(120, 10, false);
        // A slow 120 dp move to the right shows the previous month; the title changes at once and
        // the grid is awaited before its lists are read.
        assertEquals(monthTitle(month(-1)), title());
        showMonth();
        assertEquals(lists(15, "Before"), shownLists());
        // quick fling left: next
        swipe(-120, 5, true);
        // A fast 120 dp move to the left shows the next month, back to the current one.
        assertEquals(now, title());
        showMonth();
        // The current month holds no lists in this test, so no cell shows a name.
        assertEquals(lists(), shownLists());
        // up: next; down: previous
        swipe(10, -120, false);
        // Vertical moves page too: up goes to the next month, down to the previous one.
        assertEquals(monthTitle(month(1)), title());
        swipe(-10, 120, false);
        assertEquals(now, title());
        // a move shorter than the swipe distance pages nothing
        swipe(-30, 0, false);
        swipe(0, 30, false);
        // Moves of 30 dp along either axis page nothing, so the title stays on the current month.
        assertEquals(now, title());
        // the longer axis decides: mostly down is previous although it moves left too
        swipe(-80, 120, false);
        // The move is 80 dp left and 120 dp down; down is longer, so the previous month shows.
        assertEquals(monthTitle(month(-1)), title());
        showMonth();
        assertEquals(lists(15, "Before"), shownLists());
    }

    private List<VCalendarDay> grid(int year, int month, int firstDay) throws Exception {
        // Sets the first-weekday setting as a side effect; the request covers the month from day 1
        // to 23:59 on its last day.
        SettingsStore.setFirstDayInWeek(firstDay);
        ArrayList<VCalendarDay> days = (ArrayList<VCalendarDay>) repository.getCalendarDays(new DateRangeRequest(
            DateUtils.createDate(year, month, 1), DateUtils.createDate(year, month, DateUtils.getDaysInMonth(year, month), 23, 59), false));
        // The repository gives one day per day of the month; ListUtils.copyDays pads it to whole
        // weeks.
        ArrayList<VCalendarDay> grid = ListUtils.copyDays(days);
        assertEquals(DateUtils.getDaysInMonth(year, month), days.size());
        assertEquals(0, grid.size() % 7);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(grid.get(0).getDate());
        // The padded grid must start on the chosen first weekday, run on one day at a time, and
        // flag exactly the days outside the month as unused.
        assertEquals(firstDay, calendar.get(Calendar.DAY_OF_WEEK));
        for (VCalendarDay day : grid) {
            assertEquals(calendar.getTime(), DateUtils.truncateTime(day.getDate()));
            assertEquals(calendar.get(Calendar.MONTH) + 1 != month, day.isNotUsed());
            calendar.add(Calendar.DATE, 1);
        }
        return grid;
    }

    /** "first..last" dates of the grid, its unused days before and after the month, and its week numbers. */
    private List<Object> shape(List<VCalendarDay> grid) {
        // Counts the unused days at each end; for the months checked, these walks stop on a day of
        // the month before running off either end.
        int before = 0;
        while (grid.get(before).isNotUsed()) {
            before++;
        }
        int after = 0;
        while (grid.get(grid.size() - 1 - after).isNotUsed()) {
            after++;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // ListUtils.computeOffsets gives one week number per row of the grid.
        return Arrays.asList(format.format(grid.get(0).getDate()) + ".." + format.format(grid.get(grid.size() - 1).getDate()),
            before, after, ListUtils.computeOffsets(new ArrayList<>(grid)));
    }

    @Test
    public void monthGridHoldsWholeWeeksFromTheFirstWeekdayWithWeekNumbers() throws Exception {
        // A list with no time on 1 March 2030 must show up as an event of that day in the grid.
        list("Midnight", DateUtils.createDate(2030, 3, 1), -1, 0);
        List<VCalendarDay> march = grid(2030, 3, Calendar.SUNDAY);
        // With Sunday first, 1 March 2030 falls on a Friday, so 24-28 Feb pad the front (5 days)
        // and 1-6 April the back (6 days); 42 days make 6 rows, weeks 9 to 14.
        assertEquals(Arrays.asList("2030-02-24..2030-04-06", 5, 6, Arrays.asList(9, 10, 11, 12, 13, 14)), shape(march));
        // Position 5 is 1 March, which holds "Midnight"; position 4 is 28 Feb, which holds
        // nothing.
        assertEquals("Midnight", march.get(5).getEvents().get(0).getHeader());
        assertEquals(0, march.get(4).getEvents().size());

        // Months starting on the chosen weekday have no leading padding; April 2030 with Monday
        // first ends on 5 May, with 5 trailing days.
        assertEquals(Arrays.asList("2030-04-01..2030-05-05", 0, 5, Arrays.asList(14, 15, 16, 17, 18)),
            shape(grid(2030, 4, Calendar.MONDAY)));
        assertEquals(Arrays.asList("2030-06-01..2030-07-05", 0, 5, Arrays.asList(23, 24, 25, 26, 27)),
            shape(grid(2030, 6, Calendar.SATURDAY)));
        // February 2027 starts on a Monday and has 28 days, so with Monday first it fills 4 rows
        // exactly, with no padding.
        assertEquals(Arrays.asList("2027-02-01..2027-02-28", 0, 0, Arrays.asList(6, 7, 8, 9)),
            shape(grid(2027, 2, Calendar.MONDAY)));
        // the last row of December is week 1 of the next year
        assertEquals(Arrays.asList("2030-11-25..2031-01-05", 6, 5, Arrays.asList(48, 49, 50, 51, 52, 1)),
            shape(grid(2030, 12, Calendar.MONDAY)));
    }
}
