package app.core.lib.ui.callbacks;

/**
 * Told when the user confirmed, or when what was asked for was granted.
 */
public interface ConfirmCallback {
    void onConfirmed();
}
