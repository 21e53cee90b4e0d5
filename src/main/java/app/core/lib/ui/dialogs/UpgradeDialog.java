/*
 * Fills StartupDialog's template with the why-buy text and replaces its single OK button with buy
 * and not-now buttons. Either button runs handOn, which clears the why-buy setting and moves the
 * start-up chain on.
 */
package app.core.lib.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.settings.SettingsStore;

import com.nerenaapps.purchasehelper.R;

/**
 * Why buy the premium version: either button hands on; the buy button then asks for the purchase.
 */
public class UpgradeDialog extends StartupDialog {

    public UpgradeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getTitleRes() {
        return R.string.shell_why_buy_title;
    }

    @Override
    protected int getMessageRes() {
        return R.string.shell_why_buy_text;
    }

    @Override
    protected void markShown() {
        SettingsStore.setShouldShowWhyBuyPremiumVersion(false);
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.shell_buy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // handOn runs first, so the setting is cleared and the chain moves on before the
                // purchase is asked for. listener must have been set through setListener, even
                // when a confirm callback is set.
                handOn();
                listener.onPurchaseRequested();
            }
        });
        builder.setNegativeButton(R.string.shell_not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Declining only hands on, with no purchase request.
                handOn();
            }
        });
    }
}
