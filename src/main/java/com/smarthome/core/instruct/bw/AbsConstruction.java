/*
 * Builds control and query command strings for one device category by passing a command code, a
 * device type code and a payload to InstructionUtil.createControlInstruction. Subclasses set
 * DEVICE_TYPE in their constructors before any call. The on, off and query builders read
 * DEVICE_TYPE, while getInstructByPanelKey reads device.getType() instead. getInstructs picks the
 * panel keys that fit the device's property and asks getInstructByPanelKey for each, so a subclass
 * that overrides that method also changes what getInstructs returns. Command 05 is used for
 * control and 03 for state queries.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.core.instruct.IConstruction;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *<B>说明：构造指令的抽象化封装,用来封装同一类设备型号相同时指令的构造</B>
 */
public abstract class AbsConstruction implements IConstruction {

	/**
	 * Two-character type code put into every command built from it. It stays null until a subclass
	 * constructor assigns it, and null is then passed on to InstructionUtil.
	 */
	protected String DEVICE_TYPE=null;
	
	@Override
	public String getOneKeyTurnOn() {
		// Uses FFFFFF in place of a device number, followed by the same 64 value that getTurnOn
		// appends.
		String instruct = InstructionUtil.createControlInstruction("05", DEVICE_TYPE, "FFFFFF64");
		return instruct;
	}

	@Override
	public String getTurnOn(SmartControlDevice device) {
		// The payload is the device number followed by 64, the value the brightness table below
		// gives for 100%. The device must be non-null here, unlike in getQeryDeviceState.
		String instruct = InstructionUtil.createControlInstruction("05", DEVICE_TYPE, device.getNumber()+"64");
		return instruct;
	}

	@Override
	public String getOneKeyTurnOff() {
		String instruct = InstructionUtil.createControlInstruction("05", DEVICE_TYPE, "FFFFFF00");
		return instruct;
	}

	@Override
	public String getTurnOff(SmartControlDevice device) {
		// Same payload shape as getTurnOn, but with 00, the value the brightness table gives for
		// 0%.
		String instruct = InstructionUtil.createControlInstruction("05", DEVICE_TYPE, device.getNumber()+"00");
		return instruct;
	}
	
	@Override
	public String getQeryDevicesState() {
		// Query command 03 with FFFFFF and no value suffix.
		String instruct = InstructionUtil.createControlInstruction("03", DEVICE_TYPE,"FFFFFF");
		return instruct;
	}
	
	@Override
	public String getQeryDeviceState(SmartControlDevice device) {
		// Returns null rather than a command when the device or its number is missing, so callers
		// must check the result.
		if (device != null && device.getNumber() != null) {
			String instruct = InstructionUtil.createControlInstruction("03", DEVICE_TYPE, device.getNumber());
			return instruct;
		} else {
			return null;
		}
	}
	
	@Override
	public Map<String,Instruct> getInstructs(SmartControlDevice device){
		// LinkedHashMap keeps keys in the order they are put, so callers see brightness steps from
		// 0% to 100%, or the two curtain keys, in sequence. The device must be non-null, and a
		// property that matches no branch yields an empty map.
		Map<String,Instruct> instructs=new LinkedHashMap<String,Instruct>();
		Instruct instruct;
		if ("可调灯".equals(device.getProperty())) {
			instruct=this.getInstructByPanelKey(device,"亮度0%");
			instructs.put("亮度0%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度10%");
			instructs.put("亮度10%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度20%");
			instructs.put("亮度20%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度30%");
			instructs.put("亮度30%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度40%");
			instructs.put("亮度40%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度50%");
			instructs.put("亮度50%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度60%");
			instructs.put("亮度60%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度70%");
			instructs.put("亮度70%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度80%");
			instructs.put("亮度80%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度90%");
			instructs.put("亮度90%", instruct);
			instruct=this.getInstructByPanelKey(device,"亮度100%");
			instructs.put("亮度100%", instruct);
		}else if ("升降窗帘".equals(device.getProperty())|| "开合窗帘".equals(device.getProperty())) {
			if ("升降窗帘".equals(device.getProperty())) {
				instruct=this.getInstructByPanelKey(device,"升");
				instructs.put("升", instruct);
				instruct=this.getInstructByPanelKey(device,"降");
				instructs.put("降", instruct);
			}else {
				instruct=this.getInstructByPanelKey(device,"开");
				instructs.put("开", instruct);
				instruct=this.getInstructByPanelKey(device,"合");
				instructs.put("合", instruct);
			}
		}else if ("非可调灯".equals(device.getProperty())|| "电源控制".equals(device.getProperty())) {
			instruct=this.getInstructByPanelKey(device,"开");
			instructs.put("开", instruct);
			instruct=this.getInstructByPanelKey(device,"关");
			instructs.put("关", instruct);
		}else if ("智能门锁".equals(device.getProperty())) {
			// The lock instruct is built with the name 开锁 but stored under 开, so for locks the map
			// key and the Instruct's name differ.
			instruct=this.getInstructByPanelKey(device,"开锁");
			instructs.put("开", instruct);
		}
		return instructs;
	}
	
	@Override
	public Instruct getInstructByPanelKey(SmartControlDevice device,String ... args) {
		// Returns null only for an empty argument list. For an unrecognised first argument it
		// still returns an Instruct, with its name cleared and its value never set. Only args[0]
		// is read.
		Instruct instruct=new Instruct();
		if (args.length<1) {
			instruct=null;
		}else {
			instruct.setName(args[0]);
			if ("开".equals(args[0])) {
				// Open, raise and 100% all append 64; close, lower, shut, 0% and unlock all append
				// 00.
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"64"));	
			}else if ("关".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"00"));	
			}else if ("升".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"64"));	
			}else if ("降".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"00"));	
			}else if ("合".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"00"));	
			}else if ("亮度0%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"00"));	
			}else if ("亮度10%".equals(args[0])) {
				// Brightness suffixes are the percentage written as two hex digits, for example
				// 50% becomes 0x32 = 50 and 90% becomes 0x5A = 90.
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"0A"));	
			}else if ("亮度20%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"14"));	
			}else if ("亮度30%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"1E"));	
			}else if ("亮度40%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"28"));	
			}else if ("亮度50%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"32"));	
			}else if ("亮度60%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"3C"));	
			}else if ("亮度70%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"46"));	
			}else if ("亮度80%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"50"));	
			}else if ("亮度90%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"5A"));	
			}else if ("亮度100%".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"64"));	
			}else if ("开锁".equals(args[0])) {
				instruct.setValue(InstructionUtil.createControlInstruction("05", device.getType(), device.getNumber()+"00"));	
			}else {
				instruct.setName(null);
			}
		}
		return instruct;
	}

}
