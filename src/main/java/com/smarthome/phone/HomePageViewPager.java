package com.smarthome.phone;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的ViewPager:不响应手指滑动翻页(控制页的左右滑动用来切换房间),只由底部tab切换页面.
 */
public class HomePageViewPager extends ViewPager {

	public HomePageViewPager(Context context) {
		super(context);
	}

	public HomePageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
