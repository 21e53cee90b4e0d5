package app.ui.picker;

/**
 * A screen that shows items a picker dialog can change; the picker calls refresh after each change.
 */
public interface ItemPickerFragment {

    void refresh();
}
