/*
 * Turns a multi-function controller's value into a panel key: "64" means on and "00" means off,
 * labelled by the device property. Unlike LightParser, values in between give null, as do a null
 * device or no values.
 */
package com.smarthome.core.instruct.bw.parser;

import com.smarthome.model.SmartControlDevice;

public class MultiFunctionControllerParser implements Iparser {


	@Override
	public String getKeyByValue(SmartControlDevice device,String...values) {
		if (values != null && values.length>=1) {
			String value = values[0];
			if (device != null) {
				// values[0] must not be null since equals is called on it; only the exact strings
				// "64" and "00" are matched.
				if (value.equals("64")) {
					if ("非可调灯".equals(device.getProperty()))
						return "开";
					else if ("可调灯".equals(device.getProperty()))
						return "亮度100%";
					else if ("开合窗帘".equals(device.getProperty()))
						return "开";
					else if ("升降窗帘".equals(device.getProperty()))
						return "开";
					else if ("电源控制".equals(device.getProperty()))
						return "开";
					else
						return "开";
				} else if (value.equals("00")) {
					// Example: "00" with property "升降窗帘" gives "合".
					if ("非可调灯".equals(device.getProperty()))
						return "关";
					else if ("可调灯".equals(device.getProperty()))
						return "亮度0%";
					else if ("开合窗帘".equals(device.getProperty()))
						return "合";
					else if ("升降窗帘".equals(device.getProperty()))
						return "合";
					else if ("电源控制".equals(device.getProperty()))
						return "关";
					else
						return "关";
				} 
			}
		}
		return null;
	}

}
