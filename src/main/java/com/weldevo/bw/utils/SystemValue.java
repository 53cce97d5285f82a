/*
 * Process-wide static device name, password and id, null until assigned.
 */
package com.weldevo.bw.utils;

public class SystemValue {
	public static String deviceName = null;
	public static String devicePass = null;
	public static String deviceId = null;

}
