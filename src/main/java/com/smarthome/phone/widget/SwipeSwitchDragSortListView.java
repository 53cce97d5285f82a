/*
 * Adds horizontal fling detection to the drag-sort list. Every touch event goes first through a
 * GestureDetector. A fling that is fast enough and mostly sideways calls the OnSwitchListener with
 * a left or right switch. When a fling is consumed, dragging is turned off and the event is turned
 * into a cancel before the list handles it; the next touch down turns dragging on again.
 * setSwitchEnabled(false) sends events straight to the list.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mobeta.android.dslv.DragSortListView;

public class SwipeSwitchDragSortListView extends DragSortListView {

	String TAG = "SwipeSwitchDragSortListView";

	/**
	 * Fling limits are in pixels per second, the unit GestureDetector uses for velocity.
	 */
	private static final int FLING_VELOCITY_LEFT = -1000;
	private static final int FLING_VELOCITY_RIGHT = 1000;
	private static final int VELOCITY_X_Y_DIFF_MIN = 500;
	
	// touch states
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_MOVING_X = 1;
	private static final int TOUCH_STATE_MOVING_Y = 2;

	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastMotionY;

	private OnSwitchListener mOnSwitchListener = null;
	private GestureDetector mGestureDetector = null;
	
	private boolean mSwitchEnabled = true;
	
	public interface OnSwitchListener {
		public void onSwitchToRight();

		public void onSwitchToLeft();
	}

	public SwipeSwitchDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		Log.d(TAG, "Touch Slop = " + mTouchSlop + ", minVelocity = "
				+ mMinimumVelocity + ", maxVelocity = " + mMaximumVelocity);

		mGestureDetector = new GestureDetector(context,
				new SwitchSimpleOnGestureListener());

		// A listener that only logs is installed so that onFling always has a listener until
		// setOnSwitchListener replaces it.
		setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchToRight() {
				Log.d(TAG, "switch to right");
			}

			@Override
			public void onSwitchToLeft() {
				Log.d(TAG, "switch to left");
			}
		});
	}

	public void setSwitchEnabled(boolean enable) {
		mSwitchEnabled = enable;
	}

	/**
	 * The listener must not be null, because onFling calls it without a check.
	 */
	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		mOnSwitchListener = onSwitchListener;
	}

	private void checkInMoving(final float x, final float y) {
		final int xDiff = (int) Math.abs(x - mLastMotionX);
		final int yDiff = (int) Math.abs(y - mLastMotionY);

		final int touchSlop = mTouchSlop;
		boolean xMoved = xDiff > touchSlop;
		boolean yMoved = yDiff > touchSlop;

		if (xMoved) {
			mTouchState = TOUCH_STATE_MOVING_X;
			mLastMotionX = x;
			mLastMotionY = y;
		}

		if (yMoved) {
			mTouchState = TOUCH_STATE_MOVING_Y;
			mLastMotionX = x;
			mLastMotionY = y;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// While switching is off the detector is not fed, so no fling is seen and dragging keeps
		// its current setting.
		if (!mSwitchEnabled) {
			return super.onTouchEvent(ev);
		}

		// A consumed fling turns dragging off; the next touch down turns it on again.
		if (mGestureDetector.onTouchEvent(ev)) {
			Log.d(TAG, "gesture is consumed!");
			setDragEnabled(false);
			// The fling's touch-up reaches the list as a cancel, so it clicks no row.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			setDragEnabled(true);
		}
		return super.onTouchEvent(ev);
	}

	private class SwitchSimpleOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		
		/*
		 * fling event: scroll event which velocity> value. 
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean consumed = true;
			Log.d(TAG, "velocityX = " + velocityX + ", velocityY = "
					+ velocityY);
			// Horizontal speed must exceed vertical speed by at least 500. For example, velocityX
			// 1500 and velocityY 800 differ by 700 and switch right. velocityX 900 is below 1000,
			// so it is not consumed even with no vertical speed.
			if (Math.abs(velocityX) - Math.abs(velocityY) >= VELOCITY_X_Y_DIFF_MIN) {
				if (velocityX >= FLING_VELOCITY_RIGHT) {
					mOnSwitchListener.onSwitchToRight();
				} else if (velocityX <= FLING_VELOCITY_LEFT) {
					mOnSwitchListener.onSwitchToLeft();
				} else {
					consumed = false;
				}
			} else {
				consumed = false;
			}
			return consumed;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The default returns false, so a scroll never counts as a consumed gesture.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
	};
}
