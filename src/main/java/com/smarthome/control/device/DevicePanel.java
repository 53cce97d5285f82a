package com.smarthome.control.device;

import com.smarthome.SmartHomeSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 遥控面板
 * <p>
 * <p>
 * 用于读取设备的遥控面板信息，以确定当前设备包含的功能
 */
public class DevicePanel {

	// <面板名称，遥控面板信息>
	private static Map<String, Properties> panels = new LinkedHashMap<String, Properties>();

	/**
	 * 获取指定设备的遥控面板。
	 * <p>
	 * 例如：获取非可调灯设备的面板(名称为"CommonPanel.property")
	 * <p>
	 * 
	 * <pre>
	 * Properties panel = DevicePanel.getPanel("非可调灯");
	 * Set<String> keys = panel.stringPropertyNames();
	 * for (String key : keys) {
	 * 	String value = panel.getProperty(key);
	 * 	System.out.println(key + ":"+ value);
	 * }
	 * </pre>
	 * 
	 * @param device
	 *            设备名称。
	 * @return 遥控面板对象 Properties.
	 */
	public static Properties getPanel(String device) {

		Properties panel = null;
		// 读取设备面板信息
		if ("非可调灯".equals(device)) {
			panel = panels.get(device);
			if (null == panel) {
				panel = read("CommonPanel.property");
			}
		}
		
		// 其他设备使用自定义设备的面板
		if (null == panel) {
			panel = panels.get("自定义设备");
			if (null == panel) {
				panel = new Properties();
				panels.put("自定义设备", panel);
			}
		}
		return panel;
	}
	
	private static Properties read(String name) {
		InputStream in = null;
		Properties props = new Properties();
		try {
			in = SmartHomeSDK.getContext().getResources().getAssets().open(name);
			props.load(in);
			panels.put(name, props);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return props;
	}
}
