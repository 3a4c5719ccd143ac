/*
 * Configures ItemTouchHelper for a list whose row moves and swipes are reported to an
 * ItemTouchActionListener. Rows may be dragged up or down and swiped toward the end edge. Swipe
 * and long-press drag are both turned off, so a drag or swipe must be started through the
 * ItemTouchHelper directly.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView侧滑操作的处理类
 */
public class SwipeTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchActionListener listener;
    private Context context;
    Paint paint = new Paint();

    public SwipeTouchCallback(ItemTouchActionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Drag settle animations take 200 ms; every other animation type, such as a swipe, takes
        // 350 ms.
        if(animationType== ItemTouchHelper.ANIMATION_TYPE_DRAG){
            return 200;
        }
        return 350;
    }

    @Override
    public int getBoundingBoxMargin() {
        return super.getBoundingBoxMargin();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.END);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A row may only move over rows of the same view type; on success the listener receives
        // both adapter positions.
        if(source.getItemViewType() != target.getItemViewType()){
            return false;
        }
        listener.onItemMoved(source.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The swipe direction i is ignored; only the row's adapter position is passed on.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
