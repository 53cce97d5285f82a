/*
 * Holds the protocol's string constants, written as two-character hex byte codes. Nested groups
 * cover command codes, appliance type codes and operation or state values, alongside a log tag and
 * an all-devices target address. Callers compare these values as strings, so the case of the
 * letters matters.
 */
package com.smarthome.core.instruct.bw;

/**
 * 
 * ClassName: BaiweiConst
 * 
 * @Description: 协议常量
 */
public class BaiweiConst {
	/**
	 * Tag for log output, though BWAnalysis logs under its own tag.
	 */
	public static final String LOG_TAG = "Baiwei";

	/**
	 * Written as six hex digits, this is a three-byte address with every byte FF, unlike the
	 * one-byte codes below.
	 */
	public static final String DEVICE_ALL = "FFFFFF";// 所有设备目标地址

	/** 命令. */
	public class Command {

		// 请求入网信令
		public static final String REQUEST_NETWORK = "08";

		// 网络控制信令
		public static final String PERMIT_NETWORK = "09";

		// 设备识别信令
		public static final String IDENFITY = "0F";

		/**
		 * The value FF appears again in Operation for the curtain-open, relay no-op and
		 * reserved-byte entries, so a code can only be read correctly within its own group.
		 */
		public static final String ACK = "FF";

		// 协调器状态报告信令
		public static final String COORDINATOR_STATE = "0A";

		// 查询
		public static final String QUERY = "03";

		// 绑定设备
		public static final String REPORT_BIND = "02";

		// 请求设备绑定
		public static final String REQUEST_BIND = "01";

		// 解绑设备
		public static final String OVER_BIND = "06";

		// 控制
		public static final String CONTROL = "05";

		// 上报
		public static final String REPORT = "04";

		// 配置设备
		public static final String CONFIG = "7E";

		// 查询模块配置
		public static final String CONFIG_QUERY = "7D";

		// 上报模块配置
		public static final String REPORT_CONFIG = "7F";

		// 模块连接状态
		public static final String CONNECT_STATE = "FE";

		// 单总线学习
		public static final String SINGAL_LEARNING = "07";

		// 上报版本
		public static final String REPORT_VERSION = "FD";

		// 查询版本
		public static final String QUERY_VERSION = "FC";

		// 上报Mac地址
		public static final String REPORT_MAC = "FB";

		// 查询Mac地址
		public static final String QUERY_MAC = "FA";
	}

	/** 电器类型. */
	public class ElectricType {
		// 单总线信号灯
		public static final String TYPE_LIGHT = "01";

		// 窗帘
		public static final String TYPE_CURTAIN = "02";

		// 空调
		public static final String TYPE_AIRCONDITION = "03";

		// 智能设备
		public static final String TYPE_INTELLIGENT = "04";

		// 情景控制
		public static final String TYPE_SCENECONTROL = "05";

		// 双向继电器
		public static final String TYPE_TWO_IN_ONE = "06";

	}

	/** 操作类型. */
	public class Operation {

		// 关闭
		public static final String STATE_OFF = "00";

		// 开启
		public static final String STATE_ON = "64";
		
		// 开启窗帘
		public static final String STATE_ON_CURTAIN = "FF";

		// 双向继电器断开
		public static final String STATE_TWOINONE_OFF = "00";

		// 双向继电器开启
		public static final String STATE_TWOINONE_ON = "01";

		// 双向继电器无操作
		public static final String STATE_TWOINONE_NONE = "FF";

		// 制冷
		public static final String MODE_COLING = "01";

		// 制热
		public static final String MODE_HEATING = "02";

		// 自定义模式
		public static final String MODE_CUSTOM = "80";

		// Byte保留字节
		public static final String RETAIN_FF = "FF";

	}

}
