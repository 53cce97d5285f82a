/*
 * Receiver registered at runtime on the Context given to its constructor. It listens for the
 * timing broadcast action and logs when the message extra is 16. register and unRegister must be
 * called in pairs on the same instance.
 */
package com.smarthome.phone.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class TimingBroadcastReceiver extends BroadcastReceiver {

	private Context mCtx;

	/**
	 * 如果需要收发定时消息，请调用 TimingBroadcastReceiver 实例对应的
	 * register()，不再使用时调用 unRegister()。
	 * 
	 * @param ctx 用于注册广播的Context，不能为null
	 */
	public TimingBroadcastReceiver(Context ctx) {
		if (ctx == null) {
			throw new NullPointerException("ctx can not be null!");
		}
		this.mCtx = ctx;
	}

	/**
	 * 注册
	 */
	public void register() {
		mCtx.registerReceiver(this, new IntentFilter(
				"com.smarthome.phone.action.broadcast.timing"));
	}

	/**
	 * 注销
	 */
	public void unRegister() {
		// Android throws IllegalArgumentException if this instance is not currently registered.
		mCtx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.smarthome.phone.action.broadcast.timing".equals(intent
				.getAction())) {

			// A missing extra reads as -1 and falls to the default branch.
			int msg = intent.getIntExtra(
					"timing.msg", -1);
			switch (msg) {
			case 16:
				Log.d("DIGITALHOME_TIMER", "网关定时触发！");

				break;
			default:
				break;
			}
		}
	}
}
