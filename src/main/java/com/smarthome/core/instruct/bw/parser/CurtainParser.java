/*
 * Turns a curtain's reported value into a panel key: "FF" means fully on, open or up and "00"
 * means off, closed or down, with the label picked by the device property. Only values[0] is read;
 * null or empty values, a null device, or any other value give null.
 */
package com.smarthome.core.instruct.bw.parser;

import com.smarthome.model.SmartControlDevice;

public class CurtainParser implements Iparser {

	@Override
	public  String getKeyByValue(SmartControlDevice device,String...values) {
		if (values != null && values.length>=1) {
			String value = values[0];
			if (device != null) {
				// values[0] must not be null since equals is called on it. Example: "FF" with
				// property "升降窗帘" gives "升".
				if (value.equals("FF")) {
					if ("非可调灯".equals(device.getProperty()))
						return "开";
					else if ("可调灯".equals(device.getProperty()))
						return "亮度100%";
					else if ("开合窗帘".equals(device.getProperty()))
						return "开";
					else if ("升降窗帘".equals(device.getProperty()))
						return "升";
					else if ("电源控制".equals(device.getProperty()))
						return "开";
					else
						return "开";
				} else if (value.equals("00")) {
					// Example: "00" with "开合窗帘" gives "合", and with an unlisted property it falls
					// back to "关".
					if ("非可调灯".equals(device.getProperty()))
						return "关";
					else if ("可调灯".equals(device.getProperty()))
						return "亮度0%";
					else if ("开合窗帘".equals(device.getProperty()))
						return "合";
					else if ("升降窗帘".equals(device.getProperty()))
						return "降";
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
