/*
 * Reports a single connectivity state as a string. Wi-Fi wins over mobile data when both are
 * connected, and NO_NETWORK is returned when neither is.
 */
package com.smarthome.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络状态的检测
 * 
 *
 */
public class NetworkDetect {
	// 没有网络
	public static final String NO_NETWORK = "NO NETWORK";
	// wifi 联网
	public static final String WIFI_CONNECTED = "WIFI: CONNECTED";
	// 移动网络2G/3G ...
	public static final String MOBILE_CONNECTED = "3G: CONNECTED";

	/**
	 * These scratch flags are shared by all callers. Every path through checkNetworkInfo leaves
	 * both false again, so each call starts from a clean state.
	 */
	private static boolean mobileFlag = false;
	private static boolean wifiFlag = false;

	public static String checkNetworkInfo(Context mContext) {
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// check mobile connect status
		if (conMan.getNetworkInfo(0) != null) {
			// The state name is compared, not the enum, so any state other than CONNECTED, such as
			// CONNECTING, counts as not connected.
			if ("CONNECTED".equalsIgnoreCase(conMan.getNetworkInfo(0).getState()
					.toString())) {
				mobileFlag = true;
			}
		}

		// check wifi connect status
		if (conMan.getNetworkInfo(1) != null
				&& "CONNECTED".equalsIgnoreCase(conMan.getNetworkInfo(1).getState()
				.toString())) {
			wifiFlag = true;
		}

		if (wifiFlag) {
			wifiFlag = false;
			mobileFlag = false;
			return WIFI_CONNECTED;
		} else {
			if (mobileFlag) {
				mobileFlag = false;
				return MOBILE_CONNECTED;
			}
		}
		return NO_NETWORK;
	}

}
