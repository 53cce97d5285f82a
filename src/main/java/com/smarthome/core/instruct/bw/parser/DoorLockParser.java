/*
 * Turns a door-lock status code into a panel key: "00" to "04" and "81" give an open key, "80" a
 * closed key, with the label picked by the device property. Only values[0] is read, and any other
 * code, a null device or no values give null.
 */
package com.smarthome.core.instruct.bw.parser;

import com.smarthome.model.SmartControlDevice;

public class DoorLockParser implements Iparser {

	@Override
	public String getKeyByValue(SmartControlDevice device,String...values) {

		if (values != null && values.length>=1) {

			String value = values[0];

			if (device != null) {
				// The non-short-circuit | runs all six equals calls but gives the same result as
				// ||. Example: "81" with property "智能门锁" gives "开锁".
				if (value.equals("00")
						|value.equals("01")
						|value.equals("02")
						|value.equals("03")
						|value.equals("04")
						|value.equals("81")) {
					if("智能门锁".equals(device.getProperty()))
					return "开锁";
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
				} else if (value.equals("80")) {
					// "80" on a device with property "智能门锁" gives "锁关"; other properties fall back
					// to the off labels.
					if("智能门锁".equals(device.getProperty()))
						return "锁关";	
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
