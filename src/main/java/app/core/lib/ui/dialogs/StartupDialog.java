package app.core.lib.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.core.lib.ui.callbacks.ConfirmCallback;
import app.core.lib.ui.common.MainListener;

import com.nerenaapps.purchasehelper.R;

/**
 * A dialog of the start-up chain: it shows its text, records that it was shown when the user
 * answers it, and hands on: to the confirm callback when one is set, or else to the listener's
 * startApp, which shows the next due dialog or the main screen.
 */
public abstract class StartupDialog {

    protected final Activity activity;
    protected MainListener listener;
    private ConfirmCallback confirmCallback;
    private AlertDialog dialog;

    protected StartupDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(MainListener listener) {
        this.listener = listener;
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    protected abstract int getTitleRes();

    protected abstract int getMessageRes();

    /** Records in SettingsStore that the dialog was shown. */
    protected abstract void markShown();

    /** Lets a dialog add a second button; the default dialog has only OK. */
    protected void addButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.shell_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                handOn();
            }
        });
    }

    public void build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle(getTitleRes())
            .setMessage(getMessageRes())
            .setCancelable(false);
        addButtons(builder);
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    protected void handOn() {
        markShown();
        if (confirmCallback != null) {
            confirmCallback.onConfirmed();
        } else {
            listener.startApp();
        }
    }
}
