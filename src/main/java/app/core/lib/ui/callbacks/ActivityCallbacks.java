package app.core.lib.ui.callbacks;

/**
 * A screen that can start its activity again, so that every screen reloads what it shows.
 */
public interface ActivityCallbacks {
    void restartActivity();
}
