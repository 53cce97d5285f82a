package com.smarthome.phone.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 面板里的自定义按键表格:放在ScrollView中,按全部内容的高度显示,不自己滚动.
 */
public class CustumKeyGridView extends GridView {

	public CustumKeyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
