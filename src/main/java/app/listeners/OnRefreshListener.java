package app.listeners;

/**
 * Told when a drag has ended, so the new order can be taken over and saved.
 */
public interface OnRefreshListener {

    void onRefresh();
}
