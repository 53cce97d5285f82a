/*
 * Lists the display names of the device categories as Chinese text, under the same twelve constant
 * names that DeviceType uses for its codes; DEFAULT names the default device.
 */
package com.smarthome.control.device;

public interface Category {
	
	public final static String DEFAULT = "默认设备";
	public final static String LIGHT = "灯光";
	public final static String CURTAIN = "窗帘";
	public final static String AC_CONTROL_ASSY = "空调控制器";
	public final static String MULTI_FUNCTION_CONTROLLER = "多功能控制器";
	public final static String SCENE_CONTROLLER = "场景控制器";
	public final static String SMART_PLUG = "智能插座";
	public final static String ZIGBEE_TO_TTL_IO = "zigbee转TTL";
	public final static String SENSOR = "传感器";
	public final static String ALARMING_DEVICE = "报警设备";
	public final static String DATA_TRANSMISSION_MODULE = "数据透传模块";
	public final static String DOOR_LOCK = "智能门锁";
	
}
