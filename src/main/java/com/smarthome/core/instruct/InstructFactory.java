/*
 * Picks the instruction builder for a device and wraps instructions for sending. Both
 * getConstruction overloads and packaging call init on first use. init fills one shared map of
 * builders and one shared BaibeiPackaging, so later lookups return the same instances. A device is
 * matched by category name and a device type by a two-character code. In both cases an unmatched
 * value gets the "默认设备" builder.
 */
package com.smarthome.core.instruct;

import com.smarthome.core.instruct.bw.AcControlAssyInstructConstruction;
import com.smarthome.core.instruct.bw.AlarmInstructConstruction;
import com.smarthome.core.instruct.bw.BaibeiPackaging;
import com.smarthome.core.instruct.bw.CurtainInstructConstruction;
import com.smarthome.core.instruct.bw.DataTransmissionModuleInstructConstruction;
import com.smarthome.core.instruct.bw.DefaultInstructConstruction;
import com.smarthome.core.instruct.bw.DoorLockInstructConstruction;
import com.smarthome.core.instruct.bw.LightInstructConstruction;
import com.smarthome.core.instruct.bw.MultiFunctionControllerInstructConstruction;
import com.smarthome.core.instruct.bw.SmartPlugInstructConstruction;
import com.smarthome.core.instruct.bw.ZigbeeToTtlIoInstructConstruction;
import com.smarthome.model.SmartControlDevice;

import java.util.LinkedHashMap;
import java.util.Map;

public class InstructFactory {
	/**
	 * Keys are the category names. Both overloads must look up exactly these strings, because a
	 * mismatched key would make get return null.
	 */
	private static Map<String, IConstruction> iconstructions = null;
	private static IPackaging packaging = null;

	public static IConstruction getConstruction(SmartControlDevice device) {
		if (iconstructions == null) {
			init();
		}
		// The branches are checked in order. A null category, or one outside the nine listed,
		// returns the default builder. device must not be null, since getCategory is called on it.
		return "灯光".equals(device.getCategory()) ? iconstructions.get("灯光")
				: "窗帘".equals(device.getCategory()) ? iconstructions.get("窗帘")
						: "智能插座".equals(device.getCategory()) ? iconstructions
								.get("智能插座")
								: "空调控制器".equals(device.getCategory()) ? iconstructions
										.get("空调控制器")
										: "多功能控制器".equals(device.getCategory()) ? iconstructions
												.get("多功能控制器")
												: "zigbee转TTL".equals(device.getCategory()) ? iconstructions
														.get("zigbee转TTL")
														: "数据透传模块".equals(device.getCategory()) ? iconstructions
																.get("数据透传模块")
																: "报警设备".equals(device.getCategory()) ? iconstructions
																		.get("报警设备")
																		: "智能门锁".equals(device.getCategory()) ? iconstructions
																				.get("智能门锁")
																				: iconstructions
																						.get("默认设备");
	}

	public static IConstruction getConstruction(String devType) {
		if (iconstructions == null) {
			init();
		}
		// For example, "0B" returns the "报警设备" builder. "05", "07" and "0A" have no branch and get
		// "默认设备". Lowercase "0b" also falls through, because equals is case-sensitive.
		return "01".equals(devType) ? iconstructions
				.get("灯光")
				: "02".equals(devType) ? iconstructions
						.get("窗帘")
						: "04".equals(devType) ? iconstructions
								.get("智能插座")
								: "03".equals(devType) ? iconstructions
										.get("空调控制器")
										: "06"
												.equals(devType) ? iconstructions
												.get("多功能控制器")
												: "08"
														.equals(devType) ? iconstructions
														.get("zigbee转TTL")
														: "09"
																.equals(devType) ? iconstructions
																.get("数据透传模块")
																: "0B"
																		.equals(devType) ? iconstructions
																		.get("报警设备")
																		: "0C"
																				.equals(devType) ? iconstructions
																				.get("智能门锁")
																				: iconstructions
																						.get("默认设备");
	}

	/**
	 * The builders are created once here and shared. packaging is set here too, so packaging()
	 * relies on the iconstructions null check to have run init.
	 */
	private static void init() {
		iconstructions = new LinkedHashMap<String, IConstruction>();
		iconstructions.put("灯光", new LightInstructConstruction());
		iconstructions.put("窗帘", new CurtainInstructConstruction());
		iconstructions.put("智能插座", new SmartPlugInstructConstruction());
		iconstructions
				.put("空调控制器", new AcControlAssyInstructConstruction());
		iconstructions.put("多功能控制器",
				new MultiFunctionControllerInstructConstruction());
		iconstructions.put("zigbee转TTL",
				new ZigbeeToTtlIoInstructConstruction());
		iconstructions.put("数据透传模块",
				new DataTransmissionModuleInstructConstruction());
		iconstructions.put("默认设备", new DefaultInstructConstruction());
		iconstructions.put("报警设备", new AlarmInstructConstruction());
		iconstructions.put("智能门锁", new DoorLockInstructConstruction());

		packaging = new BaibeiPackaging();
	}

	public static String packaging(SmartControlDevice device,
			String... instruct) {
		if (iconstructions == null) {
			init();
		}
		// Only the first instruct string is passed on and the rest are ignored. Calling with none
		// throws ArrayIndexOutOfBoundsException.
		return packaging.packaging(device, instruct[0]);
	}
}
