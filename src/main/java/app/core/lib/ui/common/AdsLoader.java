package app.core.lib.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.settings.SettingsStore;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nerenaapps.purchasehelper.R;

/**
 * The banner at the foot of the main screen: shown to a free user who has made the ad-consent
 * choice, not personalised when the user chose so; never shown to a premium user.
 */
public class AdsLoader {

    /**
     * Replaces the banner in the container (the old one is destroyed) and returns the new one, or
     * null when no ad is shown.
     */
    public static AdView load(Activity activity, AdView oldAdView, boolean isPremium, LinearLayout container) {
        if (oldAdView != null) {
            oldAdView.destroy();
        }
        container.removeAllViews();
        if (isPremium || !SettingsStore.hasMadeAdConsent()) {
            container.setVisibility(View.GONE);
            return null;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.shell_ad_unit_id));
        container.addView(adView);
        container.setVisibility(View.VISIBLE);

        AdRequest.Builder request = new AdRequest.Builder();
        if (!SettingsStore.shouldShowPersonalizedAds()) {
            // "npa" = 1 asks the ad network for non-personalised ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView.loadAd(request.build());
        return adView;
    }
}
