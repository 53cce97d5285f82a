/*
 * Integer message codes for configuration download results: per-category completion codes from
 * 0x458 to 0x45d, then overall failure, success and timeout codes.
 */
package com.smarthome.phone;

public interface HandlerConst {
	public static final int HANDLER_CFG_MONITOR_DOWNLOAD_OK = 0x458;
	public static final int HANDLER_CFG_SCENE_DOWNLOAD_OK = 0x459;
	public static final int HANDLER_CFG_DEVICE_DOWNLOAD_OK = 0x45a;
	public static final int HANDLER_CFG_ROOM_DOWNLOAD_OK = 0x45b;
	public static final int HANDLER_CFG_SECURITY_DEVICE_DOWNLOAD_OK = 0x45c;
	public static final int HANDLER_CFG_SECURITY_ALERM_DOWNLOAD_OK = 0x45d;
	
	/**
	 * 0x45e is skipped, so the overall result codes start one past the gap after the per-category
	 * block.
	 */
	public static final int HANDLER_CFG_DOWNLOAD_FAIL = 0x45f;
	public static final int HANDLER_CFG_DOWNLOAD_SUCCESS = 0x460;
	public static final int HANDLER_CFG_DOWNLOAD_TIME_OUT = 0x461;
}
