// Stand-in for the ccdyngridview library's grid: a long press on a cell starts a drag; lifting it over the delete
// zone deletes the cell, over another cell swaps the two. The listener hears each step.
package net.pocketmagic.android.ccdyngridview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class DynGridView extends GridView implements AdapterView.OnItemLongClickListener {

	public interface DynGridViewListener {
		void onDragStart();

		void onDragStop();

		void onItemsChanged(int positionOne, int positionTwo);

		void onItemDeleted(int position, int id);
	}

	private DynGridViewListener listener;
	private DeleteZone deleteView;
	private DragController dragController;
	private int dragged = INVALID_POSITION;

	public DynGridView(Context context) {
		super(context);
		setOnItemLongClickListener(this);
	}

	public void setDynGridViewListener(DynGridViewListener listener) {
		this.listener = listener;
	}

	public void setDeleteView(DeleteZone deleteView) {
		this.deleteView = deleteView;
	}

	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	/** The panel keeps swiping off; this grid has no swipe gestures. */
	public void setSwipeEnabled(boolean enabled) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (dragController == null) {
			return false;
		}
		dragged = position;
		if (listener != null) {
			listener.onDragStart();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragged == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		boolean overDelete = dragController.isOver(deleteView, this, ev.getX(), ev.getY());
		if (deleteView != null) {
			deleteView.setImageLevel(overDelete ? 1 : 0);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragged;
			dragged = INVALID_POSITION;
			if (deleteView != null) {
				deleteView.setImageLevel(0);
			}
			DynGridViewAdapter adapter = (DynGridViewAdapter) getAdapter();
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (action == MotionEvent.ACTION_UP && overDelete) {
				if (listener != null) {
					listener.onItemDeleted(from, ((DynGridViewItemData) adapter.getItem(from)).getItemId());
				}
				adapter.remove(from);
			} else if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
				adapter.swap(from, to);
				if (listener != null) {
					listener.onItemsChanged(from, to);
				}
			}
			if (listener != null) {
				listener.onDragStop();
			}
			invalidateViews();
		}
		return true;
	}
}
