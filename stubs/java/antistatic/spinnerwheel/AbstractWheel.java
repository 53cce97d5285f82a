// Stands in for AbstractWheel of the android-spinnerwheel library (no jar served): shows the adapter's current item
// between its neighbours; a drag, a fling or a tap on a neighbour changes the current item and tells the listeners.
package antistatic.spinnerwheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends LinearLayout {

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrent = 0;
	private float mScrolled = 0;
	private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector mDetector;

	AbstractWheel(Context context, AttributeSet attrs, int orientation) {
		super(context, attrs);
		setOrientation(orientation);
		setGravity(Gravity.CENTER);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				mScrolled = 0;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mScrolled += getOrientation() == VERTICAL ? dy : dx;
				int size = getChildCount() == 0 ? 1 : Math.max(1, getOrientation() == VERTICAL ? getChildAt(0).getHeight() : getChildAt(0).getWidth());
				int steps = (int) (mScrolled / size);
				mScrolled -= steps * size;
				setCurrentItem(mCurrent + steps);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// one more item for every 1000 px/s
				setCurrentItem(mCurrent - (int) ((getOrientation() == VERTICAL ? vy : vx) / 1000));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View c = getChildAt(i);
					if (e.getX() >= c.getLeft() && e.getX() < c.getRight() && e.getY() >= c.getTop() && e.getY() < c.getBottom()) {
						setCurrentItem(mCurrent - 1 + i);
						break;
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mCurrent = 0;
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	/**
	 * Unlike the library's public setCurrentItem, this one is package-private. An index past
	 * either end is clamped here to the first or last item, so on a five-item wheel 7 becomes 4.
	 * The library instead ignores an out-of-range index unless the wheel is cyclic.
	 */
	void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
		if (index == mCurrent) {
			return;
		}
		int old = mCurrent;
		mCurrent = index;
		showItems();
		Log.d("DIGITALHOME_WHEEL", "item " + old + " -> " + index);
		for (OnWheelChangedListener l : mListeners) {
			l.onChanged(this, old, index);
		}
	}

	private void showItems() {
		removeAllViews();
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		// the item before, the current one and the item after; a missing neighbour keeps its place unseen
		for (int i = mCurrent - 1; i <= mCurrent + 1; i++) {
			boolean shown = i >= 0 && i < mAdapter.getItemsCount();
			View v = mAdapter.getItem(shown ? i : mCurrent, this);
			v.setVisibility(shown ? VISIBLE : INVISIBLE);
			v.setAlpha(i == mCurrent ? 1f : 0.4f);
			addView(v, new LayoutParams(getOrientation() == VERTICAL ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
