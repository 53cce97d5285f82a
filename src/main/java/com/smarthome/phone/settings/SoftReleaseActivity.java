/*
 * Shows the app's software release screen: onCreate installs the layout, sets the title, fills the
 * version line from two string resources and starts an upgrade check through UpgradeManager. The
 * helper methods each build a ProgressDialog or popup around an inflated layout, sized from the
 * screen width and height that mScreenResolutionHelper reports. softReleaseBox and syncProgress
 * both store their dialog in mProgressDialog, so only the latest one is still referenced.
 * onDestroy closes whichever dialogs and popup are still held.
 */
package com.smarthome.phone.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.update.UpgradeManager;

public class SoftReleaseActivity extends Phonev2BaseActivity implements View.OnClickListener{

	private RelativeLayout mReleaseBtn;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mProgressErrorDialog;
	private SnPopupwindow mSnPopupwindow;
    private TextView mTextViewVersion,mTextVersionDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is installed ahead of super.onCreate, the same order the other activities
		// here use.
		setContentView(R.layout.soft_release);
		super.onCreate(savedInstanceState);
		
		setTitle( this.getString(R.string.soft_release));
		mTextViewVersion = (TextView) findViewById(R.id.textview_app_version);
		// The displayed version is the version label resource followed directly by the app_version
		// resource.
		mTextViewVersion.setText(this.getString(R.string.version_number)+""+this.getString(R.string.app_version));
		mTextVersionDetail = (TextView)findViewById(R.id.app_version_detail);
		// An upgrade check starts every time this activity is created; the outcome is handled
		// inside UpgradeManager.
		new UpgradeManager(this).checkUpgradeInfo();
	}
	
	
	public void softReleaseBox(String txt) {
		LayoutInflater factory = getLayoutInflater();
    	View view = factory.inflate(R.layout.version_number, null);
    	LayoutParams layoutParams ;
    	// Both limits are strict: a 720x1280 screen gets 520x213 (1280/6 rounded down), while a
    	// 480x800 screen falls to the else branch and gets 430x200.
    	if(mScreenResolutionHelper.getDisPlayWidth()>480&&mScreenResolutionHelper.getDisPlayHeight()>800){
        layoutParams = new LayoutParams(
        		mScreenResolutionHelper.getDisPlayWidth() - 200,
        		mScreenResolutionHelper.getDisPlayHeight()/6);
    	}else{
        layoutParams = new LayoutParams(
        		mScreenResolutionHelper.getDisPlayWidth() - 50,
        		mScreenResolutionHelper.getDisPlayHeight()/4);
    	}
    	// This overwrites any earlier dialog reference, so onDestroy can only dismiss the most
    	// recent one.
    	mProgressDialog = new ProgressDialog(this);
    	TextView progressTxt = (TextView) view.findViewById(R.id.version);
    	progressTxt.setText("版本号："+txt);
    	// show() runs first because ProgressDialog builds its own layout when first shown; setting
    	// the custom view afterwards replaces that layout.
    	mProgressDialog.show();
    	mProgressDialog.setContentView(view,layoutParams);
		
	}
	public void syncProgress() {
		LayoutInflater factory = getLayoutInflater();
    	View view = factory.inflate(R.layout.config_sync, null);
        // Size is always the screen width minus 50 by half the screen height, whatever the
        // resolution.
        LayoutParams layoutParams = new LayoutParams(
        		mScreenResolutionHelper.getDisPlayWidth() - 50,
        		mScreenResolutionHelper.getDisPlayHeight()/2);
    	mProgressDialog = new ProgressDialog(this);
    	mProgressDialog.show();
    	mProgressDialog.setContentView(view,layoutParams);
		
	}
	
	/**
	 * 显示序列号对话框
	 */
	private void showSNPopupWindow(String txt) {
		// Closing the previous popup first keeps at most one popup open and referenced.
		if (mSnPopupwindow != null) {
			mSnPopupwindow.dismiss();
			mSnPopupwindow = null;
		}
		mSnPopupwindow = new SnPopupwindow(
				txt, SoftReleaseActivity.this, mReleaseBtn,
				mScreenResolutionHelper.getDisPlayWidth() - 50,
				mScreenResolutionHelper.getDisPlayHeight()/4);
		if (mSnPopupwindow != null) {
			mSnPopupwindow.setFocusable(true);
			mSnPopupwindow.setOutsideTouchable(true);
			// 这个是为了点击"返回Back"也能使其消失，并且并不会影响到你的背景
			mSnPopupwindow.setBackgroundDrawable(new BitmapDrawable());
			mSnPopupwindow.showAtLocation(mReleaseBtn, Gravity.CENTER, 0, 0);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Each dialog is dismissed only if it is still showing, and every field is cleared, so a
		// second pass through this cleanup does nothing.
		super.onDestroy();
		if (mSnPopupwindow != null) {				
			mSnPopupwindow.dismiss();
			mSnPopupwindow = null;
		}
		if (mProgressDialog != null) {
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		if (mProgressErrorDialog != null) {
			if(mProgressErrorDialog.isShowing()){
				mProgressErrorDialog.dismiss();
			}
			mProgressErrorDialog = null;
		}
	}
	private void showDialog(Context context,String title) {
		// Skips building a dialog once the activity is finishing, since its window can no longer
		// host one.
		if (!isFinishing()) {
            LayoutInflater factory = getLayoutInflater();
        	View view = factory.inflate(R.layout.prompt, null);
    		mProgressErrorDialog = new ProgressDialog(this);
    		TextView mMessageTxtView = (TextView) view.findViewById(R.id.prompt_txt);
    		if (mMessageTxtView != null) {
    			mMessageTxtView.setText(title);
    		}
    		mProgressErrorDialog.show();
    		mProgressErrorDialog.setContentView(view);
    		Button mConfirmBtn = (Button) view.findViewById(R.id.confirm);
    		mConfirmBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The field is cleared only when the dialog was still showing; otherwise the
					// reference stays until onDestroy.
					if (mProgressErrorDialog != null) {	
						if(mProgressErrorDialog.isShowing()){
							mProgressErrorDialog.dismiss();
							mProgressErrorDialog =null;
						}
					}
				}
    		});
		}
	}

}
