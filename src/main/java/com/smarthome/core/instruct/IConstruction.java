package com.smarthome.core.instruct;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.List;
import java.util.Map;

/**
 * 构造指令
 * 
 */
public interface IConstruction {

        /**
         * Fixed header text for instruction strings. Implementations are picked per device by
         * InstructFactory.
         */
        public static final String BW_HEAD_INS_STRING = "A55A";
	/**
	 * 返回开指令
	 * 
	 * @param device
	 * @return
	 */
	public String getTurnOn(SmartControlDevice device);

	/**
	 * 返回关指令
	 * 
	 * @param device
	 * @return
	 */
	public String getTurnOff(SmartControlDevice device);

	/**
	 * 返回查询指令
	 * 
	 * @param device
	 * @return
	 */
	public String getQeryDeviceState(SmartControlDevice device);

	/**
	 * 返回一键开指令
	 * 
	 * @return
	 */
	public String getOneKeyTurnOn();

	/**
	 * 返回一键关指令
	 * 
	 * @return
	 */
	public String getOneKeyTurnOff();

	/**
	 * 返回查询所有设备指令
	 * 
	 * @return
	 */
	public String getQeryDevicesState();

	/**
	 * 返回面板指令
	 * 
	 * @param device
	 * @param ids
	 *            用于组合指令，
	 * @return
	 */
	public Instruct getInstructByPanelKey(SmartControlDevice device,
			String... ids);

	/**
	 * 获取tpd面板指令
	 * 
	 * @param device
	 * @return
	 */
	public List<Instruct> getInstructByTPDPanel(SmartControlDevice device);

	/**
	 * 获取空调面板指令
	 * 
	 * @param device
	 * @return
	 */
	public List<Instruct> getInstructByUnitaryAirConditionersPanel(
			SmartControlDevice device);

	/**
	 * 获取中央空调面板指令
	 * 
	 * @param device
	 * @return
	 */
	public List<Instruct> getInstructByCentralAirConditioningPanel(
			SmartControlDevice device);

	/**
	 * 返回所有指令
	 * 
	 * @return
	 */
	public Map<String, Instruct> getInstructs(SmartControlDevice device);

	/**
	 * 获取背景音乐面板指令
	 * 
	 * @param device
	 * @return
	 */
	public List<Instruct> getInstructByBackgroundMusicPanel(SmartControlDevice device);
}
