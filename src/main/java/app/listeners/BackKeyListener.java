package app.listeners;

import android.view.ContextMenu;
import android.view.View;

/**
 * Builds the context menu of a row that was long-pressed.
 */
public interface BackKeyListener {

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
}
