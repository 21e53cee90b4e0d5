package app.core.lib.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.lib.ui.callbacks.ConfirmCallback;

/**
 * Asks for file read and write access (request code 567). The callback of a request runs at once
 * when access is held, or else when the user grants it (process, from onRequestPermissionsResult).
 */
public class PermissionHelper {

    public enum PermissionRequest {
        REQUEST_READ_AND_WRITE_FILE_PERMISSION
    }

    public static final int REQUEST_CODE = 567;
    private static final String[] FILE_PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The callback of the request that waits for the user's answer. */
    private static ConfirmCallback pendingCallback;

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static boolean hasFileAccess(Activity activity) {
        for (String permission : FILE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(ConfirmCallback callback) {
        if (hasFileAccess(activity)) {
            callback.onConfirmed();
        } else {
            pendingCallback = callback;
            ActivityCompat.requestPermissions(activity, FILE_PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * When every permission asked for was granted, runs the waiting request's callback, or the
     * given one when none waits.
     */
    public void process(ConfirmCallback callback, String[] permissions, int[] grantResults) {
        ConfirmCallback waiting = pendingCallback;
        pendingCallback = null;
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        (waiting != null ? waiting : callback).onConfirmed();
    }
}
