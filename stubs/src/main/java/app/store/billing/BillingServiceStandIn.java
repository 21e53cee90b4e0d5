/*
 * Stand-in for the app store's billing service: the store's own client is not part of this build.
 * It keeps no key and reaches no store. It answers "not bought" for every product unless a test's
 * own call to setPurchased(true) says otherwise, and every purchase it is asked to launch ends not
 * bought (as if the user cancelled), which it tells its listener.
 */
package app.store.billing;

import android.app.Activity;
import android.content.Context;

public class BillingServiceStandIn {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** Told the result of each purchase flow. */
    public interface PurchaseListener {
        void onPurchaseFinished(int resultCode, String productId);
    }

    /** Told when the connection to the service is set up. */
    public interface ConnectionListener {
        void onConnected(int resultCode);
    }

    private static boolean purchased = false;

    private final PurchaseListener purchaseListener;
    private boolean connected = false;

    public BillingServiceStandIn(Context context, PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /** For tests only: what the service answers about every product from now on. */
    public static void setPurchased(boolean value) {
        purchased = value;
    }

    public void startConnection(ConnectionListener listener) {
        connected = true;
        listener.onConnected(RESULT_OK);
    }

    public boolean isReady() {
        return connected;
    }

    public boolean isPurchased(String productId) {
        return purchased;
    }

    public void launchPurchaseFlow(Activity activity, String productId) {
        purchaseListener.onPurchaseFinished(RESULT_USER_CANCELED, productId);
    }
}
