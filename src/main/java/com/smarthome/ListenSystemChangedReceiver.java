/*
 * Starts the guard service after boot, and on connectivity changes when the network counts as
 * connected. Connectivity is judged from the string that NetworkDetect returns.
 */
package com.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.smarthome.utils.NetworkDetect;

/**
 *	接收系统广播：<br/>
 *	1、开机就启动GuardService. <br/>
 *	2、网络状态变化时候，开启GuardService，不一定可以登录.（网络状态变化有WIFI连接，WIFI断开；3G和WIFI的切换）  <br/>
 */
public class ListenSystemChangedReceiver extends BroadcastReceiver {

	private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context ctx, Intent data) {
		boolean shouldStartService = false;
		final String action = data.getAction();
		Log.d("DIGITALHOME_OFFLINE_MSG", "接收到广播：" + action);

		// 1、开机就启动“离线消息接受服务”
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			shouldStartService = true;
		}
		// 2、当网络变化的时候，启动“离线消息接受服务”
		else if (ACTION_CONNECTIVITY_CHANGE.equals(action)) {
			if (checkNetworkIsConnected(ctx)) {
				shouldStartService = true;
			} else {
				shouldStartService = false;
			}
		}
		if (shouldStartService) {
			Log.d("DIGITALHOME_OFFLINE_MSG", "正在启动离线消息接受服务！");
			final Intent startTimingService = new Intent("com.smarthome.guard.ACTION");
			// Limiting the intent to this package makes the service start explicit, which newer
			// Android versions require for startService.
			startTimingService.setPackage(ctx.getPackageName());
			ctx.startService(startTimingService);
		} else {
			Log.d("DIGITALHOME_OFFLINE_MSG", "不启动离线消息接受服务");
		}
	}

	/**
	 * Only "NO NETWORK" yields false. Any other string counts as connected, so an unrecognised
	 * state such as a disconnected WIFI report still starts the service.
	 */
	private boolean checkNetworkIsConnected(final Context ctx) {
		boolean isValid = true;
		final String netState = NetworkDetect.checkNetworkInfo(ctx);
		if (netState.equals("3G: CONNECTED")) {
			isValid = true;
		} else if (netState.equals("WIFI: CONNECTED")) {
			isValid = true;
		} else if (netState.equals("NO NETWORK")) {
			isValid = false;
		}
		return isValid;
	}

}
