package app.core.lib.ui.common;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.calendar.month.MonthCalendarFragment;
import app.calendar.month.ProductsFragment;
import app.calendar.month.ShoppingListsFragment;
import app.settings.SettingsStore;

import com.nerenaapps.purchasehelper.R;

/**
 * Puts a fragment into the main screen's content (R.id.flContent) and makes the top screens:
 * home is the month calendar, 101 the products, 1300 the lists of one day.
 */
public class FragmentFactory {

    private final FragmentManager fragmentManager;

    public FragmentFactory(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
    }

    public void replaceFragment(Fragment fragment) {
        fragmentManager.beginTransaction()
            .replace(R.id.flContent, fragment, getFragmentName(fragment))
            .commit();
    }

    /**
     * The name a fragment is logged under for analytics (and tagged with in the content).
     */
    public static String getFragmentName(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    public static Fragment getHomeFragment() {
        return new MonthCalendarFragment();
    }

    public static Fragment createHomeFragment() {
        return getHomeFragment();
    }

    /**
     * Opened as a top screen: its products are configured, not picked for a list.
     */
    public static Fragment getProductsFragment() {
        Fragment fragment = new ProductsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("SOURCE_FRAGMENT", "MainActivity");
        fragment.setArguments(arguments);
        return fragment;
    }

    public static Fragment getCalendarFragment() {
        return new MonthCalendarFragment();
    }

    public static Fragment getShoppingListsFragment() {
        return new ShoppingListsFragment();
    }

    /**
     * The screen for an id of the drawer (100 home, 101 products, 105 month calendar, 1300 lists
     * of one day); any other id gives home.
     */
    public static Fragment getFragment(int viewId) {
        switch (viewId) {
            case 101:
                return getProductsFragment();
            case 105:
                return getCalendarFragment();
            case 1300:
                return getShoppingListsFragment();
            default:
                return getHomeFragment();
        }
    }

    /**
     * The screen the user chose to start on (SettingsStore.getPreferredView).
     */
    public static Fragment createStartFragment() {
        return getFragment(SettingsStore.getPreferredView());
    }

    /**
     * Where a screen goes when it has nothing to show.
     */
    public static Fragment createDefaultFragment() {
        return createStartFragment();
    }
}
