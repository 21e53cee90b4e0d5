package app.core.lib.ui.common;

import android.content.Context;

import app.core.lib.ui.navigation.NavigationItem;

import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;

/**
 * The drawer's entries, in the order the drawer shows them. The screens, the premium entries
 * (500, 600; they refuse a free user), help and support always show; a free user gets the
 * purchase entries (1000, 1100, and 1500 while the detailed month view is locked), a premium user
 * the premium-info entry (1200). Products show while any may be kept.
 */
public class MenuItemsFactory {

    public static ArrayList<NavigationItem> create(Context context, boolean isPremium, int maxProducts,
                                                   boolean isDetailedMonthViewUnlocked) {
        ArrayList<NavigationItem> items = new ArrayList<>();
        add(items, context, 100, R.string.shell_nav_home);
        if (maxProducts > 0) {
            add(items, context, 101, R.string.shell_nav_products);
        }
        add(items, context, 105, R.string.shell_nav_month_calendar);
        add(items, context, 1300, R.string.shell_nav_day_lists);
        add(items, context, 500, R.string.shell_nav_backup);
        add(items, context, 600, R.string.shell_nav_settings);
        if (isPremium) {
            add(items, context, 1200, R.string.shell_nav_premium_info);
        } else {
            add(items, context, 1000, R.string.shell_nav_buy);
            add(items, context, 1100, R.string.shell_nav_why_buy);
            if (!isDetailedMonthViewUnlocked) {
                add(items, context, 1500, R.string.shell_nav_unlock_month_view);
            }
        }
        add(items, context, 1600, R.string.shell_nav_help);
        add(items, context, 1700, R.string.shell_nav_support);
        return items;
    }

    private static void add(ArrayList<NavigationItem> items, Context context, int id, int titleRes) {
        items.add(new NavigationItem(id, context.getString(titleRes), 0));
    }
}
