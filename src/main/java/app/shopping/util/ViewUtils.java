package app.shopping.util;

import android.app.Activity;
import android.app.Dialog;

public class ViewUtils {

    /**
     * True while the activity can still show a window: set, not finishing and not destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Dismisses a showing dialog. A finishing activity still takes the dismissal (a fragment
     * detaching from it must not leave its dialog open); a destroyed one has no window left.
     */
    public static void dismissDialog(Dialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
