/*
 * Builds curtain instructions, marking them with device type 02, the category the parser reads as
 * a curtain in status reports. Every panel-specific builder returns null.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.List;

/**
 * 窗帘的指令构建类，该类继承了AbsConstruction。
 */
public class CurtainInstructConstruction extends AbsConstruction{
	/**
	 * The type code is set once at construction and used by AbsConstruction.
	 */
	public CurtainInstructConstruction(){
		DEVICE_TYPE = "02";
	}
	
	/**
	 * Curtains take no air-conditioning, music or TPD panel instructions here, so callers receive
	 * null.
	 */
	@Override
	public List<Instruct> getInstructByCentralAirConditioningPanel(SmartControlDevice device){
		return null;
	}
	
	@Override
	public List<Instruct> getInstructByUnitaryAirConditionersPanel(SmartControlDevice device){
		return null;
	}
	
	@Override
	public List<Instruct> getInstructByBackgroundMusicPanel(SmartControlDevice device){
		return null;
	}
	
	@Override
	public List<Instruct> getInstructByTPDPanel(SmartControlDevice device){
		return null;
	}
}
