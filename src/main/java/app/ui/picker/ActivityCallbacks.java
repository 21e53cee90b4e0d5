package app.ui.picker;

/**
 * Told when the user has read and closed a HintDialog.
 */
public interface ActivityCallbacks {

    void onDone();
}
