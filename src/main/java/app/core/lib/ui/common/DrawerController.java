/*
 * Wraps the drawer layout and its toggle. init looks both up and registers the toggle as the
 * drawer's listener, and the other methods forward to them, so each of those needs init to have
 * run first. setFragment only passes the fragment on to the listener.
 */
package app.core.lib.ui.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.core.lib.ui.callbacks.OnMenuActionListener;

import com.nerenaapps.purchasehelper.R;

/**
 * The navigation drawer of activity_main. init must run after setContentView.
 */
public class DrawerController {

    private final Activity activity;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    public DrawerController(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.shell_drawer_open, R.string.shell_drawer_close);
        // As a listener, the toggle follows the drawer's slides, opens and closes.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    public void openDrawer(int gravity) {
        drawerLayout.openDrawer(gravity);
    }

    public void closeDrawer(View drawerView) {
        drawerLayout.closeDrawer(drawerView);
    }

    public void syncState() {
        // Brings the toggle's indicator in line with whether the drawer is open, as needed after
        // the activity's state is restored.
        drawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarding the new configuration lets the toggle reload its resources.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the fragment through the host activity.
     */
    public void setFragment(Fragment fragment, OnMenuActionListener listener) {
        listener.onFragmentChanged(fragment);
    }
}
