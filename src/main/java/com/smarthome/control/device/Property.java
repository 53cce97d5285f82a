/*
 * Names device kinds as display strings. As interface fields they are implicitly public, static
 * and final, so code reads them as Property.X or by implementing the interface. Kinds are told
 * apart by string equality on these values.
 */
package com.smarthome.control.device;

/**
 * 设备属性
 * 
 * 
 */
public interface Property {

	String INFRARED_TV = "电视/播放器/DVD";

	String BACKGROUND_MUSIC = "背景音乐";

	String DOOR_WINDOW_SENSOR = "门窗磁探测器";

	String GAS_DETECTOR = "CO气体探测器";

	String INFRARED_OTHER = "红外其他";

	/**
	 * SCENE names the scene controller device, while the SCENE_ constants name individual scenes
	 * that share this interface with the device kinds.
	 */
	String SCENE_CINEMA = "影院场景";
	String SCENE_HOME = "居家模式";
	String SCENE_PARLON = "会客场景";
	String SCENE_DINNER = "晚餐场景";
	String SCENE_OUTDOOR = "户外模式";
	String SCENE_CUSTOM = "自定义场景";
	String EMERGENCY_BUTTON = "紧急按钮";
	String SCENE = "场景控制器";
	String INFRARED_SENSOR = "红外探测器";

	String INFRARED_AIR = "红外空调";

	String DOOR_LOCK = "智能门锁";

	String DOOR_SENSOR = "门磁探测器";

	String INFRARED_DVD = "红外DVD";

	String INFRARED_POWER_AMPLIFIER = "红外功放";

	String WINDOW_SENSOR = "窗磁探测器";

	String CENTRAL_AIR_CONDITIONING = "中央空调";

	String GAS = "煤气";

	String UNITARY_AIR_CONDITIONERS = "单体空调";

	String ZIGBEE_TO_TTL_I = "I/O输入";

	String VOICE_AND_LIGHT = "声光报警";

	String SMART_PLUG = "电源控制";

	String SMOKE = "烟雾";

	String OTHER = "自定义设备";

	String NORMAL_LIGHT = "非可调灯";

	String ADJUSTABLE_LIGHT = "可调灯";

	/**
	 * The two curtain kinds are separate strings: the raise/lower kind and the open/close kind.
	 */
	String ADJUSTABLE_CURTAIN = "升降窗帘";

	String NORMAL_CURTAIN = "开合窗帘";

	String LIGHT_ALARM = "光报警";

	String VOICE_ALARM = "声报警";
}
