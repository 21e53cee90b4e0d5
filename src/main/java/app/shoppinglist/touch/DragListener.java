package app.shoppinglist.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag of a row, called when its handle is touched.
 */
public interface DragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
