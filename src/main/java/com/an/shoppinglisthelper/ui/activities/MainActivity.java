/*
 * Main screen that ties together a navigation drawer, a fragment container, banner ads and
 * billing. onCreate runs initActivity, which builds the repository, the drawer, billing and the
 * click listeners. On a fresh start it then runs the startup flow: a promo dialog whose
 * confirmation leads to startApp, or startApp directly. startApp uses the premium state and stored
 * flags to choose exactly one of: sign-in, the theme dialog, the upgrade dialog, the trial dialog
 * or the main fragment. Drawer items and header buttons map numeric ids to fragments, dialogs or
 * pages. Premium state is always read from billingManager, so initBilling must run before anything
 * calls isPremium.
 */
package com.an.shoppinglisthelper.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.lib.billing.BillingManager;
import app.core.lib.billing.GoogleBillingManager;
import app.errors.ErrorReporter;
import app.settings.AppDates;
import app.settings.AppUtils;
import app.settings.CallCounter;
import app.settings.SettingsStore;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shoppinglist.adapter.NavigationAdapter;
import app.core.lib.ui.callbacks.ActivityCallbacks;
import app.core.lib.ui.callbacks.ConfirmCallback;
import app.core.lib.ui.callbacks.OnMenuActionListener;
import app.core.lib.ui.common.ActivityResultHandler;
import app.core.lib.ui.common.AdsLoader;
import app.core.lib.ui.common.DrawerController;
import app.core.lib.ui.common.FeatureChecker;
import app.core.lib.ui.common.FragmentFactory;
import app.core.lib.ui.common.HelpPages;
import app.core.lib.ui.common.MainListener;
import app.core.lib.ui.common.MenuItemsFactory;
import app.core.lib.ui.common.PermissionHelper;
import app.core.lib.ui.common.PremiumFeatureOpener;
import app.core.lib.ui.common.PurchaseFlow;
import app.core.lib.ui.dialogs.PromoDialog;
import app.core.lib.ui.dialogs.ThemeDialog;
import app.core.lib.ui.dialogs.TrialDialog;
import app.core.lib.ui.dialogs.UpgradeDialog;
import app.calendar.month.BaseFragment;
import app.calendar.month.ShoppingListFragment;
import app.calendar.month.ShoppingListsFragment;
import app.core.lib.ui.navigation.NavigationItem;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;

public class MainActivity extends BaseNavigationActivity implements AdapterView.OnItemClickListener,
    View.OnClickListener, ActivityCallbacks, OnMenuActionListener, MainListener, BillingManager.Listener {

    private static final String TAG = MainActivity.class.getName();
    /**
     * Created lazily by ensureFragmentSwitcher, so showFragment works whichever of the two runs
     * first.
     */
    private FragmentFactory fragmentSwitcher;
    private AdView adView;
    private FirebaseAnalytics analytics;
    private DrawerController menuManager;
    /**
     * Created on first use in showMainFragment; it picks the main fragment from the premium flag.
     */
    private FeatureChecker sideMenu;
    /**
     * Holds the SettingsStore built in initActivity; incrementLaunchCounter reads its resume
     * count, and billing receives it as well.
     */
    private CallCounter launchCounter;
    /**
     * Stays null until initActivity assigns it, which happens before initBilling because the
     * billing manager is built with it.
     */
    private ShoppingRepository iapManager = null;
    /**
     * Sole source of isPremium, so any premium check made before initBilling has run has no
     * manager to ask.
     */
    private BillingManager billingManager;

    /**
     * Runs only from onCreate on a fresh start; either way startApp runs, now or after the promo
     * dialog is confirmed.
     */
    private void initStartupFlow() {
        if (SettingsStore.shouldShowInfoThatCreatorCannotBeHeldResponsible()) {
            showPromoDialog();
        } else {
            startApp();
        }
    }

    private void ensureFragmentSwitcher() {
        if (this.fragmentSwitcher == null) {
            this.fragmentSwitcher = new FragmentFactory(getSupportFragmentManager(), this);
        }
    }

    /**
     * This activity registers as both the status listener and the purchase listener, after
     * initialize has been called.
     */
    private void initBilling() {
        billingManager = new GoogleBillingManager(this, iapManager, launchCounter);
        billingManager.initialize();
        billingManager.setStatusListener(this);
        billingManager.setPurchaseListener(this);
    }

    private void initPreferences() {
        // Refreshes the shared static current date each time startApp runs.
        AppDates.currentDate = AppUtils.getCurrentDate();
    }

    private void setClickListeners() {
        getSettingsMenuButton().setOnClickListener(this);
        getSubMenuButton().setOnClickListener(this);
        getProductsView().setOnClickListener(this);
        getHomeButton().setOnClickListener(this);
    }

    private void openSupportPage() {
        HelpPages.openSupport(this);
    }

    private void startSignIn() {
        new PurchaseFlow(this, this)
            .signIn();
    }

    private boolean isBillingReady() {
        return this.billingManager.isReady();
    }

    private boolean shouldShowTrialDialog() {
        return !isPremium() && SettingsStore.shouldShowNewFunctionsDialog();
    }

    private boolean shouldShowSubscriptionDialog() {
        return !billingManager.isPremium() && SettingsStore.shouldShowWhyBuyPremiumVersion();
    }

    private boolean shouldShowPremiumDialog() {
        return billingManager.isPremium() && SettingsStore.shouldShowYouHaveThePremiumVersion();
    }

    /**
     * The returned view replaces the field, so that onPause, onResume and onDestroy act on the
     * latest ad view.
     */
    private void loadAds() {
        adView = AdsLoader.load(this, adView, isPremium(), getAdContainer());
    }

    private void startPurchaseFlow() {
        new PurchaseFlow(this, this)
            .purchase();
    }

    /**
     * startApp runs on this path only through the confirm callback.
     */
    private void showPromoDialog() {
        PromoDialog promoDialog = new PromoDialog(this);
        promoDialog.setListener(this);
        promoDialog.setConfirmCallback(new ConfirmCallback() {

            @Override
            public void onConfirmed() {
                MainActivity.this.startApp();
            }
        });
        promoDialog.build();
        promoDialog.show();
    }

    private void showTrialDialog() {
        TrialDialog trialDialog = new TrialDialog(this);
        trialDialog.setListener(this);
        trialDialog.build();
        trialDialog.show();
    }

    private void openHelpPage() {
        HelpPages.openHelp(this);
    }

    private void openDrawer() {
        this.menuManager.openDrawer(Gravity.START);
    }

    /**
     * Shows the same dialog as showSubscriptionDialog; drawer id 1100 reaches it through this
     * method, and startApp reaches it through the other.
     */
    private void showFirstUpgradeDialog() {
        UpgradeDialog upgradeDialog = new UpgradeDialog(this);
        upgradeDialog.setListener(this);
        upgradeDialog.build();
        upgradeDialog.show();
    }

    private void showSubscriptionDialog() {
        UpgradeDialog upgradeDialog = new UpgradeDialog(this);
        upgradeDialog.setListener(this);
        upgradeDialog.build();
        upgradeDialog.show();
    }

    private void showThemeDialog() {
        ThemeDialog themeDialog = new ThemeDialog(this);
        themeDialog.setListener(this);
        themeDialog.build();
        themeDialog.show();
    }

    private void showMainFragment() {
        if (this.sideMenu == null) {
            this.sideMenu = new FeatureChecker();
        }
        showFragment(this.sideMenu.getMainFragment(isPremium()));
    }

    /**
     * Order matters here: launchCounter and iapManager must exist before initBilling, and
     * setupDrawerList calls isPremium, so it must follow initBilling.
     */
    private void initActivity() {
        this.launchCounter = new SettingsStore(this);
        ensureFragmentSwitcher();
        iapManager = ShoppingRepositoryFactory.create();
        this.menuManager = new DrawerController(this);
        this.analytics = FirebaseAnalytics.getInstance(this);

        // First-run gate: the inventory refresh runs only until the app is marked initialized, and
        // the mark is set only after the refresh returns.
        if (!SettingsStore.isAppInitialized(this)) {
            initInventory();
            SettingsStore.markAppInitialized(this);
        }

        initBilling();
        setupDrawerList();
        setClickListeners();
    }

    /**
     * Billing is resumed only once the manager reports ready.
     */
    private void resumeBilling() {
        if (isBillingReady()) {
            this.billingManager.resume();
        }
    }

    private void closeDrawer() {
        this.menuManager.closeDrawer(getDrawerList());
    }

    /**
     * Any exception from the refresh is passed to ErrorReporter.logAndThrow.
     */
    private void initInventory() {
        try {
            iapManager.refresh();
        } catch (Exception ex) {
            ErrorReporter.logAndThrow(ex);
        }
    }

    /**
     * The adapter is filled from buildDrawerItems, and onItemClick rebuilds that same list to look
     * up the clicked position, so both builds must yield the same order.
     */
    private void setupDrawerList() {
        this.menuManager.init();
        getDrawerList().setOnItemClickListener(this);
        NavigationAdapter adapter = new NavigationAdapter(this, buildDrawerItems());
        getDrawerList().setAdapter(adapter);
    }

    private void openPremiumFeature() {
        if (isPremium()) {
            PremiumFeatureOpener.open(this);
        } else {
            Toast.makeText(this,
                AppUtils.getStringResource(R.string.this_function_is_only_for_premium_users),
                Toast.LENGTH_SHORT).show();
        }
    }

    private ImageButton getSettingsMenuButton() {
        return (ImageButton) findViewById(R.id.btnSettingsMenu);
    }

    private ImageButton getSubMenuButton() {
        return (ImageButton) findViewById(R.id.btnSubMenu);
    }

    private TextView getProductsView() {
        return (TextView) findViewById(R.id.tvProducts);
    }

    private LinearLayout getAdContainer() {
        return (LinearLayout) findViewById(R.id.llAdViewContainer);
    }

    private ListView getDrawerList() {
        return ((ListView) findViewById(R.id.left_drawer));
    }

    /**
     * The item set depends on three inputs: the premium flag, the product limit for that flag, and
     * whether the detailed month view is unlocked.
     */
    private ArrayList<NavigationItem> buildDrawerItems() {
        return MenuItemsFactory.create(this,
            isPremium(),
            FeatureChecker.getMaxProducts(isPremium()),
            SettingsStore.isDetailedCalendarMonthViewUnlocked(this));
    }

    private ImageView getHomeButton() {
        return (ImageView) findViewById(R.id.ivHome);
    }

    /**
     * Forwards the click to whichever fragment currently fills flContent; any other fragment type
     * ignores it.
     */
    private void showSubMenu(int itemId, View view) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (fragment instanceof ShoppingListsFragment) {
            ((ShoppingListsFragment) fragment).onItemViewClick(itemId, view);
        } else if (fragment instanceof ShoppingListFragment) {
            ((ShoppingListFragment) fragment).onPopupRequested(itemId, view);
        }
    }

    private void handlePermissionResult(String[] permissions, int[] grantResults) {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.process(new ConfirmCallback() {

            @Override
            public void onConfirmed() {
            }
        }, permissions, grantResults);
    }

    private void openPremiumSettings() {
        if (isPremium()) {
            PremiumFeatureOpener.openSettings(this);
        } else {
            Toast.makeText(this,
                AppUtils.getStringResource(R.string.this_function_is_only_for_premium_users),
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stored resume count and writes it back plus one, for example 4 becomes 5; the log
     * line then reads the count again.
     */
    private void incrementLaunchCounter() {
        SettingsStore.setOnResumeCalledCounter(this.launchCounter.getOnResumeCounter() + 1);
        Log.e(TAG, "Counter" + this.launchCounter.getOnResumeCounter());
    }

    /**
     * The checks are ordered and the first match wins. For example, a non-premium user with no ad
     * consent goes to sign-in, and no ads are loaded; a premium user whose flag is set gets the
     * theme dialog. Every other branch loads ads before showing its dialog or the main fragment.
     */
    @Override
    public void startApp() {
        try {
            initPreferences();
            if (!isPremium() && !SettingsStore.hasMadeAdConsent()) {
                startSignIn();
            } else if (shouldShowPremiumDialog()) {
                loadAds();
                showThemeDialog();
            } else if (shouldShowSubscriptionDialog()) {
                loadAds();
                showSubscriptionDialog();
            } else if (shouldShowTrialDialog()) {
                loadAds();
                showTrialDialog();
            } else {
                loadAds();
                showMainFragment();
            }
        } catch (Exception ex) {
            ErrorReporter.logAndThrow(ex);
        }
    }

    /**
     * Lets the drawer controller place the fragment, then closes the drawer, so callers in
     * onItemClick need not close it themselves.
     */
    public void navigateTo(Fragment fragment) {
        trackScreen(fragment.getClass().getSimpleName());
        this.menuManager.setFragment(fragment, this);
        closeDrawer();
    }

    /**
     * Logs the analytics event first, then registers the purchase listener again before starting
     * the purchase.
     */
    protected void trackPurchaseClick() {
        Bundle bundle = new Bundle();
        bundle.putString("did_press", "yes");
        this.analytics.logEvent("pressed_buy_subscription", bundle);
        billingManager.setPurchaseListener(this);
        billingManager.launchPurchase();
    }

    @Override
    public void onRestartRequested() {
        restartActivity();
    }

    @Override
    public void onPurchaseRequested() {
        trackPurchaseClick();
    }

    @Override
    public void onFragmentChanged(Fragment fragment) {
        showFragment(fragment);
    }

    /**
     * Restarts with the same intent, so its extras carry over into the new instance.
     */
    @Override
    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Only the read-and-write file permission is handled; any other request kind throws a
     * RuntimeException.
     */
    @Override
    public void requestPermission(PermissionHelper.PermissionRequest permissionRequest, ConfirmCallback confirmCallback) {
        switch (permissionRequest) {
            case REQUEST_READ_AND_WRITE_FILE_PERMISSION:
                PermissionHelper permissionHelper = new PermissionHelper(this);
                permissionHelper.request(confirmCallback);
                break;
            default:
                throw new RuntimeException("Permission request code not implemented");
        }
    }

    @Override
    public void setSubMenuVisibility(int visibility) {
        getSubMenuButton().setVisibility(visibility);
    }

    /**
     * Each switch is logged to analytics under the fragment's name before the replacement.
     */
    @Override
    public void showFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment", FragmentFactory.getFragmentName(fragment));
        this.analytics.logEvent("switch_fragment", bundle);
        ensureFragmentSwitcher();
        this.fragmentSwitcher.replaceFragment(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHandler.handle(this, getSupportFragmentManager(), requestCode, resultCode, data);
    }

    /**
     * Matches by view identity. The home and products buttons also store preferred view 100 or
     * 101, the same ids the drawer uses.
     */
    @Override
    public void onClick(View view) {
        if (view == findViewById(R.id.btnSettingsMenu)) {
            openDrawer();
        } else if (view == findViewById(R.id.btnSubMenu)) {
            showSubMenu(1, view);
        } else if (view == findViewById(R.id.ivHome)) {
            SettingsStore.setPreferredView(100);
            showFragment(FragmentFactory.getHomeFragment());
        } else if (view == findViewById(R.id.tvProducts)) {
            SettingsStore.setPreferredView(101);
            showFragment(FragmentFactory.getProductsFragment());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.menuManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initActivity();
        // A recreated activity skips the startup flow, so dialogs and startApp are not replayed,
        // for example after rotation.
        if (savedInstanceState == null) {
            initStartupFlow();
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Ids 100 and 1300 also store the preferred view, while 101 and 105 only navigate. Items that
     * open a dialog, a page or a purchase close the drawer themselves, because navigateTo is not
     * called for them.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NavigationItem item = buildDrawerItems().get(position);
        switch (item.getId()) {
            case 100:
                SettingsStore.setPreferredView(item.getId());
                navigateTo(FragmentFactory.getHomeFragment());
                break;
            case 101:
                navigateTo(FragmentFactory.getProductsFragment());
                break;
            case 105:
                navigateTo(FragmentFactory.getCalendarFragment());
                break;
            case 500:
                closeDrawer();
                openPremiumFeature();
                break;
            case 600:
                closeDrawer();
                openPremiumSettings();
                break;
            case 1000:
                closeDrawer();
                trackPurchaseClick();
                break;
            case 1100:
                closeDrawer();
                showFirstUpgradeDialog();
                break;
            case 1200:
                closeDrawer();
                showThemeDialog();
                break;
            case 1300:
                SettingsStore.setPreferredView(item.getId());
                navigateTo(FragmentFactory.getShoppingListsFragment());
                break;
            case 1500:
                closeDrawer();
                startPurchaseFlow();
                break;
            case 1600:
                closeDrawer();
                openHelpPage();
                break;
            case 1700:
                closeDrawer();
                openSupportPage();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
        // Before a screen is shown, the activity handles the key as by default.
        if (!(fragment instanceof BaseFragment))
            return super.onKeyDown(keyCode, event);
        // The fragment's return value decides whether the key counts as consumed.
        return ((BaseFragment) fragment).onKey(keyCode, event);
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer toggle once the activity's state has been restored.
        this.menuManager.syncState();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes get only the default handling in super.
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            handlePermissionResult(permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs on every resume, not only at launch, so the count covers returns to the app as
        // well.
        incrementLaunchCounter();
        // Ads load here only for non-premium users who have given consent; startApp handles the
        // first load.
        if (!isPremium() && SettingsStore.hasMadeAdConsent()) {
            loadAds();
        }
        if (this.adView != null) {
            this.adView.resume();
        }
        super.onResume();
        // Billing resumes after super.onResume has returned.
        resumeBilling();
    }

    public boolean isPremium() {
        return this.billingManager.isPremium();
    }

    private void trackScreen(String screenName) {
    }
}
