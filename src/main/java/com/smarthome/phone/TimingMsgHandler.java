/*
 * Bridges the timing module's ITimingCallback to Android broadcasts: each callback sends action
 * "com.smarthome.phone.action.broadcast.timing" with an int extra "timing.msg" of 256 for update
 * success, 257 for update failure, or 16 when a timing event occurs.
 */
package com.smarthome.phone;

import android.content.Context;
import android.content.Intent;

import com.smarthome.timer.ITimingCallback;

public class TimingMsgHandler implements ITimingCallback {
	
	private Context mContext = null;
	
	public TimingMsgHandler(Context context) {
		// Rejecting null here means the mContext checks in the callbacks always pass.
		if (context == null) {
			throw new NullPointerException("context 不能为空！");
		}
		
		mContext = context;
	}
	
	@Override
	public void updateSuccess() {

		if (mContext != null) {
			Intent intent = new Intent("com.smarthome.phone.action.broadcast.timing");
			// Receivers tell the three events apart only by this code, so 256, 257 and 16 must
			// stay distinct.
			intent.putExtra("timing.msg", 256);
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void updateFail() {
		if (mContext != null) {
			Intent intent = new Intent("com.smarthome.phone.action.broadcast.timing");
			intent.putExtra("timing.msg", 257);
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void onTimingOccured() {
		if (mContext != null) {
			Intent intent = new Intent("com.smarthome.phone.action.broadcast.timing");
			intent.putExtra("timing.msg", 16);
			mContext.sendBroadcast(intent);
		}
	}

}
