/*
 * A popup window that shows a serial number, with a text prefix, in the sn_number layout.
 */
package com.smarthome.phone.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smarthome.phone.R;

public class SnPopupwindow extends PopupWindow {

	private LayoutInflater mInflater = null;
	private View mView = null;
	private Context mContext = null;
	private TextView mSN = null;

	public SnPopupwindow(String sn, Context mContext, View v, int mWidth,
			int mHeight) {
		super(v, mWidth, mHeight);
		this.mContext = mContext;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.sn_number, null);
		// The inflated layout replaces v as the content, so v serves only the superclass
		// constructor.
		setContentView(mView);
		mSN = (TextView) mView.findViewById(R.id.sn);
		mSN.setText("SN号：" + sn);

	}
}
