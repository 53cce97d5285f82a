/*
 * Fixed hex-string values for commands to the older smart modules: command codes, device types,
 * on/off values, reserved zero fillers and channel masks. Each value is written as two hex digits
 * per byte. JiuzhouOperation writes the same codes inline (for example "03" for control) and uses
 * only LOG_TAG from here, so changing a value here does not change the instructions it builds.
 */
package com.smarthome.core.network;

/**
 * 旧智能模块参数
 */
public class JiuzhouConst {
	/**打印日志常量**/
	public static final String LOG_TAG = "Jiuzhou";
	/**
	 * 命令
	 */
	public class Command {
		/**
		 * JiuzhouOperation uses 03 for channel control, 04 for curtains, 05 for the device query,
		 * 08 for the state query and E0 for the gateway IP query.
		 */
		public static final String QUERY_STATE = "01";
		public static final String REPORT_STATE = "02";
		public static final String CONTROL_STATE = "03";
		public static final String CONTROL_SAME_TYPE_STATE = "04";
		public static final String QUERY_DEVICE = "05";
		public static final String REPORT_DEVICE = "06";
		public static final String OVER_REPORT_DEVICE = "07";
		public static final String QUERY_SAME_TYPE_STATE = "08";
		public static final String QUERY_COORDINATOR_IP = "E0";
		public static final String REPORT_COORDINATOR_IP = "E1";
	}
	/**
	 * 设备类型
	 */
	public class ElectricType {
		/**
		 * Device types are two bytes, so four hex digits each.
		 */
		public static final String TYPE_INTEGRATED_SERVER_NODE = "0001";
		public static final String TYPE_LIGHT_4 = "0204";
		public static final String TYPE_SCENE = "0004";
		public static final String TYPE_CURTAIN = "0003";
	}
	/**
	 * 操作
	 */
	public class Opreation {
		public static final String OFF = "00";
		public static final String ON = "01";
	}
	/**
	 * 保留
	 */
	public class Reserved {
		/**
		 * Zero fillers of one, two and four bytes.
		 */
		public static final String CHECKSUM_RESERVED = "00";
		public static final String TYPE_RESERVED = "0000";
		public static final String TAG_ID_RESERVED = "00000000";
	}
	/**
	 * 通道
	 */
	public class Channel {
		/**
		 * Single channels are one bit each: 01, 02, 04 and 08 for channels 1 to 4.
		 */
		public static final String CHANNEL_1 = "01";
		public static final String CHANNEL_2 = "02";
		public static final String CHANNEL_3 = "04";
		public static final String CHANNEL_4 = "08";
		// 2个开关
		public static final String CHANNEL_12 = "03";
		// 3个开关
		public static final String CHANNEL_13 = "05";
		public static final String CHANNEL_23 = "06";
		public static final String CHANNEL_123 = "07";
		// 4个开关
		public static final String CHANNEL_14 = "09";
		public static final String CHANNEL_24 = "0A";
		public static final String CHANNEL_34 = "0C";
		/**
		 * Combined channels OR the single bits, for example CHANNEL_124 is 01|02|08 = 0B, and
		 * CHANNEL_1234 is 0F.
		 */
		public static final String CHANNEL_124 = "0B";
		public static final String CHANNEL_234 = "0E";
		public static final String CHANNEL_134 = "0D";
		public static final String CHANNEL_1234 = "0F";
	}
	/**
	 * 通道开关
	 */
	public class ChannelState {
		/**
		 * CHANNEL_X_OFF clears every bit. Each ON value sets the same bit as the matching Channel
		 * value, as JiuzhouOperation.turnOn does.
		 */
		public static final String CHANNEL_X_OFF = "00";
		public static final String CHANNEL_1_ON = "01";
		public static final String CHANNEL_2_ON = "02";
		public static final String CHANNEL_3_ON = "04";
		public static final String CHANNEL_4_ON = "08";
	}
}
