/*
 * Splits a gateway's hex string into frames that each start with A55A, decodes each frame from its
 * command and category bytes, and reports the results through BroadcastSender, the device state
 * cache and an optional callback. parseData first calls strCanParse to check that the leading
 * frame is complete. It then walks the fragments and returns the unparsed remainder. A
 * data-transport frame whose decoding is not finished is held in dataTranstCache, and later inputs
 * that do not start with the head are fed to it. Offsets are counted in hex characters, two per
 * byte.
 */
package com.smarthome.core.instruct.bw;

import android.text.TextUtils;

import com.smarthome.broadcast.BroadcastSender;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.log.MyLog;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

/**
 * 指令转换器的实现类
 */
public class BaiweiParser extends ProxyGatewayDataParser {
	/**
	 * Frame header, matched and split on as text; it is four characters long, so index 4 of a
	 * frame is its first byte after the head.
	 */
	private static final String HEAD = "A55A";
	/**
	 * Unparsed remainder of the current call, cleared at the start of parseData and set by
	 * strCanParse or by the fragment loop; only the last value written is returned.
	 */
	private String mRemain = "";
	private DeviceInfoCallback mCallback = null;
	private IDeviceService mDeviceService = ServiceManager.getDeviceService();
	private final int MIN_PARSE_UNITE_LENGTH = 6;
	/**
	 * Data-transport decoder that has not finished its frame; unlike mRemain it survives across
	 * calls to parseData until its parseData reports true.
	 */
	private DataTranst dataTranstCache = null;
	/**
	 * Only receiveDeviceData is invoked in this class, from join reports, with the device id
	 * passed as both the first and third argument.
	 */
	public interface DeviceInfoCallback {
		public void receiveDeviceInfo(String content, String category, String tails);
		
		public void receiveDeviceData(String content, String category, String tails);
	}
	
	public void registerDeviceInfoCallback(DeviceInfoCallback callback) {
		mCallback = callback;
	}
	
	public void unregisterDeviceInfoCallback() {
		mCallback = null;
	}
	
	@Override
	public String parseData(String rec, String port) {
		// Must be reset before strCanParse runs, because its false paths that keep nothing rely on
		// it being empty.
		mRemain = "";
	    
	    // Input without the head at index 0 is treated as a continuation for a pending
	    // data-transport frame and is also broadcast raw; it still goes on to strCanParse, which
	    // may keep what follows a later head.
	    if(!rec.startsWith(HEAD)) {
	    	if(dataTranstCache != null){
	    		boolean parseState = dataTranstCache.parseData(rec);
	    		if(parseState){
	    			dataTranstCache = null;
	    		}
	    	}
	    	BroadcastSender.sendInstructBroadcast(rec);
	    }
	    
	    // When the leading frame is incomplete or malformed, nothing is decoded in this call and
	    // only the remainder chosen by strCanParse is returned.
	    if(!strCanParse(rec)){
	        return mRemain;
	    }
	    	
	    // Splitting removes every head, so fragment indexes start at the length byte; for
	    // "A55A0AFF01..A55A08..." the array is "", "0AFF01..", "08..".
	    String[] tmp = rec.split(HEAD);
	    for (int i = 0; i < tmp.length; i++) {
	    	// The empty first element comes from input that begins with the head.
	    	if(TextUtils.isEmpty(tmp[i])){
	    		continue;
	    	}
	    	// Branch order matters: an ACK (command FF) or join-permit (command 10) fragment is
	    	// taken before any length check, and a fragment whose length byte is 08 with at least
	    	// 12 characters is handled by the 08 branch, so it never reaches the status-report
	    	// branch.
	    	if(tmp[i].length() >= 8 && tmp[i].substring(2, 4).equals("FF")) {
	    		MyLog.d("DIGITALHOME_PROTOCOL", "返回ACK包的状态");
	    		String mAck = tmp[i].substring(4, 6);
	    		if("01".equals(mAck)) {//正确数据包
	    			MyLog.d("DIGITALHOME_PROTOCOL", "ACK的状态为：正确数据包");
	    		} else if("02".equals(mAck)) {//非法的指令
	    			MyLog.d("DIGITALHOME_PROTOCOL", "ACK的状态为：非法的指令");
	    		} else if("03".equals(mAck)) {//包的长度不够
	    			MyLog.d("DIGITALHOME_PROTOCOL", "ACK的状态为：包的长度不够");
	    		} else if("04".equals(mAck)) {//包不完整
	    			MyLog.d("DIGITALHOME_PROTOCOL", "ACK的状态为：包不完整");
	    		} else if("05".equals(mAck)) {//Checksum 不正确
	    			MyLog.d("DIGITALHOME_PROTOCOL", "ACK的状态为：Checksum 不正确");
	    		} else if("FF".equals(mAck)) {//网络繁忙
	    			MyLog.d("DIGITALHOME_PROTOCOL", "ACK的状态为：网络繁忙");
	    		}
	    		// The tail is kept and the fragments after it in tmp are still parsed.
	    		if (tmp[i].length() > 8) {// 存在尾巴，要保留后面的东西
					mRemain = tmp[i].substring(8);
					continue;
				}
	    	} else if (tmp[i].length() >= 8 && tmp[i].substring(2, 4).equals("10")) {
	    		String cmd = "10";
	    		String data = tmp[i].substring(4, 6);
	    		BroadcastSender.sendAllowJoinReportBroadcast(port, cmd, data);
	    	} else if (tmp[i].length() >= 12 && tmp[i].substring(0, 2).equals("08")) {
	    		if("FE".equals(tmp[i].substring(2, 4))) {
	    			if("00".equals(tmp[i].substring(8, 10))){
	    				MyLog.d("DIGITALHOME_PROTOCOL", "场景模式不在线：" + tmp[i].substring(4, 8));
	    			} else if ("80".equals(tmp[i].substring(8, 10))) {
	    				MyLog.d("DIGITALHOME_PROTOCOL", "场景模式在线：" + tmp[i].substring(4, 8));
	    			}
	    		}
	    		if (tmp[i].length() > 12) {// 存在尾巴，要保留后面的东西
					mRemain = tmp[i].substring(12);
					continue;
				}
	    	} else if(tmp[i].length() >= 14) {
	    		MyLog.d("DIGITALHOME_PROTOCOL", "返回设备的状态数据包的长度");
		    	if("04".equals(tmp[i].substring(2, 4))) {// 返回设备的状态报告
		    		MyLog.d("DIGITALHOME_PROTOCOL", "返回设备的状态报告");
				    String devCategory = tmp[i].substring(4, 6);
		    		String mDevId = tmp[i].substring(6, 12);
		    		String mDevState  = tmp[i].substring(12, 14);
		    		if("01".equals(devCategory)) {// 灯光的设备
		    			MyLog.d("DIGITALHOME_PROTOCOL", "灯光的设备编号为："+mDevId);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "灯光的状态报告为："+mDevState);
			    		// setState returns null for a device that is neither cached nor known to
			    		// the device service, so no broadcast is sent for it.
			    		DeviceState deviceState = setState(mDevId, devCategory, mDevState);
	    				if(deviceState != null){
	    					BroadcastSender.sendDeviceStateBroadcast(mDevId);
	    				}
			    		if (tmp[i].length() > 16) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(16);
							continue;
						}
		    		} else if ("02".equals(devCategory)) {// 窗帘的设备
		    			MyLog.d("DIGITALHOME_PROTOCOL", "窗帘的设备编号为："+mDevId);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "窗帘的状态报告为："+mDevState);
			    		DeviceState deviceState = setState(mDevId, devCategory, mDevState);
	    				if(deviceState != null){
	    					BroadcastSender.sendDeviceStateBroadcast(mDevId);
	    				}
			    		if (tmp[i].length() > 16) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(16);
							continue;
						}
		    		} else if ("03".equals(devCategory) && tmp[i].length() >= 20) {// 空调控制器的设备
		    			MyLog.d("DIGITALHOME_PROTOCOL", "空调控制器的设备编号为："+mDevId);
		    			String workModel = tmp[i].substring(12, 14);
		    			String windSwinging = tmp[i].substring(14, 16);
		    			String windSpeed = tmp[i].substring(16, 18);
		    			String temperature = tmp[i].substring(18, 20); 
			    		MyLog.d("DIGITALHOME_PROTOCOL", "空调控制器的工作模式："+workModel);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "空调控制器的摆风为："+windSwinging);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "空调控制器的风速为："+windSpeed);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "空调控制器的采样为："+temperature);
			    		DeviceState deviceState = setState(mDevId, devCategory, mDevState);
			    		if(deviceState != null){
			    			deviceState.setWorkModel(workModel);
			    			deviceState.setWindSpeed(windSpeed);
			    			deviceState.setWindSwinging(windSwinging);
			    			deviceState.setTemperature(temperature);
			    			BroadcastSender.sendDeviceStateBroadcast(mDevId);
			    		}
			    		// Each category has its own fixed frame size, so the tail starts at a
			    		// different offset: 16 for lights and curtains, 24 here, 28 for sockets,
			    		// 20 for multi-function, 18 for Zigbee to TTL, 22 for locks and sensors,
			    		// and 20 for alarms.
			    		if (tmp[i].length() > 24) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(24);
							continue;
						}
		    		} else if ("04".equals(devCategory)) {// 智能插座的设备
		    			MyLog.d("DIGITALHOME_PROTOCOL", "智能插座的设备编号为："+mDevId);
		    			MyLog.d("DIGITALHOME_PROTOCOL", "智能插座状态报告为："+mDevState);
		    			DeviceState deviceState = setState(mDevId, devCategory, mDevState);
	    				if(deviceState != null){
	    					BroadcastSender.sendDeviceStateBroadcast(mDevId);
	    				}
			    		if (tmp[i].length() > 28) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(28);
							continue;
						}
		    		} else if ("05".equals(devCategory)) {// 场景控制器的设备
		    			MyLog.d("DIGITALHOME_PROTOCOL", "场景控制器的设备编号为："+mDevId);
		    			MyLog.d("DIGITALHOME_PROTOCOL", "场景控制器的状态报告为："+mDevState);
			    			// The scene-controller report is only logged, and anything after
			    			// character 14 is kept as the remainder.
			    			if(tmp[i].length() > 14) {// 存在尾巴，要保留后面的东西
								mRemain = tmp[i].substring(14);
								continue;
							}
		    		} else if("06".equals(devCategory) && tmp[i].length() >= 18) {//多功能控制器
		    			MyLog.d("DIGITALHOME_PROTOCOL", "多功能控制器的设备编号为："+mDevId);
		    			String ioState = tmp[i].substring(12, 14);
		    			String workModel = tmp[i].substring(14, 16);
		    			String value = tmp[i].substring(16, 18);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "多功能控制器的控制输出状态为："+ioState);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "多功能控制器的工作模式为："+workModel);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "多功能控制器的最后红外发送数值为："+value);
			    		// An ON or OFF output byte is stored as state 64 or 00; any other value is
			    		// stored unchanged, because mDevState already holds the same byte as
			    		// ioState.
			    		if(MultiFunctionControllerInstructConstruction.ON.equals(ioState)){
			    			mDevState = "64";
			    		} else if(MultiFunctionControllerInstructConstruction.OFF.equals(ioState)){
			    			mDevState = "00";
			    		}
			    		DeviceState deviceState = setState(mDevId, devCategory, mDevState );
			    		if(deviceState != null){
			    			deviceState.setWorkModel(workModel);
			    			deviceState.setIoState(ioState);
			    			deviceState.setValue(value);
			    			BroadcastSender.sendDeviceStateBroadcast(mDevId);
			    		}
			    		if (tmp[i].length() > 20) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(20);
							continue;
						}
		    		} else if ("08".equals(devCategory) && tmp[i].length() >= 16) {// Zigbee to TTL的设备
		    			MyLog.d("DIGITALHOME_PROTOCOL", "Zigbee to TTL的设备编号为："+mDevId);
		    			String data1 = tmp[i].substring(12, 14);
		    			String data2 = tmp[i].substring(14, 16);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "Zigbee to TTL的data1为："+data1);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "Zigbee to TTL的data2为："+data2);
			    		// For this category the first data byte, not a separate state byte,
			    		// becomes the cached state.
			    		DeviceState deviceState = setState(mDevId, devCategory, data1);
	    				if(deviceState != null){
	    					BroadcastSender.sendDeviceStateBroadcast(mDevId);
	    				}
			    		if (tmp[i].length() > 18) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(18);
							continue;
						}
		    		} else if("0C".equals(devCategory)) {//门锁
		    			MyLog.d("DIGITALHOME_DOORLOCK", "BaiweiParser door-lock return");
		    			DeviceState deviceState = setState(mDevId, devCategory, mDevState );
		    			if(deviceState != null){
		    				BroadcastSender.sendDeviceStateBroadcast(mDevId);
		    			}
		    			if (tmp[i].length() > 22) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(22);
							continue;
						}
		    		}else if ("09".equals(devCategory)){//数据转换装置
		    			// A new decoder replaces any pending one and receives the frame with its
		    			// head restored; it is kept only if it reports that the frame is not yet
		    			// complete.
		    			dataTranstCache = new DataTranst(this);
		    			boolean parseState = dataTranstCache.parseData(HEAD + tmp[i]);
		    			if(parseState){
		    				dataTranstCache = null;
		    			}
		    		} else if ("0A".equals(devCategory) && tmp[i].length() >= 16) {//传感器
		    			MyLog.d("DIGITALHOME_PROTOCOL", "传感器的设备编号为："+mDevId);
		    			String sensorType = tmp[i].substring(12, 14);
		    			String sensorState = tmp[i].substring(14, 16);
		    			String sensorSampling = "";
		    			if(tmp[i].length() == 18){
		    				sensorSampling = tmp[i].substring(16, 18);
		    			} else if(tmp[i].length() == 20){
		    				sensorSampling  = tmp[i].substring(16, 20);
		    			}
			    		MyLog.d("DIGITALHOME_PROTOCOL", "传感器的类型为："+sensorType);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "传感器的状态为："+sensorState);
			    		MyLog.d("DIGITALHOME_PROTOCOL", "传感器的采样为："+sensorSampling);
			    		BroadcastSender.sendSensorStateBroadcast(mDevId, devCategory, sensorType, sensorState, sensorSampling);
			    		if (tmp[i].length() > 22) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(22);
							continue;
						}
		    		} else if ("0B".equals(devCategory) && tmp[i].length() >= 18) {//报警设备
		    			MyLog.d("DIGITALHOME_PROTOCOL", "报警设备的设备编号为："+mDevId);
		    			String alarmType = tmp[i].substring(12, 14);
		    			String data = tmp[i].substring(14,18);
		    			BroadcastSender.sendALARMINGDEVICEDATAStateBroadcast(mDevId, devCategory, alarmType, data);
		    			if (tmp[i].length() > 20) {// 存在尾巴，要保留后面的东西
							mRemain = tmp[i].substring(20);
							continue;
						}
		    		}
		    	} else if("02".equals(tmp[i].substring(2, 4))){ // 入网的设备
		    		MyLog.d("DIGITALHOME_PROTOCOL", "01返回入网的电器设备");
    				// The port is converted before binding so the broadcast carries a numeric
    				// port.
    				long lport = strport2long(port);
    				BroadcastSender.sendDeviceBindBroadcast(tmp[i].substring(8, 14), tmp[i].substring(4, 6), tmp[i].substring(6, 8), HEAD + tmp[i], lport);
    				if(mCallback != null){
    					mCallback.receiveDeviceData(tmp[i].substring(8, 14), tmp[i].substring(4, 6), tmp[i].substring(8, 14));
    				}
    				if (tmp[i].length() > 16) {// 存在尾巴，要保留后面的东西
    					mRemain = tmp[i].substring(16);
    					continue;
    				}
		    	} else if("7F".equals(tmp[i].substring(2, 4))) {// 配置报文
		    		String devCategory = tmp[i].substring(4, 6);
		    		String mDevId = tmp[i].substring(6, 12);
		    		if("09".equals(devCategory) && tmp[i].length() >= 22){
		    			String status = tmp[i].substring(14, 16);
		    			String baud = tmp[i].substring(16, 18);
		    			String verify = tmp[i].substring(18, 20);
		    			String stop = tmp[i].substring(20, 22);
		    		BroadcastSender.sendDatatransportConfigBroadcast(mDevId, devCategory, status, baud, verify, stop);
		    		}
		    	}
		    }else if(tmp[i].length() >= 16 && tmp[i].substring(0, 2).equals("09")){
		    	MyLog.d("DIGITALHOME_PROTOCOL", "返回设备的状态数据包的长度");
		    	if("02".equals(tmp[i].substring(2, 4))){ // 入网的设备
		    		MyLog.d("DIGITALHOME_PROTOCOL", "02返回入网的电器设备");
    				if(mCallback != null) {
    					mCallback.receiveDeviceData(tmp[i].substring(8, 14), tmp[i].substring(4, 6), tmp[i].substring(8, 14));
    				}
		    	}
		    	if (tmp[i].length() > 16) {// 存在尾巴，要保留后面的东西
		    		mRemain = tmp[i].substring(16);
		    		continue;
		    	}
		    }else if (tmp[i].length() >= 20 && tmp[i].substring(0, 2).equals("0C")) {
	    		if ("04".equals(tmp[i].substring(2, 4))) {
	    			if ("06".equals(tmp[i].substring(4, 6))) {
	    				MyLog.d("DIGITALHOME_PROTOCOL", "多功能家电控制终端的设备编号为："+tmp[i].substring(6, 12));
	    				MyLog.d("DIGITALHOME_PROTOCOL", "多功能家电控制终端的状态报告为："+tmp[i].substring(12, 14));
	    			}
	    			String mDevId = tmp[i].substring(6, 12);
	    			String mDevState = tmp[i].substring(12, 14);
	    			DeviceState deviceState = new DeviceState(mDevId, null, mDevState);
    				DeviceStateCache.addCache(mDevId, deviceState );
    				BroadcastSender.sendDeviceStateBroadcast(mDevId, tmp[i].substring(4, 6),mDevState);
	    		}
	    		if (tmp[i].length() > 20) {// 存在尾巴，要保留后面的东西
					mRemain = tmp[i].substring(20);
					continue;
				}
	    	} else {
		    	// Any fragment that matched no branch is taken as an incomplete frame: it is kept
		    	// with its head restored and parsing stops, so later fragments go back into the
		    	// remainder unparsed; for fragment "0604" the result is "A55A0604".
		    	if (tmp[i].length() > 0) {// 存在尾巴，要保留后面的东西
		    		mRemain = HEAD + tmp[i];
					return mRemain;
				}
	    	}
	    }
	    // Holds the tail of the last fragment that had one, or an empty string.
	    return mRemain;
	  }
	
	/**
	 * A one-character port is read as a decimal digit and a longer one through
	 * HexUtil.hexString2long; for example "5" gives 5.
	 */
	private long strport2long(String port){
		long ret;
		if(port.length() == 1){
			ret = Long.parseLong(port);
		}else{
			ret = HexUtil.hexString2long(port);
		}
		return ret;
	}
	
	
	/**
	 * Looks up the cached state first; on a miss it builds and caches a new entry only when the
	 * device service knows the id, taking number and property from the stored device. On a hit it
	 * overwrites category, number and state but keeps the stored property.
	 */
	private DeviceState setState(String devId, String category, String state){
		DeviceState deviceState = DeviceStateCache.getCache(devId);
		if(deviceState == null){
			SmartControlDevice device = mDeviceService.getDeviceByNumber(devId);
			if(device != null){
				deviceState = new DeviceState();
				deviceState.setCategory(category);
				deviceState.setNumber(device.getNumber());
				deviceState.setProperty(device.getProperty());
				deviceState.setState(state);
				DeviceStateCache.addCache(devId, deviceState);
			}
		}else{
			deviceState.setCategory(category);
			deviceState.setNumber(devId);
			deviceState.setState(state);
		}
		return deviceState;
	}
	
	private boolean hasA55AInend(String rec){
		return (rec.substring(rec.length()-4, rec.length()).equals(HEAD));
	}
	
	/**       检测字符串能解析吗
	 */
	private boolean strCanParse(String str){
		// Without any head nothing is kept, since mRemain is still empty from parseData.
		int secHeadPosi = str.indexOf(HEAD);
		if (secHeadPosi == -1)//没有找到HEAD才可以直接丢弃
		{
			return false;
		}
		// Leading bytes before the first HEAD are dropped. The remainder starts at that HEAD,
		// with the HEAD itself.
		if (!str.startsWith(HEAD)) {
			// For "00A55A06.." the remainder becomes "A55A06..".
			mRemain = str.substring(secHeadPosi);
			return false;
		}
	    // Six characters are the head plus the length byte; anything shorter is kept whole until
	    // more data arrives.
	    if(str.length() < MIN_PARSE_UNITE_LENGTH)
	    {
	    	mRemain = str;
	    	
	    	return false;
	    }
	    // The length byte counts bytes, so it is doubled to compare with the character length of
	    // the whole string, head included; for example 08 requires 16 characters.
	    int tmpLength = Integer.parseInt(str.substring(4,6), 16) * 2;//比字符长度多2倍
	    if (str.length() < tmpLength)
	    {
		    // The search starts after the first head, so secHeadPosi + HEAD.length() is the second
		    // head's index in str, and tempString is exactly the first frame.
		    secHeadPosi = str.substring(4).indexOf(HEAD);
		    if (secHeadPosi != -1){
		    	String tempString = str.substring(0,secHeadPosi + HEAD.length());
		    	// The leading frame ends at a second head before its declared length, so it is
		    	// dropped and the remainder starts at that second head.
		    	if(tempString.length() < tmpLength)
		    	{
		    		MyLog.d("DIGITALHOME_PROTOCOL", "1丢弃不能解析指令,长度不符："+tempString);
		    		mRemain = str.substring(secHeadPosi + HEAD.length());
		    		MyLog.d("DIGITALHOME_PROTOCOL", "1剩下的指令："+mRemain);
		    	}
		    } else {
		    	// With no second head the short frame may still be arriving, so the whole string
		    	// is kept.
		    	mRemain = str;
		    }
    	 	return false;
       }
	   else
	   {
		   secHeadPosi = str.substring(4).indexOf(HEAD);
		   if (secHeadPosi != -1){
		    	String tempString = str.substring(0,secHeadPosi + HEAD.length());
		    	// A frame cut short by a following head is dropped here too, and everything from
		    	// that head is left for a later call rather than decoded now.
		    	if(tempString.length() < tmpLength)
		    	{
		    		MyLog.d("DIGITALHOME_PROTOCOL", "2丢弃不能解析指令,长度不符："+tempString);
		    		mRemain = str.substring(secHeadPosi + HEAD.length());
		    		MyLog.d("DIGITALHOME_PROTOCOL", "2剩下的指令："+mRemain);
		    		
		    		return false;
		    	}
		    }
		   // True only when the leading frame reaches its declared length without another head
		   // inside it.
		   return true;
	   }
	}
	
	private String getCanParseStr(String str){
		return null;
	}
}
