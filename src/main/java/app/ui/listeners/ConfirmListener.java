package app.ui.listeners;

/**
 * Told when the user confirms a ConfirmDialog.
 */
public interface ConfirmListener {

    void onConfirm();
}
