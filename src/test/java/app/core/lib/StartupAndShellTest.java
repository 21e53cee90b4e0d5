/*
 * Tests MainActivity's shell under Robolectric: the startup dialog sequence, drawer and header
 * navigation, back-to-quit, settings, the file permission, backup export and import, purchase
 * state, help links and crash reporting. setUp resets the app and creates a repository that tests
 * use to seed lists and check stored data. start launches the activity and settle then runs the
 * main looper and every other looper three times so the screens' background loads finish. Dialogs
 * are found by title among the shown dialogs, newest first, and drawer items are clicked by id
 * through the drawer adapter. Purchase state is set with BillingServiceStandIn.setPurchased or
 * SettingsStore before the activity starts.
 */
package app.core.lib;

import static app.testsupport.AppTestSupport.answerStartupDialogs;
import static app.testsupport.AppTestSupport.content;
import static app.testsupport.AppTestSupport.idle;
import static app.testsupport.AppTestSupport.item;
import static app.testsupport.AppTestSupport.resetApp;
import static app.testsupport.AppTestSupport.startMainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.month.MonthCalendarFragment;
import app.calendar.month.ProductsFragment;
import app.calendar.month.SettingsFragment;
import app.calendar.month.ShoppingListFragment;
import app.calendar.month.ShoppingListsFragment;
import app.core.lib.ui.navigation.NavigationItem;
import app.settings.SettingsStore;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.repository.ShoppingRepositoryImpl;
import app.shopping.repository.request.CategoryHolder;
import app.shopping.repository.request.FlagRequest;
import app.shopping.util.DateUtils;
import app.store.billing.BillingServiceStandIn;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.ui.activities.MainActivity;
import com.google.android.gms.ads.AdView;
import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The shell from MainActivity: start-up, drawer, settings, backup, purchases, help, crash reports. */
@RunWith(RobolectricTestRunner.class)
public class StartupAndShellTest {

    private ShoppingRepository repository;

    @Before
    public void setUp() throws Exception {
        resetApp();
        // The repository is created after the reset, so it sees the cleared state.
        repository = ShoppingRepositoryFactory.create();
    }

    private static String text(int id) {
        // Resolves resources through the application, so the static helpers need no activity.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The shown dialog with this title (a screen's loading dialog may show after it). */
    private static AlertDialog dialog(int titleId) {
        // Scans from the newest shown dialog backwards and skips non-AlertDialogs and dialogs no
        // longer showing, so a loading dialog shown afterwards does not hide the titled one. With
        // no match it throws an AssertionError naming the expected title.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && text(titleId).equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog " + text(titleId));
    }

    private static void answer(int titleId, int button) throws Exception {
        dialog(titleId).getButton(button).performClick();
        settle();
    }

    private static void pick(int titleId, int item) throws Exception {
        // For dialogs that show a list of items rather than buttons, such as the backup menu and
        // the file chooser.
        shadowOf(dialog(titleId)).clickOnItem(item);
        settle();
    }

    /** Runs the main looper and the screens' background loopers (their loads). */
    private static void settle() throws Exception {
        // Three rounds, since a load finishing on a background looper can post work to the main
        // looper, and that work can start another load. A final main-looper idle follows.
        for (int i = 0; i < 3; i++) {
            idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
        }
        idle();
    }

    /** Waits for the AsyncTasks started so far (a serial executor) and runs their results. */
    private static void finishAsyncTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks in order, so countDown runs only after every task
        // queued before it. More than 20 seconds of waiting fails the test.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        settle();
    }

    /** Draws the screen frame by frame, as a device does while the drawer slides. */
    private static DrawerLayout drawFrames(MainActivity activity) {
        // 20 frames of 50 ms advance the clock a full second, with a draw after each step, so the
        // drawer's slide gets driven to its end.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        return activity.findViewById(R.id.drawer_layout);
    }

    private static List<Integer> drawerIds(MainActivity activity) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            ids.add(((NavigationItem) drawer.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static void drawer(MainActivity activity, int id) throws Exception {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // indexOf gives -1 for an id not in the drawer, which clicks position -1.
        drawer.performItemClick(null, drawerIds(activity).indexOf(id), 0);
        settle();
    }

    private static void click(View view) throws Exception {
        // Unlike the click helper in ProductsScreenTest, the result of performClick is not
        // checked.
        view.performClick();
        settle();
    }

    private static MainActivity start() throws Exception {
        MainActivity activity = startMainActivity();
        settle();
        return activity;
    }

    private static MainActivity startAnswered() throws Exception {
        // With the startup dialogs pre-answered, the activity goes straight to its first screen.
        answerStartupDialogs();
        return start();
    }

    private static void back(MainActivity activity) {
        // Cleared first so that a back press that shows no toast leaves null, which one test
        // checks.
        ShadowToast.reset();
        // Both key-down and key-up are sent, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Only the main looper runs, so the back handling happens without the extra looper rounds
        // of settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LinearLayout ads(MainActivity activity) {
        return activity.findViewById(R.id.llAdViewContainer);
    }

    /** A list of today holding one product of a new category "Fruit". */
    private VShoppingList saveList(String listName, String productName) throws Exception {
        // Each call also saves a new "Fruit" category with a random key; the product costs 2 and
        // has blank text fields and the "/empty" image.
        VProduct product = new VProduct(productName, VProduct.VType.ProductWithQuantity);
        product.setPrice(2f);
        product.setBrand("");
        product.setStore("");
        product.setNote("");
        product.setAssociator("/empty");
        product.setItemCategory(repository.editCategory(new CategoryHolder(
            new VItemCategory(UUID.randomUUID().toString(), "Fruit", "/empty"))));
        VShoppingListProduct item = item(((ShoppingRepositoryImpl) repository).loadProduct(product), 1, "");
        item.setOrderIndex(0);
        VShoppingList list = new VShoppingList();
        list.setName(listName);
        list.setDateTime(new Date());
        list.setOrderIndex(0);
        list.addShoppingListProduct(item);
        // The saved list is returned so a test can delete it later.
        return repository.saveShoppingList(list);
    }

    @Test
    public void job1_freshStartAsksDisclaimerConsentAndInfoThenShowsMainScreenWithAds() throws Exception {
        // No answers were given, so the startup dialogs show and no screen fills the content until
        // they are done.
        MainActivity activity = start();
        assertNull(content(activity));
        // Only a key-down is sent; start-up carries on, since the disclaimer is still answered
        // next.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(R.string.shell_disclaimer_title, DialogInterface.BUTTON_POSITIVE);
        assertFalse(SettingsStore.shouldShowInfoThatCreatorCannotBeHeldResponsible());
        // Declining ad consent still records that a choice was made, with personalized ads turned
        // off.
        answer(R.string.shell_ad_consent_title, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SettingsStore.hasMadeAdConsent());
        assertFalse(SettingsStore.shouldShowPersonalizedAds());
        answer(R.string.shell_why_buy_title, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(SettingsStore.shouldShowWhyBuyPremiumVersion());
        answer(R.string.shell_new_functions_title, DialogInterface.BUTTON_POSITIVE);
        assertFalse(SettingsStore.shouldShowNewFunctionsDialog());

        assertTrue(content(activity) instanceof MonthCalendarFragment);
        assertTrue(ads(activity).getChildAt(0) instanceof AdView);
        // The first start creates the single default category, Uncategorized.
        assertEquals(1, repository.getAllCategories().size());
        assertEquals("Uncategorized", repository.getAllCategories().get(0).getTitle());

        // Choosing the lists screen makes it the one a restart opens. The restart shows none of
        // the answered dialogs again, only possibly a loading ProgressDialog, and it does not add
        // a second default category.
        drawer(activity, 1300);
        MainActivity again = start();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!shown.isShowing() || shown instanceof ProgressDialog);
        }
        assertTrue(content(again) instanceof ShoppingListsFragment);
        assertTrue(ads(again).getChildAt(0) instanceof AdView);
        assertEquals(1, repository.getAllCategories().size());
    }

    @Test
    public void startupForPremiumSkipsConsentShowsPremiumInfoAndNoAds() throws Exception {
        // Set before start, so the startup sequence already sees the purchase.
        BillingServiceStandIn.setPurchased(true);
        MainActivity activity = start();
        answer(R.string.shell_disclaimer_title, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.shell_premium_info_title, DialogInterface.BUTTON_POSITIVE);
        assertFalse(SettingsStore.shouldShowYouHaveThePremiumVersion());
        // A premium start never asks for ad consent, and the ad container stays empty.
        assertFalse(SettingsStore.hasMadeAdConsent());
        assertTrue(content(activity) instanceof MonthCalendarFragment);
        assertEquals(0, ads(activity).getChildCount());
    }

    @Test
    public void job2_drawerItemsAndHeaderOpenWhatTheyNameAndBackTwiceQuits() throws Exception {
        MainActivity activity = startAnswered();
        // The full item order for a user who has not bought premium.
        assertEquals(List.of(100, 101, 105, 1300, 500, 600, 1000, 1100, 1500, 1600, 1700), drawerIds(activity));
        activity.findViewById(R.id.btnSettingsMenu).performClick();
        // The drawer animates, so it is only reported open after frames are drawn.
        assertTrue(drawFrames(activity).isDrawerOpen(GravityCompat.START));
        drawer(activity, 101);
        assertTrue(content(activity) instanceof ProductsFragment);
        // Picking an item closes the drawer again.
        assertFalse(drawFrames(activity).isDrawerVisible(GravityCompat.START));
        drawer(activity, 105);
        assertTrue(content(activity) instanceof MonthCalendarFragment);
        drawer(activity, 1300);
        assertTrue(content(activity) instanceof ShoppingListsFragment);
        // Items 1300 and 100 are stored as the preferred view.
        assertEquals(1300, SettingsStore.getPreferredView());
        drawer(activity, 100);
        assertTrue(content(activity) instanceof MonthCalendarFragment);
        assertEquals(100, SettingsStore.getPreferredView());

        // Pairs of drawer id and expected toast. Each refused item leaves the month view in place.
        int[][] refused = {{500, R.string.this_function_is_only_for_premium_users},
            {600, R.string.this_function_is_only_for_premium_users},
            {1000, R.string.shell_purchase_not_completed}, {1500, R.string.shell_purchase_not_completed}};
        for (int[] item : refused) {
            ShadowToast.reset();
            drawer(activity, item[0]);
            assertEquals(text(item[1]), ShadowToast.getTextOfLatestToast());
            assertTrue(content(activity) instanceof MonthCalendarFragment);
        }
        drawer(activity, 1100);
        ShadowToast.reset();
        // Accepting the why-buy dialog starts a purchase, which ends with the
        // purchase-not-completed toast.
        answer(R.string.shell_why_buy_title, DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(R.string.shell_purchase_not_completed), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.tvProducts));
        assertTrue(content(activity) instanceof ProductsFragment);
        click(activity.findViewById(R.id.ivHome));
        assertTrue(content(activity) instanceof MonthCalendarFragment);
        // The first back on a top screen only warns; the second one finishes the activity.
        back(activity);
        assertEquals(text(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerSubMenuOpensTheOpenListsMenu() throws Exception {
        // Saved before start, so the lists screen shows it as its first row.
        saveList("Weekend", "Apple");
        MainActivity activity = startAnswered();
        drawer(activity, 1300);
        RecyclerView lists = activity.findViewById(R.id.recycler_view);
        click(lists.getChildAt(0).findViewById(R.id.item));
        assertTrue(content(activity) instanceof ShoppingListFragment);
        View subMenu = activity.findViewById(R.id.btnSubMenu);
        // The header's sub-menu button is visible while a single list is open.
        assertEquals(View.VISIBLE, subMenu.getVisibility());
        click(subMenu);
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.change_shopping_list_name));
    }

    @Test
    public void backQuitsOnlyOnTopScreensAndOnlyWithinThreeSeconds() throws Exception {
        BillingServiceStandIn.setPurchased(true);
        MainActivity activity = startAnswered();
        // Back from the lists screen returns to the month view without the quit toast.
        drawer(activity, 1300);
        back(activity);
        assertTrue(content(activity) instanceof MonthCalendarFragment);
        assertNull(ShadowToast.getTextOfLatestToast());
        // On the settings screen, even two back presses keep it showing and the activity running.
        drawer(activity, 600);
        back(activity);
        back(activity);
        assertTrue(content(activity) instanceof SettingsFragment);
        assertFalse(activity.isFinishing());

        drawer(activity, 100);
        back(activity);
        // Both real time and the looper's clock move past three seconds, so the first press has
        // expired whichever clock is read, and the next back only warns again.
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        back(activity);
        assertEquals(text(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void job9_settingsAreSavedShownAgainAndApplied() throws Exception {
        BillingServiceStandIn.setPurchased(true);
        MainActivity activity = startAnswered();
        drawer(activity, 600);
        View screen = content(activity).getView();
        // The hour-clock box starts ticked.
        assertTrue(((CheckBox) screen.findViewById(R.id.cbHourClock)).isChecked());
        click(screen.findViewById(R.id.tvFirstDayInWeek));
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager()
            .findFragmentByTag("fragment_set_first_day_in_week_dialog");
        ((ListView) menu.getDialog().findViewById(R.id.lstMenuItems)).performItemClick(null, 2, 0);
        settle();
        // Menu item 2 selects Monday as the first day of the week.
        assertEquals(text(R.string.monday), ((TextView) screen.findViewById(R.id.tvFirstDayInWeek)).getText().toString());
        // Unticked without settling; only the save button stores both settings and returns to the
        // month view.
        screen.findViewById(R.id.cbHourClock).performClick();
        click(screen.findViewById(R.id.imgBtnSaveSettings));
        assertTrue(content(activity) instanceof MonthCalendarFragment);

        GridView weekDays = content(activity).getView().findViewById(R.id.gvWeekDays);
        // The weekday grid is filled by a background load, so the test waits up to 50 settle
        // rounds for its adapter.
        for (int i = 0; i < 50 && weekDays.getAdapter() == null; i++) {
            settle();
        }
        assertEquals(new DateFormatSymbols().getShortWeekdays()[Calendar.MONDAY], weekDays.getAdapter().getItem(1));
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2024, Calendar.MAY, 6, 15, 30);
        // With the box unticked, times use the 12-hour format.
        assertEquals("03:30 PM", DateUtils.formatTimeOfDay(afternoon.getTime()));

        drawer(activity, 600);
        screen = content(activity).getView();
        // Reopening the settings shows both saved values.
        assertEquals(text(R.string.monday), ((TextView) screen.findViewById(R.id.tvFirstDayInWeek)).getText().toString());
        assertFalse(((CheckBox) screen.findViewById(R.id.cbHourClock)).isChecked());
    }

    /** Android's answer to the permission request the activity started. */
    private static void answerPermissions(MainActivity activity, int result) throws Exception {
        // Robolectric records the permission request as an activity started for result. The answer
        // repeats its permission names, each with the same result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        settle();
    }

    @Test
    public void settingsAskFileAccessWithCode567AndTickItWhenGranted() throws Exception {
        BillingServiceStandIn.setPurchased(true);
        MainActivity activity = startAnswered();
        drawer(activity, 600);
        CheckBox fileAccess = content(activity).getView().findViewById(R.id.cbAllowReadAndWriteFileAccess);
        click(fileAccess);
        // The click only requests the permission with code 567; the box stays unticked until the
        // request is granted.
        assertFalse(fileAccess.isChecked());
        assertEquals(567, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        // A denied answer keeps the box unticked, and a granted one ticks it.
        assertFalse(fileAccess.isChecked());
        click(fileAccess);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(fileAccess.isChecked());
    }

    @Test
    public void job10_exportWritesABackupThatImportReadsBackReplacingAllData() throws Exception {
        BillingServiceStandIn.setPurchased(true);
        MainActivity activity = startAnswered();
        VShoppingList saved = saveList("Weekend", "Apple");
        drawer(activity, 500);
        // Item 0 of the backup menu exports. The export runs as an AsyncTask, so the test waits
        // for it before counting files.
        pick(R.string.shell_backup_title, 0);
        finishAsyncTasks();
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles();
        // A single backup file is written to the app's documents folder, and the toast names its
        // path.
        assertEquals(1, files.length);
        assertEquals(activity.getString(R.string.shell_export_done, files[0].getAbsolutePath()),
            ShadowToast.getTextOfLatestToast());

        // a shared list's text file lies beside the backup; the chooser offers the backup alone
        drawer(activity, 1300);
        RecyclerView rows = content(activity).getView().findViewById(R.id.recycler_view);
        // Item 2 of the row's long-press menu writes the list's text file into the same folder,
        // making two files.
        assertTrue(rows.getChildAt(0).performLongClick());
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        settle();
        assertEquals(2, files[0].getParentFile().listFiles().length);

        // The data is changed before the import so that the replacement can be seen.
        repository.deleteShoppingList(saved);
        saveList("Other", "Pear");
        drawer(activity, 500);
        pick(R.string.shell_backup_title, 1);
        // Of the two files, only the backup is offered.
        assertEquals(1, dialog(R.string.shell_choose_backup_file).getListView().getCount());
        pick(R.string.shell_choose_backup_file, 0);
        finishAsyncTasks();
        assertEquals(text(R.string.shell_import_done), ShadowToast.getTextOfLatestToast());
        // The activity finishes after an import.
        assertTrue(activity.isFinishing());

        List<VShoppingList> lists = repository.getAllLists();
        // Only the backed-up data remains: one list "Weekend" holding Apple, Pear's list is gone,
        // and there are two categories, Uncategorized and Fruit.
        assertEquals(1, lists.size());
        assertEquals("Weekend", lists.get(0).getName());
        assertEquals("Apple", lists.get(0).getShoppingListProducts().get(0).getProduct().getName());
        assertEquals(1, repository.getAllProducts().size());
        assertEquals(2, repository.getAllCategories().size());
    }

    @Test
    public void importWithoutBackupFileTellsWhereItLooked() throws Exception {
        BillingServiceStandIn.setPurchased(true);
        MainActivity activity = startAnswered();
        drawer(activity, 500);
        pick(R.string.shell_backup_title, 1);
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // With no backup file, the toast names the folder that was searched.
        assertEquals(activity.getString(R.string.shell_no_backup_files, folder.toString()),
            ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job11_buyingEndsNotBoughtAndPremiumIsReadBackFromTheRepository() throws Exception {
        MainActivity activity = startAnswered();
        drawer(activity, 1000);
        assertEquals(text(R.string.shell_purchase_not_completed), ShadowToast.getTextOfLatestToast());
        // The failed purchase records no premium data but does record an update time.
        assertFalse(repository.hasData());
        assertNotNull(repository.getLastUpdate());
        assertTrue(drawerIds(activity).contains(1000));

        // Marking the purchase completed in the repository is enough for a restart to be premium:
        // items 1000, 1100 and 1500 vanish, 1200 appears and no ads load.
        repository.setCompleted(new FlagRequest(true));
        MainActivity restarted = start();
        assertEquals(List.of(100, 101, 105, 1300, 500, 600, 1200, 1600, 1700), drawerIds(restarted));
        assertEquals(0, ads(restarted).getChildCount());
        drawer(restarted, 1200);
        answer(R.string.shell_premium_info_title, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void recordedPremiumHoldsUntilTheStoreIsAskedAgainAfterFortyResumes() throws Exception {
        BillingServiceStandIn.setPurchased(true);
        startAnswered();
        // A premium start records the purchase in the repository.
        assertTrue(repository.hasData());
        BillingServiceStandIn.setPurchased(false);
        // While the store now reports no purchase, the recorded premium still holds on the next
        // start.
        assertTrue(start().isPremium());
        // At 40 resumes the next start asks the store again, which ends premium and clears the
        // record.
        SettingsStore.setOnResumeCalledCounter(40);
        assertFalse(start().isPremium());
        assertFalse(repository.hasData());
    }

    @Test
    public void job12_helpAndSupportOpenTheirPagesInTheBrowser() throws Exception {
        MainActivity activity = startAnswered();
        // Pairs of drawer id and the resource holding the page address the browser must open.
        int[][] pages = {{1600, R.string.shell_help_url}, {1700, R.string.shell_support_url}};
        for (int[] page : pages) {
            drawer(activity, page[0]);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(text(page[1]), browser.getDataString());
        }
    }

    @Test
    public void job13_appSetsUpCrashReportsWithTheirToast() throws Exception {
        startAnswered();
        assertNotNull(ACRA.getErrorReporter());
        // Crash reports are set up to tell the user with a toast that uses the app's crash text.
        assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());
        assertEquals(R.string.crash_toast_text, ACRA.getConfig().resToastText());
    }
}
