/*
 * Combines a device and instruction strings into one packaged string.
 */
package com.smarthome.core.instruct;

import com.smarthome.model.SmartControlDevice;

/**
 * 数据包装
 * 
 */
public interface IPackaging {
	public String packaging(SmartControlDevice device, String... instruct);
}
