/*
 * Reads the MAC address from the connection info of the Wi-Fi service obtained through the given
 * Context and returns it as is.
 */
package com.smarthome.control.certification;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 设备认证相关功能
 */
public class DeviceCertification {

	/**
	 * 获取当前终端设备的 MAC 地址(wifi连接时).
	 */
	public String getWifiMac(Context mContext) {

		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();

		return mac;
	}
}
