package app.listeners;

/**
 * Told when a row of a list is tapped; the adapter keeps the selected row.
 */
public interface OnListActionListener {

    void onItemClick();
}
