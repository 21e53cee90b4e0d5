package app.core.lib.ui.common;

/**
 * The main screen's host as the start-up dialogs and the purchase flow see it.
 */
public interface MainListener {

    /** Goes on with start-up: the next due dialog, or else the main screen. */
    void startApp();

    /** Asks for the purchase of the premium version. */
    void onPurchaseRequested();
}
