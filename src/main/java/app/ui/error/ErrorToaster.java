/*
 * Shows a long toast of the given string resource using the application context, then logs the
 * exception's stack trace under this class's name.
 */
package app.ui.error;

import android.util.Log;
import android.widget.Toast;

import com.an.shoppinglisthelper.app.App;

public class ErrorToaster {

    private static final String TAG = ErrorToaster.class.getName();

    public static void showError(int error_msg_resource, Exception e) {
        Toast.makeText(App.getContext(), App.getContext().getResources().getString(error_msg_resource), Toast.LENGTH_LONG).show();
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
