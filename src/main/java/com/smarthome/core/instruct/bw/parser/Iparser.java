/*
 * Sets the contract for turning a device's reported state values into the matching panel
 * instruction key, with null when no key fits.
 */
package com.smarthome.core.instruct.bw.parser;

import com.smarthome.model.SmartControlDevice;

public interface Iparser {
	/**根据panel文件中的value值和设备类型从panel获取指令中对应的key*/
	public String getKeyByValue(SmartControlDevice device,String...values);
}
