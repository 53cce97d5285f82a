/*
 * Turns a light's hex state value into a panel key: "64" is full on and "00" is off, labelled by
 * the device property. Any other value is parsed as hex and placed in a ten-percent brightness
 * step. Values that parse to zero or less, or above 100, give null, as do a null device or no
 * values.
 */
package com.smarthome.core.instruct.bw.parser;

import com.smarthome.model.SmartControlDevice;

public class LightParser implements Iparser {

	@Override
	public  String getKeyByValue(SmartControlDevice device,String...values) {
		if (values != null && values.length>=1) {
			String value = values[0];
			if (device != null) {
				// Hex "64" is decimal 100, full brightness.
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
				} else {
					// Parses base 16 and throws NumberFormatException on non-hex text. Example:
					// "32" is 50, giving "亮度50%"; "33" is 51, giving "亮度60%", since each step
					// rounds up.
					int val = Integer.valueOf(value, 16);
					// Each range includes its upper bound. "FF" (255) matches none and returns
					// null, and this branch ignores the device property.
					if (0 < val && val <= 10)
						return "亮度10%";
					else if (10 < val && val <= 20)
						return "亮度20%";
					else if (20 < val && val <= 30)
						return "亮度30%";
					else if (30 < val && val <= 40)
						return "亮度40%";
					else if (40 < val && val <= 50)
						return "亮度50%";
					else if (50 < val && val <= 60)
						return "亮度60%";
					else if (60 < val && val <= 70)
						return "亮度70%";
					else if (70 < val && val <= 80)
						return "亮度80%";
					else if (80 < val && val <= 90)
						return "亮度90%";
					else if (90 < val && val <= 100)
						return "亮度100%";
				}
			}
		}
		return null;
	}

}
