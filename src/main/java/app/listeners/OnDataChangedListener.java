package app.listeners;

/**
 * Told after a row changed data that the screen shows elsewhere (a ticked item changes the sums).
 */
public interface OnDataChangedListener {

    void onDataChanged();
}
