package com.smarthome.phone.house;

/**
 * 设备图标相对房型图的位置
 */
public class DragPosition {
	private final int mLeft;
	private final int mTop;
	private final int mRight;
	private final int mBottom;

	public DragPosition(int left, int top, int right, int bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}

	public int getmLeft() {
		return mLeft;
	}

	public int getmTop() {
		return mTop;
	}

	public int getmRight() {
		return mRight;
	}

	public int getmBottom() {
		return mBottom;
	}
}
