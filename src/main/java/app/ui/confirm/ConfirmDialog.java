package app.ui.confirm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ui.listeners.ConfirmListener;

import com.nerenaapps.purchasehelper.R;

/**
 * Asks whether a product that is on a shopping list shall be removed. "Yes" calls the callback,
 * "No" closes the dialog and nothing changes. build must run before show.
 */
public class ConfirmDialog {

    private final Context context;
    private ConfirmListener callback;
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    public void build() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.confirm_removal)
                .setMessage(R.string.products_product_is_on_a_list_remove_anyway)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
