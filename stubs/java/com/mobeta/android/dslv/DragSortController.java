// Stands in for DragSortController of the drag-sort-listview library (no jar served): the list's touch listener that
// starts a drag when a row's drag handle is pressed and moved, and its float view manager, which lifts that row.
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Starts a drag only in ON_DRAG mode, once a press on the row's handle moves past the touch slop;
 * the library also starts drags on press or long press in its other modes.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	public static final int ON_DRAG = 1;
	public static final int FLING_REMOVE = 1;

	private final DragSortListView mDslv;
	private final int mTouchSlop;
	private int mDragHandleId;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_DRAG;
	private int mHitPos = -1;
	private float mDownY;

	public DragSortController(DragSortListView dslv) {
		mDslv = dslv;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	// rows are never removed here: the app's lists turn removal off
	public void setRemoveEnabled(boolean enabled) {
	}

	public void setRemoveMode(int mode) {
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mHitPos = handlePosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHitPos >= 0 && mSortEnabled && mDragInitMode == ON_DRAG && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDslv.startDrag(mHitPos, mDownY);
				mHitPos = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHitPos = -1;
			break;
		}
		return false;
	}

	private int handlePosition(int x, int y) {
		int pos = mDslv.pointToPosition(x, y);
		if (pos == DragSortListView.INVALID_POSITION) {
			return -1;
		}
		View handle = mDslv.getChildAt(pos - mDslv.getFirstVisiblePosition()).findViewById(mDragHandleId);
		if (handle == null) {
			return -1;
		}
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		mDslv.offsetDescendantRectToMyCoords(handle, r);
		return r.contains(x, y) ? pos : -1;
	}

	@Override
	public View onCreateFloatView(int position) {
		View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
		if (row != null) {
			row.setTranslationZ(8f);
			row.setAlpha(0.7f);
		}
		return row;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		floatView.setTranslationY(0);
		floatView.setTranslationZ(0);
		floatView.setAlpha(1f);
	}
}
