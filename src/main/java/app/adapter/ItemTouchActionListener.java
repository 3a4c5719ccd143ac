/*
 * Callbacks that SwipeTouchCallback sends when a list row is dragged or swiped.
 */
package app.adapter;

public interface ItemTouchActionListener {

    void onItemMoved(int fromPosition,int toPosition);

    void onItemSwiped(int position);
}
