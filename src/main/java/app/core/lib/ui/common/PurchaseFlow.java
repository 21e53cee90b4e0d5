package app.core.lib.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.settings.SettingsStore;

import com.nerenaapps.purchasehelper.R;

/**
 * The ad-consent choice a free user makes before the first ads load, and the way to the purchase.
 */
public class PurchaseFlow {

    private final Activity activity;
    private final MainListener listener;

    public PurchaseFlow(Activity activity, MainListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Asks for personalised or non-personalised ads, records the choice and that it was made, then
     * start-up goes on.
     */
    public void signIn() {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.shell_ad_consent_title)
            .setMessage(R.string.shell_ad_consent_text)
            .setCancelable(false)
            .setPositiveButton(R.string.shell_ads_personalised, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    recordConsent(true);
                }
            })
            .setNegativeButton(R.string.shell_ads_non_personalised, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    recordConsent(false);
                }
            })
            .show();
    }

    public void purchase() {
        listener.onPurchaseRequested();
    }

    private void recordConsent(boolean personalised) {
        SettingsStore.setShouldShowPersonalizedAds(personalised);
        SettingsStore.setHasMadeAdConsent(true);
        listener.startApp();
    }
}
