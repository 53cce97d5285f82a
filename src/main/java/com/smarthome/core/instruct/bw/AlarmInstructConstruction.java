/*
 * Builds commands for type 0B devices. It overrides the on command so that its payload is the
 * device number followed by 0000, and exposes that command only through the 关 panel key. The
 * inherited off, query and getInstructs builders still apply, while every panel-list method
 * returns null.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.List;

public class AlarmInstructConstruction extends AbsConstruction {

	public AlarmInstructConstruction() {
		this.DEVICE_TYPE="0B";
	}
	
	@Override
	public String getTurnOn(SmartControlDevice device) {
		// Four zero digits follow the number where the parent appends 64.
		String instruct = InstructionUtil.createControlInstruction("05", DEVICE_TYPE, device.getNumber()+"0000");
		return instruct;
	}
	
	
	@Override
	public Instruct getInstructByPanelKey(SmartControlDevice device, String ... args) {
		Instruct instruct=new Instruct();
		if (args.length<1) {
			instruct=null;
		}else {
			instruct.setName(args[0]);
			if ("关".equals(args[0])) {
				instruct.setValue(getTurnOn(device));		
			}else {
				instruct.setName(null);
			}
		}
		return instruct;
	}
	
	/**
	 * 获取中央空调面板指令
	 * @param device 中央空调控制设备
	 * @return
	 */
	@Override
	public List<Instruct> getInstructByCentralAirConditioningPanel(SmartControlDevice device) {
		// None of the panel lists apply to this type; each of these methods returns null rather
		// than an empty list.
		return null;
	}
	
	/**
	 * 获取单体空调指令集合
	 * 
	 * @param device 单体空调控制设备
	 * @return
	 */
	@Override
	public List<Instruct> getInstructByUnitaryAirConditionersPanel(SmartControlDevice device) {
		return null;
	}

	/**
	 * 获取背景音乐面板指令集合
	 * @param device 全屋背景音乐控制设备
	 * @return 控制指令集合
	 */
	@Override
	public List<Instruct> getInstructByBackgroundMusicPanel(SmartControlDevice device) {
		return null;
	}
	
	/**
	 * 获取户型图面板指令
	 * @param device 控制设备
	 * @return
	 */
	@Override
	public List<Instruct> getInstructByTPDPanel(SmartControlDevice device) {
		return null;
	}
}
