package com.smarthome.control.device;

/**
 * 
 * 场景类型 <br>
 * 硬件模拟、软件模拟、Zigbee to TTL的I/O输入、Zigbee to TTL的I/O输入单键开、Zigbee to TTL的I/O输入单键关
 *
 */
public interface SceneConst {
	/**
	 * The type codes run 0 to 4, in the order listed above.
	 */
	int TYEP_HARDWARE = 0;
	int TYEP_SOFTWARE = 1;
	int TYEP_ZIGBEE_TO_TTL_DI = 2;
	int TYEP_ONE_KEY_ON = 3;
	int TYEP_ONE_KEY_OFF = 4;
}
