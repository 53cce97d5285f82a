/*
 * Holds device-type names and a static DEVICE_TYPE, PHONE by default, which Account.setDeviceType
 * overwrites.
 */
package com.smarthome.xmpp;

public class CommonUtil {

	public class DeviceType {
		public static final String PAD     = "PAD";
		public static final String STB     = "STB";
		public static final String PHONE   = "PHONE";
		public static final String OTHER   = "OTHER";
	}
	
	public static String DEVICE_TYPE   = DeviceType.PHONE;

}
