/*
 * Passes debug messages straight to Android's Log.d with the given tag.
 */
package com.smarthome.log;

import android.util.Log;

public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
