/*
 * Holds the string codes used to build and read proxy-gateway packets: action codes, device-type
 * codes for command channels, special download actions, timer actions, gateway SN check states and
 * manufacturer tags. getHeadArgment and getComNumber convert between an integer channel number and
 * its two-character device-type code. They reverse each other for channels 0–3 and 64, but a NETIP
 * code maps back to 96, not to the original IP integer. getManufactor sorts a raw instruction by
 * its first four characters. ProxyInstructionUtil reads HEAD, IP_LEN and TYPE_NETIP from here.
 */
package com.smarthome.core.instruct.bw;

public class ProxyConst {

	public class Action {
		public static final String HEART_BEAT = "00";
		public static final String PASS_THROUGH = "01";
		public static final String PARSE = "02";
		public static final String CERTIFICATION = "03";
	}

	
	public class DevType {
		public static final String TYPE_PROXYGATEWAY = "10";
		public static final String TYPE_MONITOR = "20";
		public static final String TYPE_COM0 = "00";
		public static final String TYPE_COM1 = "01";
		public static final String TYPE_COM2 = "02";
		public static final String TYPE_COM3 = "03";
		public static final String TYPE_DALI = "40";
		public static final String TYPE_NETIP = "60";
		public static final String TYPE_CRONTAB = "80";
		public static final String TYPE_SECURITY = "70";
	}

	public class SpecialAction {
		public static final String DOWNlOAD_ALL = "FF";
		/**
		 * Shares the value "FF" with DOWNlOAD_ALL, so which meaning applies has to come from the
		 * surrounding packet context.
		 */
		public static final String HEART_BEAT = "FF";
		public static final String CFG_CHANGED = "00";
		public static final String DOWNLOAD_GATEWAY_STATE = "01";
		public static final String DOWNLOAD_VERSION = "02";
		public static final String DOWNlOAD_CONTROL = "03";
		public static final String DOWNlOAD_MONITOR = "04";
		public static final String DOWNlOAD_ROOM = "05";
		public static final String DOWNlOAD_SCENE = "06";
		public static final String DOWNlOAD_SECURITY_DEVICE = "07";
		public static final String DOWNlOAD_SECURITY_ALERM = "08";
		public static final String DOWNlOAD_TIMER = "09";
		public static final String DOWNlOAD_SECURITY_ACTION_FILE = "10";

		public static final String DOWNlOAD_DOORLOCK = "A0";
		public static final String DOWNlOAD_DOORLOCK_ALARM = "A1";
		public static final String DOWNlOAD_DOORLOCK_CONTROL = "A2";

	}

	public final class Timer {
		public static final String ACTION_PHONE_2_GATEWAY_CHANGED = "01";// 添加、编辑，删除定时触发
		public static final String ACTION_GATEWAY_2_PHONE_TIMING_OCCUER = "10";// 定时触发，发送
		/**
		 * These two result codes are four characters long, unlike the two-character action codes
		 * above them.
		 */
		public static final String ACTION_GATEWAY_2_PHONE_UPDATE_SUC = "0100";
		public static final String ACTION_GATEWAY_2_PHONE_UPDATE_FAILE = "0101";
	}

	public static final String LOG_TAG_XMPP_SEND = "xmpp_proxy_send";
	public static final String LOG_TAG_XMPP_RECV = "xmpp_proxy_recv";
	/**
	 * Prefix of every packet built by ProxyInstructionUtil; its four characters count toward the
	 * packet length field.
	 */
	public static final String HEAD = "@#$%";
	/**
	 * Number of hex digits an IP address takes in a packet; seven-digit values are padded to eight
	 * with a leading zero.
	 */
	public static final int IP_LEN = 8;

	public static interface GatewayState {
		/**
		 * sn校验错误
		 */
		public static final String SN_VERIFY_FAIL = "02";
		/**
		 * sn校验正确
		 */
		public static final String SN_VERIFY_SUCCESS = "01";
	}

	/**
	 * 根据命令通道编号获取对应的DevType值
	 * 
	 * @param comNumber
	 *            通道编号，或7~8位hex的IP地址
	 * @return 对应的DevType，无法识别时为null
	 */
	public static String getHeadArgment(int comNumber) {
		String headArgs = null;
		// Only the default branch uses this hex form; toHexString of a negative int always gives
		// eight digits, so negative values are also treated as IP addresses.
		String tmp = Integer.toHexString(comNumber);
		switch (comNumber) {
		case 0:
			headArgs = DevType.TYPE_COM0;
			break;
		case 1:
			headArgs = DevType.TYPE_COM1;
			break;
		case 2:
			headArgs = DevType.TYPE_COM2;
			break;
		case 3:
			headArgs = DevType.TYPE_COM3;
			break;
		case 64:
			headArgs = DevType.TYPE_DALI;
			break;
		default:
			// Example: 0x0A000001 gives "a000001", seven digits, so NETIP; 96 gives "60", two
			// digits, so the method returns null.
			if (tmp.length() == 7 || tmp.length() == 8) {
				headArgs = DevType.TYPE_NETIP;
			}
			break;
		}
		return headArgs;
	}

	/**
	 * devType must not be null because equals is called on it; unknown codes give -1, and NETIP
	 * gives 96, which is 0x60, the code's own hex value.
	 */
	public static int getComNumber(String devType) {

		if (devType.equals(DevType.TYPE_COM0)) {
			return 0;
		} else 	if (devType.equals(DevType.TYPE_COM1)) {
			return 1;
		} else if (devType.equals(DevType.TYPE_COM2)) {
			return 2;
		} else if (devType.equals(DevType.TYPE_COM3)) {
			return 3;
		} else if (devType.equals(DevType.TYPE_DALI)) {
			return 64;
		} else if (devType.equals(DevType.TYPE_NETIP)) {
			return 96;
		}

		return -1;
	}
	
	public interface ManufactorType {
		public static final String TYPE_JIUZHOU = "jiuzhou";
		public static final String TYPE_BAIWEI = "baiwei";
		public static final String TYPE_OTHER = "qita";
	}
	
	/**
	 * ins must not be null; the prefix match is case-sensitive, so "a55a…" falls through to
	 * TYPE_OTHER.
	 */
	public static String getManufactor(String ins) {
		String manufactor = ManufactorType.TYPE_OTHER;
		if (ins.startsWith("A55A")) {
			manufactor = ManufactorType.TYPE_BAIWEI;
		} else if (ins.startsWith("9D9D")) {
			manufactor = ManufactorType.TYPE_JIUZHOU;
		}
		return manufactor;
	}
}
