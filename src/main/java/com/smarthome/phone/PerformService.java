/*
 * A started-only Android service that does no work of its own: each lifecycle callback writes a
 * log line and then defers to the Service base class.
 */
package com.smarthome.phone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PerformService extends Service {

	private static final String LOG_TAG = "Grard Serice";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service only runs when started with
		// startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOG_TAG, "开始服务PerformService");
		// The restart behaviour after the process is killed is whatever the base implementation
		// returns.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		Log.d(LOG_TAG, "创建服务PerformService");

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "销毁服务PerformService");
		super.onDestroy();
	}
}
