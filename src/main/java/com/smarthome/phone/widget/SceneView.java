/*
 * A LinearLayout with a protected mContext field and an initUI method that does nothing.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class SceneView extends LinearLayout {

	protected Context mContext;
	
	public SceneView(Context context) {
		super(context);
	}
	
	public void initUI() {
	}
}
