package app.core.lib.ui.common;

import androidx.fragment.app.Fragment;

/**
 * What the premium version opens: the premium flag (ShoppingRepository.hasData) gates moving a
 * list to another date, and the maximum number of products differs. Every main screen is open to
 * free and premium users alike.
 */
public class FeatureChecker {

    public static final int FREE_MAX_PRODUCTS = 100;

    /**
     * The screen for the preferred view (home, products or the lists of one day).
     */
    public Fragment getMainFragment(boolean isPremium) {
        return FragmentFactory.createStartFragment();
    }

    public static int getMaxProducts(boolean isPremium) {
        return isPremium ? Integer.MAX_VALUE : FREE_MAX_PRODUCTS;
    }

    /**
     * isPremium is the repository's premium flag (hasData()).
     */
    public static boolean isEnabled(boolean isPremium) {
        return isPremium;
    }

    public static boolean isFeatureEnabled(boolean isPremium) {
        return isEnabled(isPremium);
    }
}
