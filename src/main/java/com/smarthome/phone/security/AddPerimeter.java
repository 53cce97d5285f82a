/*
 * Popup window showing the perimeter-entry layout, with a text field and save and cancel buttons
 * that both send their clicks to this object's onClick.
 */
package com.smarthome.phone.security;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.smarthome.phone.R;

public class AddPerimeter extends PopupWindow implements View.OnClickListener {
	private Context mContext = null;
	private View mView = null;
	private LayoutInflater mInflater = null;
	private EditText mPerimeter;
	private Button mSave;
	private Button mCancel;

	public AddPerimeter(String sn, Context context, View parent, int width,
			int height) {
		// PopupWindow(View, int, int) takes parent as the initial content view; setContentView
		// below replaces it with the inflated layout.
		super(parent, width, height);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.security_add_perimeter, null);
		this.setContentView(mView); 
		mPerimeter=(EditText) mView.findViewById(R.id.perimeter);
		mSave=(Button) mView.findViewById(R.id.save);
		mCancel=(Button) mView.findViewById(R.id.cancel);
		mSave.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
