/*
 * Drives drag-to-reorder and drag-to-delete for the favourite emoji grid through ItemTouchHelper.
 * Position 0 never moves and nothing can move onto it. Moves swap entries in the shared data list.
 * onSelectedChanged records the dragged item, onChildDraw tracks whether it is over the delete
 * zone below the list, and clearView reports the deletion and resets state. The optional
 * DragListener receives drag start and end, zone enter and leave, the item to delete, and a final
 * clearView call.
 */
package com.alrerix.yyim.logic.chat_root;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.adapter.ColFaceEmojiAdapter;
import com.alrerix.yyim.bean.FaceEmojiBean;

import java.util.Collections;
import java.util.List;

/**
 * 收藏表情的拖动排序与拖到底部删除：第一项（“添加”）不可拖动；拖到列表底部之外松手即删除该项。
 */
public class MyCallBack extends ItemTouchHelper.Callback
{
	public interface DragListener
	{
		void deleteState(boolean delete);

		void dragState(boolean start);

		void delItem(FaceEmojiBean item);

		void clearView();
	}

	private final ColFaceEmojiAdapter adapter;
	private final List<FaceEmojiBean> data;
	private DragListener dragListener;
	private boolean inDeleteZone;
	private FaceEmojiBean dragging;

	public MyCallBack(ColFaceEmojiAdapter adapter, List<FaceEmojiBean> data, List<FaceEmojiBean> sameData)
	{
		this.adapter = adapter;
		this.data = data;
	}

	public void setDragListener(DragListener dragListener)
	{
		this.dragListener = dragListener;
	}

	@Override
	public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
	{
		// Returning 0 disables drag for the first cell, so it cannot be picked up.
		if (viewHolder.getLayoutPosition() == 0)
			return 0;
		// Drag is allowed in all four directions for a grid; swipe flags are 0, so onSwiped is
		// never triggered.
		int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		return makeMovementFlags(drag, 0);
	}

	@Override
	public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to)
	{
		int a = from.getAdapterPosition(), b = to.getAdapterPosition();
		// Refuses a drop onto position 0, keeping the first cell in place.
		if (b == 0)
			return false;
		// Each step swaps two neighbours, so one long drag shifts the item cell by cell through
		// the list.
		Collections.swap(data, a, b);
		adapter.notifyItemMoved(a, b);
		return true;
	}

	@Override
	public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
	{
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
	{
		super.onSelectedChanged(viewHolder, actionState);
		if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null)
		{
			// The item is captured at drag start, because its position changes while it moves.
			dragging = data.get(viewHolder.getAdapterPosition());
			if (dragListener != null)
				dragListener.dragState(true);
		}
	}

	@Override
	public void onChildDraw(@NonNull android.graphics.Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
			float dX, float dY, int actionState, boolean isCurrentlyActive)
	{
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		// The zone is entered when the item's bottom plus its drag offset passes the RecyclerView
		// height. For example, bottom 300 with dY 120 gives 420, which is past a height of 400, so
		// it is in the zone.
		boolean now = viewHolder.itemView.getBottom() + dY > recyclerView.getHeight();
		// The listener hears only changes of state, not every frame.
		if (now != inDeleteZone && dragListener != null)
			dragListener.deleteState(now);
		inDeleteZone = now;
	}

	@Override
	public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
	{
		super.clearView(recyclerView, viewHolder);
		if (dragListener != null)
		{
			dragListener.dragState(false);
			// Deletion is requested only if the drop happened inside the zone; the listener does
			// the actual removal.
			if (inDeleteZone && dragging != null)
				dragListener.delItem(dragging);
			dragListener.clearView();
		}
		// Reset even without a listener, so the next drag starts outside the zone with no item
		// recorded.
		inDeleteZone = false;
		dragging = null;
	}
}
