package app.shoppinglist.touch;

/**
 * An adapter whose rows can be moved by ItemTouchCallback.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
