/*
 * Null-object ITimingCallback: each callback only writes a debug line under the timer tag, so
 * callers can invoke it without null checks.
 */
package com.smarthome.timer;

import android.util.Log;

import com.smarthome.tag.TAG;

/**
 * 空的定时器相关的回调
 */
public class NullTimingCallback implements ITimingCallback {

	@Override
	public void updateSuccess() {
		print();
	}

	@Override
	public void updateFail() {
		print();
	}

	@Override
	public void onTimingOccured() {
		print();
	}
	
	private void print(){
		Log.d(TAG.TAG_TIMER, "空回调，do nothing ^_^");
	}

}
