/*
 * Groups device status codes as short strings, one nested interface per device kind. Most codes
 * are two hex digits. Because they are strings, an equals comparison depends on letter case, e.g.
 * "0A" versus "0a".
 */
package com.smarthome.control.device;

/**
 * 设备状态码
 * 
 * 
 */
public interface StateCode {

	interface Light {
		/**
		 * Light codes are the brightness percentage in hex: "0A" = 10, "64" = 100. ON and OFF
		 * alias the 100% and 0% codes.
		 */
		String ON_0 = "00";
		String ON_10 = "0A";
		String ON_20 = "14";
		String ON_30 = "1E";
		String ON_40 = "28";
		String ON_50 = "32";
		String ON_60 = "3C";
		String ON_70 = "46";
		String ON_80 = "50";
		String ON_90 = "5A";
		String ON_100 = "64";
		String ON = ON_100;
		String OFF = ON_0;
	}

	interface Curtain {
		String ON = "FF";
		String OFF = "00";
	}

	interface DoorLock {
		String ON = "00";
		String Fingerprint_ON = "02";
		String Gateway_ON = "03";
		String Passord_ON = "01";
		String Card_ON = "04";

		String NO_Closed = "81";
		String Leave_Home = "82";

		String OFF = "80";
	}

	interface Alarm {
		String OFF = "0000";
	}

	interface Switch {
		String ON = "on";
		String OFF = "off";
	}

	/**
	 * 
	 * DI0输入，DO0输出 <br>
	 *
	 */
	interface ZigbeeToTTL {
		/*
		 * DI0输入
		 */
		String DI0_H = "01";
		/**
		 * Input levels use 00 and 01 and output levels use 02 and 03, so an input code and an
		 * output code never share a value.
		 */
		String DI0_L = "00";
		/*
		 * DO0输出
		 */
		String DO0_H = "03";
		String DO0_L = "02";
	}
}
