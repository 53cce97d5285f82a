// Stands in for DragSortListView of the drag-sort-listview library (no jar served): a ListView whose row, once its
// controller starts a drag, follows the finger and on release is dropped where it lies, calling the DropListener.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		public void drop(int from, int to);
	}

	public interface FloatViewManager {
		public View onCreateFloatView(int position);

		public void onDestroyFloatView(View floatView);
	}

	private FloatViewManager mFloatViewManager;
	private DropListener mDropListener;
	private boolean mDragEnabled = true;
	private View mFloatView;
	private int mFrom;
	private float mDownY;
	private boolean mCancelSent;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	boolean startDrag(int position, float downY) {
		if (!mDragEnabled || mFloatViewManager == null || mFloatView != null) {
			return false;
		}
		mFloatView = mFloatViewManager.onCreateFloatView(position);
		if (mFloatView == null) {
			return false;
		}
		mFrom = position;
		mDownY = downY;
		mCancelSent = false;
		Log.d("DIGITALHOME_DSLV", "start drag " + position);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mFloatView != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFloatView == null) {
			return super.onTouchEvent(ev);
		}
		if (!mCancelSent) {
			// the list stops its own tap, long press and scroll tracking of this gesture
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			mCancelSent = true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mFloatView.setTranslationY(ev.getY() - mDownY);
			break;
		case MotionEvent.ACTION_UP:
			stopDrag(ev.getY(), true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(ev.getY(), false);
			break;
		}
		return true;
	}

	private void stopDrag(float y, boolean drop) {
		// the row under the drop point, the first shown above all rows, the last below them
		int first = getFirstVisiblePosition();
		int to = first;
		for (int i = 0; i < getChildCount(); i++) {
			if (y >= getChildAt(i).getTop()) {
				to = first + i;
			}
		}
		to = Math.min(to, getCount() - 1);
		mFloatViewManager.onDestroyFloatView(mFloatView);
		mFloatView = null;
		Log.d("DIGITALHOME_DSLV", "drop " + mFrom + " -> " + to);
		if (drop && mDropListener != null) {
			mDropListener.drop(mFrom, to);
		}
	}
}
