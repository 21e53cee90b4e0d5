package app.ui.hint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.settings.SettingsStore;
import app.ui.picker.ActivityCallbacks;

import com.nerenaapps.purchasehelper.R;

/**
 * Explains the product dialog. Closing it with OK records that the hint has been shown, so it
 * comes only once, then calls onDone. build must run before show.
 */
public class HintDialog {

    private final Context context;
    private ActivityCallbacks callbacks;
    private AlertDialog dialog;

    public HintDialog(Context context) {
        this.context = context;
    }

    public void setCallbacks(ActivityCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void build() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.products_hint_title)
                .setMessage(R.string.products_hint_text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        SettingsStore.setShouldShowHelpInstructionDialog(false);
                        callbacks.onDone();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
