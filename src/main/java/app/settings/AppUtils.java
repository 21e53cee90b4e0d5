/*
 * Static helpers that read a string resource through the application context and return the
 * current time.
 */
package app.settings;

import com.an.shoppinglisthelper.app.App;

import java.util.Date;

public class AppUtils {
    public static String getStringResource(int resourceId) {
        return App.getContext().getResources().getString(resourceId);
    }

    public static Date getCurrentDate() {
        return new Date();
    }
}
