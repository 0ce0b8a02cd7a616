/*
 * Wires drag-to-reorder into a RecyclerView. ItemTouchHelper calls this callback, which allows
 * only vertical drags and no swipes, and it passes each move, selection and release on to the
 * adapter's contract methods. The adapter starts every drag itself, so the callback never begins
 * one on its own.
 */
package kr.co.belmeto.hsolution.edu.module;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 첨부파일 목록(RecyclerView)의 순서를 끌어서 바꾸는 ItemTouchHelper.Callback.
 * 끌기는 어댑터가 ItemTouchHelper.startDrag() 로 시작하며, 이동/선택/해제를 어댑터(ItemTouchHelperContract)에 알린다.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    /**
     * 끌기로 순서를 바꾸는 어댑터가 구현한다.
     */
    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(RecyclerView.ViewHolder viewHolder);

        void onRowClear(RecyclerView.ViewHolder viewHolder);
    }

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    /**
     * Returning false means a drag starts only when the adapter calls startDrag() from its own
     * long-click listener.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // 어댑터가 항목을 길게 누르면 startDrag() 한다.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only up and down are allowed. Swipe flags are 0, which matches isItemViewSwipeEnabled
        // returning false, so onSwiped is never reached.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the adapter has already moved the item. Either
        // binding position can be NO_POSITION during layout changes, and the adapter's onRowMoved
        // checks for that.
        mAdapter.onRowMoved(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends, IDLE arrives with a null holder, so only the start of an action
        // reaches onRowSelected. The release is handled in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            mAdapter.onRowSelected(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // This runs after the drag and its settle animation finish, and the adapter restores the
        // row's look here.
        super.clearView(recyclerView, viewHolder);
        mAdapter.onRowClear(viewHolder);
    }
}
