/*
 * Reports current connectivity as one of three status strings by asking ConnectivityManager for
 * the mobile and Wi-Fi network states. Wi-Fi takes priority when both are connected, and the
 * static flags are cleared before returning so the next call starts fresh.
 */
package com.smarthome.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络检测
 */
public class NetworkDetect {
	public static final String WIFI_CONNECTED = "WIFI: CONNECTED";//wifi网络已连接
	public static final String NO_NETWORK = "NO NETWORK";//无网络
	public static final String MOBILE_CONNECTED = "3G: CONNECTED";//移动网络已连接
	private static boolean wifiFlag = false;
	private static boolean mobileFlag = false;

	/**判断网络信息是否已连接*/
	public static String checkNetworkInfo(Context mContext) {
		// Network type 0 is the mobile network and 1 is Wi-Fi.
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// mobile 3G Data Network
		if (conMan.getNetworkInfo(0) != null
				&& "CONNECTED".equalsIgnoreCase(conMan.getNetworkInfo(0)
						.getState().toString())) {
			mobileFlag = true;
		}

		// wifi
		if (conMan.getNetworkInfo(1) != null
				&& "CONNECTED".equalsIgnoreCase(conMan.getNetworkInfo(1).getState()
				.toString())) {
			wifiFlag = true;
		}

		// With both networks connected this branch wins, so the result is WIFI_CONNECTED.
		if (wifiFlag) {
			wifiFlag = false;
			mobileFlag = false;
			return WIFI_CONNECTED;
		} else if (mobileFlag){
			mobileFlag = false;
			return MOBILE_CONNECTED;
		}else{
			return NO_NETWORK;
		}
	}

}
