package app.core.lib.billing;

/**
 * The app store's billing as the app sees it: whether the user has the premium version, and the
 * purchase of it.
 */
public interface BillingManager {

    /** Told when the premium state changed, so that the screens can follow it. */
    interface Listener {
        void onRestartRequested();
    }

    void initialize();

    void setStatusListener(Listener listener);

    /** One purchase only: set it again before each launchPurchase. */
    void setPurchaseListener(Listener listener);

    boolean isReady();

    void resume();

    boolean isPremium();

    void launchPurchase();
}
