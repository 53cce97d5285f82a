/*
 * Builds air-conditioner commands whose payload carries the full state of work mode, swing, wind
 * speed and temperature rather than a single value. Each key is applied to the state last cached
 * in DeviceStateCache for the device number. The key changes one or two fields, the rest are
 * copied from the cache, and createControlInstruction frames the result with a length byte and a
 * checksum. The panel methods run every key of a panel through that step, and getInstructs merges
 * the results with the device's stored instructs into a map keyed by name. Nothing is built when
 * the cache has no entry for the device, so the cache must be filled first.
 */
package com.smarthome.core.instruct.bw;

import android.util.Log;

import com.smarthome.control.device.CentralAirConditioningPanel;
import com.smarthome.control.device.IndependentAirConditionPanel;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *<B>说明：空调控制装置的指令构造</B>
 */
public class AcControlAssyInstructConstruction extends AbsConstruction {
	
	/**
	 * Two-hex-digit work mode codes, the first field of the state payload.
	 */
	public static interface WorkModel{
		/**
		 * 关
		 */
		public final static String OFF="00";
		/**
		 * 制冷
		 */
		public final static String COOL="01";
		/**
		 * 制热
		 */
		public final static String WARM="02";
		/**
		 * 自动
		 */
		public final static String AUTO="03";
		/**
		 * 送风
		 */
		public final static String SUPPLY="04";
		/**
		 * 除湿
		 */
		public final static String DEHUMIDIFY="05";
		
	}
	
	/**
	 * Swing codes, the second field of the state payload.
	 */
	public static interface WindSwinging{	
		/**
		 * 无
		 */
		public final static String NONE="00";
		/**
		 * 上下摆风
		 */
		public final static String UP_DOWON="01";
		/**
		 * 左右摆风
		 */
		public final static String LEFT_RIGHT="02";
	
	}
	
	/**
	 * Wind speed codes ordered from low to high; 风速加 and 风速减 step through them one level at a
	 * time.
	 */
	public static interface WendSpeed{
		/**
		 * 低速
		 */
		public final static String LOW_SPEED="01";
		/**
		 * 中速
		 */
		public final static String MEDIUM_SPEED="02";
		/**
		 * 高速
		 */
		public final static String HIGH_SPEED="03";
	}
	
	public final static String COMMAND_MUTE="";//静音模式的命令指令码
	public final static String COMMAND_HEALTH="";//健康模式的命令指令码
	public final static String COMMAND_DEHUMIDIFY="05";//除湿模的命令指令码
	public final static String COMMAND_MODE_COOL="01";//制冷模式
	public final static String COMMAND_MODE_WARM="02";//制热模式
	public final static String COMMAND_SLEEP="";//睡眠模式的命令指令码
	
	
	public AcControlAssyInstructConstruction() {
		// Sets type code 03, which every command here carries, including those from the inherited
		// on, off and query builders.
		this.DEVICE_TYPE="03";
	}
	
	@Override
	public Instruct getInstructByPanelKey(SmartControlDevice device, String ... args) {
		// Unlike the parent version, this never sets the name and reads only args[0]. For a
		// property outside the three air-conditioner kinds, or when the cache has no state, the
		// returned Instruct has no value. Empty args give null.
		Instruct instruct=new Instruct();
		if (args.length<1) {
			instruct=null;
		}else {
			if("中央空调".equals(device.getProperty()) || "单体空调".equals(device.getProperty()) || "红外空调".equals(device.getProperty())){
				instruct.setValue(getCentralAirConditioningKey(device, args[0]));
			}
		}
		return instruct;
	}

	
	/** 
	 * <b>构造中央空调的状态 </b>
	 * 
	 * @param device 空调
	 * @param key	按键
	 * @return
	 */
	private String getCentralAirConditioningKey(SmartControlDevice device, String key) {
		String instruct=null;
		// Cached state, keyed by device number, is the starting point. Without it the method
		// returns null and no command is built.
		DeviceState deviceState = DeviceStateCache.getCache(device.getNumber());
		if(deviceState!=null){
			String workModel = deviceState.getWorkModel();
			String windSwinging = deviceState.getWindSwinging();
			String windSpeed = deviceState.getWindSpeed();
			String temperature =deviceState.getTemperature();
			// Keys not matched below leave all four fields as cached, so they yield a command that
			// re-sends the current state.
			if ("开".equals(key)) {
				workModel=WorkModel.AUTO;
			}else if ("关".equals(key)) {
				workModel=WorkModel.OFF;
			}else if ("制冷16℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="20";
			}else if ("制冷17℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="22";
			}else if ("制冷18℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="24";
			}else if ("制冷19℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="26";
			}else if ("制冷20℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="28";
			}else if ("制冷21℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="2A";
			}else if ("制冷22℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="2C";
			}else if ("制冷23℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="2E";
			}else if ("制冷24℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="30";
			}else if ("制冷25℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="32";
			}else if ("制冷26℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="34";
			}else if ("制冷27℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="36";
			}else if ("制冷28℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="38";
			}else if ("制冷29℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="3A";
			}else if ("制冷30℃".equals(key)) {
				workModel=WorkModel.COOL;
				temperature="3C";
			}else if ("制热16℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="20";
			}else if ("制热17℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="22";
			}else if ("制热18℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="24";
			}else if ("制热19℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="26";
			}else if ("制热20℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="28";
			}else if ("制热21℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="2A";
			}else if ("制热22℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="2C";
			}else if ("制热23℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="2E";
			}else if ("制热24℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="30";
			}else if ("制热25℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="32";
			}else if ("制热26℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="34";
			}else if ("制热27℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="36";
			}else if ("制热28℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="38";
			}else if ("制热29℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="3A";
			}else if ("制热30℃".equals(key)) {
				workModel=WorkModel.WARM;
				temperature="3C";
			}else if ("制冷".equals(key)) {
				workModel=WorkModel.COOL;
			}else if ("制热".equals(key)) {
				workModel=WorkModel.WARM;
			}else if ("自动".equals(key)) {
				workModel=WorkModel.AUTO;
			}else if ("送风".equals(key)) {
				workModel=WorkModel.SUPPLY;
			}else if ("低速".equals(key)) {
				windSpeed=WendSpeed.LOW_SPEED;
			}else if ("中速".equals(key)) {
				windSpeed=WendSpeed.MEDIUM_SPEED;
			}else if ("高速".equals(key)) {
				windSpeed=WendSpeed.HIGH_SPEED;
			}else if ("风速加".equals(key)) {
				if (WendSpeed.LOW_SPEED.equals(windSpeed)) {
					windSpeed=WendSpeed.MEDIUM_SPEED;
				}else if (WendSpeed.MEDIUM_SPEED.equals(windSpeed)) {
					windSpeed=WendSpeed.HIGH_SPEED;
				}
			}else if ("风速减".equals(key)) {
				if (WendSpeed.HIGH_SPEED.equals(windSpeed)) {
					windSpeed=WendSpeed.MEDIUM_SPEED;
				}else if (WendSpeed.MEDIUM_SPEED.equals(windSpeed)) {
					windSpeed=WendSpeed.LOW_SPEED;
				}
			}else if ("上下排风".equals(key)) {
				windSwinging=WindSwinging.UP_DOWON;
			}else if ("除湿".equals(key)) {
				workModel=WorkModel.DEHUMIDIFY;
			}else if ("左右排风".equals(key)) {
				windSwinging=WindSwinging.LEFT_RIGHT;
			}
			// All four fields must be non-null here, because createControlInstruction calls
			// length() on each, so a cached state with a missing field throws
			// NullPointerException.
			instruct=createControlInstruction("05", DEVICE_TYPE, device.getNumber(),workModel,windSwinging,windSpeed,temperature);
		}
		return instruct;
	}
	
	/**
	 * Frames the fields as A55A, a length byte, the fields in argument order, and then
	 * HexUtil.checkSum of everything before it. The length byte is half the total hex-character
	 * count, including A55A, plus 2. For example, with a six-character devId the parts total 22
	 * characters, so 22/2+2 = 13 and the byte is 0D. A single-digit result is left-padded with 0.
	 * Every argument must be non-null.
	 */
	public static String createControlInstruction(String command, String dType, String devId,String workModel,String windSwinging,String windSpeed,String temperature) {
		int length = "A55A".length() + command.length() + dType.length() + devId.length()+workModel.length()+windSwinging.length()+windSpeed.length()+temperature.length();
		String tmp_len = Integer.toHexString(length / 2 +2).toUpperCase();
		if (tmp_len.length() == 1){
			tmp_len = "0" + tmp_len;
		}
		StringBuilder src = new StringBuilder();
		src.append("A55A");
		src.append(tmp_len);
		src.append(command);
		src.append(dType);
		src.append(devId);
		src.append(workModel);
		src.append(windSwinging);
		src.append(windSpeed);
		src.append(temperature);
		src.append(HexUtil.checkSum(src.toString()));
		return src.toString();
	}

	
	/**
	 * 获取中央空调面板指令
	 * @param device 中央空调控制设备
	 * @return
	 */
	@Override
	public List<Instruct> getInstructByCentralAirConditioningPanel(SmartControlDevice device) {
		List<Instruct> instructs = new LinkedList<Instruct>();
		// Returns null rather than an empty list when the device has no cached state. Otherwise
		// each key of CentralAirConditioningPanel, in order, becomes one Instruct.
		DeviceState deviceState = DeviceStateCache.getCache(device.getNumber());
		if (deviceState == null) {
			return null;
		}
		List<String> keys = CentralAirConditioningPanel.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String cmdStr = getCentralAirConditioningKey(device, key);
			// The Instruct is created before the null check but added only when a command was
			// built, and device.getId() must be non-null.
			Instruct instruct= new Instruct(key, cmdStr, 1, 0x11, device.getId().longValue());
			if(cmdStr!=null){
				instructs.add(instruct);
			}
		}
		return instructs;
	}
	
	/**
	 * 获取单体空调指令集合
	 * 
	 * @param device 单体空调控制设备
	 * @return
	 */
	@Override
	public List<Instruct> getInstructByUnitaryAirConditionersPanel(SmartControlDevice device) {
		List<Instruct> instructs = new LinkedList<Instruct>();
		// Same procedure as the central panel, but over IndependentAirConditionPanel's keys, which
		// are still encoded by getCentralAirConditioningKey.
		DeviceState deviceState = DeviceStateCache.getCache(device.getNumber());
		if (deviceState == null) {
			return null;
		}
		List<String> keys = IndependentAirConditionPanel.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String cmdStr = getCentralAirConditioningKey(device, key);
			Instruct instruct= new Instruct(key, cmdStr, 1, 0x11, device.getId().longValue());
			if(cmdStr!=null){
				instructs.add(instruct);
			}
		}
		return instructs;
	}

	/**
	 * 获取背景音乐面板指令集合
	 * @param device 全屋背景音乐控制设备
	 * @return 控制指令集合
	 */
	@Override
	public List<Instruct> getInstructByBackgroundMusicPanel(SmartControlDevice device) {
		// This builder offers no background-music instructs, so callers get null rather than an
		// empty list.
		return null;
	}
	
	/**
	 * 获取户型图面板指令
	 * @param device 空调控制设备
	 * @return
	 */
	@Override
	public List<Instruct> getInstructByTPDPanel(SmartControlDevice device) {
		return null;
	}
	
	
	/**
	 * <b>指令集合</b>
	 * 
	 * @param device
	 * @return
	 */
	@Override
	public Map<String,Instruct> getInstructs(SmartControlDevice device){
		// Only 单体空调 uses the unitary panel; any other property, including 红外空调, goes to the
		// central panel keys.
		List<Instruct> instructs=new LinkedList<Instruct>();
		if ("单体空调".equals(device.getProperty())) {
			List<Instruct> inss = getInstructByUnitaryAirConditionersPanel(device);
			if(inss!=null){
				instructs.addAll(inss);
			}
		}else {
			List<Instruct> inss = getInstructByCentralAirConditioningPanel(device);
			if(inss!=null){
				instructs.addAll(inss);
			}
		}
		// Stored instructs are added after the generated ones. A stored instruct with the same
		// name replaces the generated one in the map but keeps the generated key's position.
		List<Instruct> dbins = device.getInstructs();
		if(dbins!=null){
			instructs.addAll(dbins);
		}
		Map<String,Instruct> instructMap=new LinkedHashMap<String, Instruct>();
		for(Instruct instruct:instructs){
			// Instructs with equal names collapse to one entry, and a null name becomes a single
			// null key.
			instructMap.put(instruct.getName(), instruct);
			Log.d("DIGITALHOME_CONTROL",instruct.toString());
		}
		return instructMap;
	}
}
