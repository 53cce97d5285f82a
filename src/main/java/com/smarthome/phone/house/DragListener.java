/*
 * Touch listener that drags a child of a FrameLayout by laying the child out again under the
 * finger on each move. On down it stores the view's start position and the finger's offset inside
 * it. On up it sends the child's index and its total displacement to a Handler, then broadcasts a
 * room-UI refresh through LocalBroadcastManager.
 */
package com.smarthome.phone.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class DragListener implements View.OnTouchListener {

	private final FrameLayout mDrag;
	private final Context mContext;
	private LinearLayout mSlide;
	private final Handler mHandler;
	private final HouseManager mHouseManager;

	private final boolean flag = false;
	private final boolean isfirstMove = true;
	private int mStartX;
	private int mStopX;
	private int mStartY;
	private int mStopY;
	private int startLeft;
	private int startTop;

	private final boolean mIsLongPressed = false;
	private long lastDownTime;
	private long thisEventTime;

	public DragListener(Context ctx, FrameLayout dragPanel, Handler handler) {
		mContext = ctx;
		mDrag = dragPanel;
		mHandler = handler;
		mHouseManager = HouseManager.getInstance();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startLeft = v.getLeft();
			startTop = v.getTop();

			mStopX = (int) event.getRawX();
			mStopY = (int) event.getRawY();
			mStartX = (int) event.getX();
			// Both start fields hold the finger's offset inside the view: X from the view-local
			// coordinate, and Y from the raw coordinate minus the view's top.
			mStartY = mStopY - v.getTop();

			break;
		case MotionEvent.ACTION_MOVE:

			// Places the view at the raw position from the previous event minus the offset.
			// Example: a finger at raw (300, 500) with offset (20, 40) puts the left edge at 280
			// and the top at 460.
			int l = mStopX - mStartX;
			int t = mStopY - mStartY;
			int r = mStopX - mStartX + v.getWidth();
			int b = mStopY - mStartY + v.getHeight();
			v.layout(l, t, r, b);

			v.postInvalidate();

			mStopX = (int) event.getRawX();
			mStopY = (int) event.getRawY();

			break;
		case MotionEvent.ACTION_UP:
			// The index is sent as one less than the child's place in mDrag.
			int index = mDrag.indexOfChild(v);
			int moveX = v.getLeft() - startLeft;
			int moveY = v.getTop() - startTop;

			// Message 1 carries "index", "moveX" and "moveY". Example: a view that started at left
			// 100 and ends at left 160 sends moveX 60.
			Message msg = mHandler.obtainMessage(1);
			Bundle bundle = new Bundle();
			bundle.putInt("index", index - 1);
			bundle.putInt("moveX", moveX);
			bundle.putInt("moveY", moveY);
			msg.setData(bundle);
			mHandler.sendMessage(msg);

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.smarthome.REFLUSH_ROOM_UI"));
			break;
		}

		// Returning false lets the view's own touch handling run as well. Move and up events
		// arrive only if that handling takes the down event.
		return false;

	}
}
