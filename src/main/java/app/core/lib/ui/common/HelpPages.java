/*
 * Each public method reads a URL string resource and starts an ACTION_VIEW intent for it, leaving
 * the choice of app to the system.
 */
package app.core.lib.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nerenaapps.purchasehelper.R;

/**
 * Opens the help and support pages in the browser.
 */
public class HelpPages {

    public static void openHelp(Activity activity) {
        open(activity, R.string.shell_help_url);
    }

    public static void openSupport(Activity activity) {
        open(activity, R.string.shell_support_url);
    }

    private static void open(Activity activity, int urlRes) {
        // startActivity throws ActivityNotFoundException when no installed app can view the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlRes))));
    }
}
