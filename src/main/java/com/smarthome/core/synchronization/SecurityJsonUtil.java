/*
 * Moves the security setup between the stored records and two JSON texts: a sensor-and-zone list
 * and an alarm list. readSecurity passes each "sensor" or "zone" entry's content array to
 * readSensor or readZone, and each of those wipes its stored records before saving the parsed
 * ones. writeSecurity builds the same two-entry array from writeSensor and writeZone and writes it
 * to a file, and writeAlarm does the same for stored alarms. readAlarm replaces the stored alarms
 * but keeps the isNew and dealt state of stored alarms that have a matching time, and caps the
 * table at ALARM_COUNT_MAX. It keeps only alarms whose devMac matches a stored sensor, so sensors
 * must be read before alarms. Every public method is static synchronized, so all calls go through
 * one lock on the class.
 */
package com.smarthome.core.synchronization;

import android.text.TextUtils;
import android.util.Log;

import com.smarthome.core.config.Configuration;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.SecurityAlarmDao;
import com.smarthome.greendao.SecurityDeviceDao;
import com.smarthome.model.SecurityAlarm;
import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SecurityZone;
import com.smarthome.model.SecurityZoneDeviceMapping;
import com.smarthome.services.ISecurityService;
import com.smarthome.services.ServiceManager;
import com.smarthome.utils.FileUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 该类有两个功能：
 * 1 写操作，将控制台的安防列表以规定的“security.json”格式写到指定路径
 * 2 读操作，解析“security.json”安防内容，存到数据库
 * 
 * 安防列表 security.json
 * 
 * security.json：
 * [
 * 	{type:"sensor", content:[ sensor1, sensor2, …]},
 *  {type:"zone", content:[ zone1, zone2, …]}
 *  ]
 *  
 *  {
 *  "sensorName":"1234sdf",  名称
 *  "sensorOldName":"1234sdf",  原名称
 *  "sensorMac":"000c291d6e0c",  mac地址
 *  "sensorType":"8537",  传感器类型
 *  "sensorSignal":"0",  探测器信号强度
 *  "sensor24h":"0", 是否24小时防区
 *  "ctrlValue":"255",	传感器获取数据
 *  "minValue":"0",  数据采样参数
 *  "maxValue":"255",   数据采样参数
 *  "alarmName":"1234",  联动报警器名称
 *  "alarmOldName":"1234",  联动报警器原名称
 *  "alarmMac":"000c291d",  联动报警器mac
 *  "alarmType":"1", 联动报警器类型
 *  “alarmTime":"50",  联动报警器声响时间
 *  "isElectronic":"0" 是否电子围栏
 *  }
 * 
 *  [
 *  {
 *  "name":"xx", 防区名称
 *  "type":"xx", 防区类型（保护区，防拆区）
 *  "state":"1", 开关状态
 *  "delay":"10", 入侵处理时间
 *  "handled":"10", 报警处理时间
 *  "sensor":[sensor1, sensor2, sensor3]  ... 防区中的设备
 *  } 
 * ]
 *   sensor序列：
 *   {
 *   "name":"xx", 传感器名称
 *   "mac":"xx", mac地址
 *   "type":"xx", 传感器类型
 *   "state":"xx", 报警状态(checkbox)
 *   } 
 *  
 *  
 * 安防报警 alarm.json
 * 
 * [alarm1, alarm2, ...]
 * 
 * alarm:
 * {
 *  alarmTime:"", //报警的时间
 *  alarmType:"0", //报警类型。0是传感器报警，1是设备断电或者上电报警
 *  devMac:"", //设备的mac
 *  isDeal:"false" //布防消除标识
 * }
 * 
 */
public class SecurityJsonUtil {
	
	
	/**
	 * Value of an entry's "type" key that marks its content as the sensor array, used both when
	 * reading and when writing.
	 */
	public static final String TYPE_SENSOR = "sensor";
	public static final String TYPE_ZONE =  "zone";
	
	//安防报警的最大条数
	public static final long ALARM_COUNT_MAX = 100L;


	/**
	 * 解析安防内容
	 * 
	 * @param securityContent security.json的内容
	 * @throws JSONException 
	 */
	public static synchronized void readSecurity(String securityContent) throws JSONException {
		// This runs before the null check, so a null argument is logged as the text "null".
		Log.d("DIGITALHOME_SECURITY", "securityContent  = " + securityContent);
		
		// Null or empty input returns before any record is touched, while "[]" passes and loops
		// zero times.
		if ( null == securityContent  || TextUtils.isEmpty(securityContent)){
			return;
		}
		long debug_startTime = System.currentTimeMillis();
		// Entries are applied one by one, so if a later entry is malformed, the records saved for
		// earlier entries stay and the JSONException escapes.
		JSONArray securityJA = new JSONArray(securityContent)  ;
		Log.d("DIGITALHOME_SECURITY", "security count = " + securityJA.length());
		for (int i = 0; i< securityJA.length(); i++) {
			// getJSONObject throws if an element is not an object, and getString and getJSONArray
			// below throw if "type" or "content" is missing.
			JSONObject  securityJO  = (JSONObject) securityJA.getJSONObject(i);
			
			//type应该是固定的字符串，要不是sensor，要不是zone
			String type = securityJO.getString("type") ;
			//content的数组直接拿到后传到下一层次解析
			String content = securityJO.getJSONArray("content").toString();
			
			// Each matching entry replaces everything stored, so if there are two "zone" entries
			// only the second one's zones remain.
			if (TYPE_SENSOR.equals(type)){
				readSensor(content);
			} else if (TYPE_ZONE.equals(type)) {
				readZone(content);
			} else {
				// An unknown type is only logged and skipped, and the remaining entries are still
				// processed.
				Log.d("DIGITALHOME_SECURITY", "security.json 存在异常类型[ "+ type +" ],类型只能是sensor或者zone");
			}
		}
		
		long debug_endTime = System.currentTimeMillis();
		long debug_deltaTime = debug_endTime - debug_startTime;
		Log.d("DIGITALHOME_SECURITY", "解析security.json消耗的时间: " + debug_deltaTime);
	}
	
	
	/**
	 * 将安防数据写到指定路径中
	 * 
	 * @param filePath 文件路径
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public static synchronized void writeSecurity(String filePath) throws JSONException, IOException {		
		// Only null is rejected, and any other path, even an empty one, is passed to
		// FileUtil.WriteFile.
		if ( null == filePath ){
			return;
		}
		Log.d("DIGITALHOME_SECURITY", "正在写安防数据到：" + filePath);
		
		JSONObject typeSensorJO  = new JSONObject(); 
		typeSensorJO.put("type", TYPE_SENSOR);
		// Reads every stored device through the security service; see writeSensor.
		JSONArray sensorJA = writeSensor();
		typeSensorJO.put("content", sensorJA);
		
		JSONObject typeZoneJO  = new JSONObject();
		typeZoneJO.put("type", TYPE_ZONE);
		JSONArray zoneJA = writeZone();
		typeZoneJO.put("content", zoneJA);
		
		JSONArray securityJA = new JSONArray();
		// Sensors go at index 0 and zones at index 1, so readSecurity on this output restores
		// sensors before zones.
		securityJA.put(0, typeSensorJO);
		securityJA.put(1, typeZoneJO);
		String securityContent = securityJA.toString();
		
		//把拼接好的json文件 保存到指定路径的文件
		FileUtil.WriteFile(securityContent, filePath);
		// Logs the whole file content, so the log grows with the number of devices and zones.
		Log.d("DIGITALHOME_SECURITY", filePath+"的内容："+"\n"+securityContent);
	}
	
	
	/**
	 * 将zone安防解析并且保存
	 * 
	 * @param zoneContent -   zone对应的json
	 * @throws JSONException 
	 */
	public static synchronized void readZone(String zoneContent) throws JSONException {
		
		// Empty input returns before the delete, so the stored zones are kept, whereas "[]"
		// deletes them all and saves none.
		if ( null == zoneContent || TextUtils.isEmpty(zoneContent)){
			return;
		}
		long debug_startTime = System.currentTimeMillis();
		
		ISecurityService securityService =  ServiceManager.getSecurityService();
		
		//删除所有防区，重新保存
		securityService.deleteAllSecurityZones();
		
		// This parse runs after deleteAllSecurityZones, so malformed content throws with the zone
		// table already emptied.
		JSONArray zoneJA = new JSONArray(zoneContent) ;
		Log.d("DIGITALHOME_SECURITY", "zone count = " + zoneJA.length());
		for (int i = 0; i < zoneJA.length(); i++) {
			JSONObject  zoneJO =(JSONObject) zoneJA.getJSONObject(i);
			
			SecurityZone zone = new SecurityZone();				
			zone.setName(zoneJO.getString("name"));
			zone.setType(zoneJO.getString("type"));
			
			//状态以字符串"1"/"0"表示
			String state = zoneJO.getString("state");
			// Only the exact string "1" turns the zone on, so "0", "true" or " 1" all give false.
			zone.setState( state.equals("1") );
			
			
			// delay and handled are stored as the strings given, with no numeric check.
			String delay = zoneJO.getString("delay");
			zone.setDelay(delay);
			
			String handled = zoneJO.getString("handled");
			zone.setHandled(handled);
			
			// 插入新纪录
			securityService.saveSecurityZone(zone);
			
			// 插入防区下各个设备
			JSONArray sensorJA = zoneJO.getJSONArray("sensor");
			
			// saveSecurityZone has already run for this zone, so the zone.getId() read below is
			// taken after the save.
			for ( int j = 0; j < sensorJA.length(); j++ ) {
				JSONObject sensorJO =  sensorJA.getJSONObject(j);
					
				SecurityZoneDeviceMapping mapping = new SecurityZoneDeviceMapping();
				mapping.setName(sensorJO.getString("name"));
				mapping.setMac(sensorJO.getString("mac"));
				mapping.setType(sensorJO.getString("type"));
				
				String sensorState = sensorJO.getString("state");
				// Only "1" sets isAlarm, mirroring the "1"/"0" that writeZone emits.
				mapping.setIsAlarm( sensorState.equals("1")  );
				

				// Each mapping gets both the zone id and the zone object, tying it to the zone
				// saved just above.
				mapping.setSecurity_zone_id(zone.getId());
				mapping.setSecurityZone(zone);
				securityService.saveSecurityZoneDeviceMapping(mapping);
			}
		}
		
		long debug_deltaTime = System.currentTimeMillis() - debug_startTime;
		Log.d("DIGITALHOME_SECURITY", "解析zone消耗的时间: " + debug_deltaTime);
	}
	
	
	
	/**
	 * 将安防zone中的数据转成json对象，并把json对象返回
	 * 
	 * @return - json数组对象
	 * @throws JSONException 
	 */
	public static synchronized JSONArray writeZone() throws JSONException {
		
		// Reads zones and their device mappings through the same service that readZone writes to.
		ISecurityService securityService =  ServiceManager.getSecurityService();
		
		JSONArray zoneJA = new JSONArray(); 
		
		// The zones are emitted in the order this list returns them.
		List<SecurityZone> zoneList = securityService.getAllSecurityZones();
		Iterator<SecurityZone> zoneIterator = zoneList.iterator();
		while (zoneIterator.hasNext()) {
			SecurityZone zone = zoneIterator.next();
			JSONObject zoneJO = new JSONObject();
			zoneJO.put("name", zone.getName());
			zoneJO.put("type", zone.getType());
			
			// Turns the boolean back into "1"/"0", so a round trip through readZone keeps the
			// state.
			zoneJO.put("state", zone.getState() ? "1" : "0");
			
			zoneJO.put("delay", zone.getDelay());
			zoneJO.put("handled", zone.getHandled());
			
			JSONArray mappingJA = new JSONArray();
			// Runs one service lookup per zone to gather that zone's devices.
			List<SecurityZoneDeviceMapping> mappingList = securityService.getSecurityDevicesInZone(zone);
			Iterator<SecurityZoneDeviceMapping> mappingIterator = mappingList.iterator();
			while (mappingIterator.hasNext()) {
				SecurityZoneDeviceMapping mapping = mappingIterator.next();
				JSONObject mappingJO = new JSONObject(); 
				mappingJO.put("name", mapping.getName());
				mappingJO.put("mac", mapping.getMac());
				mappingJO.put("type", mapping.getType());
				// isAlarm is written as "1"/"0", the form readZone compares against.
				mappingJO.put("state", mapping.getIsAlarm() ? "1":"0");
				mappingJA.put(mappingJO);
			}
			// Uses the key "sensor", which is the one readZone reads the device array from.
			zoneJO.put("sensor", mappingJA);
			zoneJA.put(zoneJO);
		}
		
		return zoneJA;
	}
	
	
	/**
	 * 将安防解析并且保存
	 * 
	 * @param sensorContent - sensor对应的json
	 * @throws JSONException 
	 */
	public static synchronized void readSensor(String sensorContent) throws JSONException {
		// Empty input returns before the delete and leaves the stored devices as they are.
		if ( null == sensorContent || TextUtils.isEmpty(sensorContent) ){
			return;
		}
		long debug_startTime = System.currentTimeMillis();
		ISecurityService securityService =  ServiceManager.getSecurityService();
		
		// 删除前的原数据
		List<SecurityDevice> allSecurityDevice = securityService.getAllSecurityDevices();
		
		// All devices are deleted before parsing, so malformed content leaves the device table
		// empty.
		securityService.deleteAllSecurityDevices();
		JSONArray sensorJA = new JSONArray(sensorContent);
		Log.d("DIGITALHOME_SECURITY", "sensor count = " + sensorJA.length());
		for (int i = 0; i < sensorJA.length(); i++) {
			JSONObject  sensorJO = (JSONObject)sensorJA.getJSONObject(i) ;
			
			// 传感器
			SecurityDevice sensor = new SecurityDevice();
			// getString throws on any missing key read in this loop, including isAlarm, alarmMsg
			// and powerMsg; devices saved for earlier elements remain.
			sensor.setSensorName(sensorJO.getString("sensorName"));
			sensor.setSensorOldName(sensorJO.getString("sensorOldName"));
			sensor.setSensorMac(sensorJO.getString("sensorMac"));
			sensor.setSensorType(sensorJO.getString("sensorType"));
			sensor.setSensorSignal(sensorJO.getString("sensorSignal"));
			
			String is24h = sensorJO.getString("sensor24h");
			// Only "1" marks the sensor as a 24-hour zone.
			sensor.setSensor24h(is24h.equals("1"));
			
			sensor.setCtrlValue(sensorJO.getString("ctrlValue"));
			sensor.setMinValue(sensorJO.getString("minValue"));
			sensor.setMaxValue(sensorJO.getString("maxValue"));
			sensor.setAlarmName(sensorJO.getString("alarmName"));
			sensor.setAlarmOldName(sensorJO.getString("alarmOldName"));
			sensor.setAlarmMac(sensorJO.getString("alarmMac"));
			sensor.setAlarmType(sensorJO.getString("alarmType"));
			sensor.setAlarmTime(sensorJO.getString("alarmTime"));
			sensor.setIsElectronic(sensorJO.getString("isElectronic"));
			
			String isAlarm = sensorJO.getString("isAlarm");
			sensor.setIsAlarm(isAlarm.equals("1") );
			sensor.setAlarmMsg(sensorJO.getString("alarmMsg"));
			sensor.setPowerMsg(sensorJO.getString("powerMsg"));
			
			// Every device parsed here is stamped with the sn of the gateway currently configured,
			// not with a value from the JSON.
			String currentGatewaySn = Configuration.getConfiguration().getSn();
			
			//补充sensor的字段
			sensor.setSn(currentGatewaySn);
			// Clears the alarmed flag; readAlarm sets it again for unhandled sensor alarms.
			sensor.setAlarmed(false);
			if (allSecurityDevice != null) {
				for (int j = 0; j < allSecurityDevice.size(); j++) {
					SecurityDevice obj = allSecurityDevice.get(j);
				}
			}
			// Saves each device as soon as it is parsed instead of in one batch at the end.
			securityService.saveSecurityDevice(sensor);
		}
		
		long debug_deltaTime = System.currentTimeMillis() - debug_startTime;
		Log.d("DIGITALHOME_SECURITY", "解析device消耗的时间: " + debug_deltaTime);
	}
	
	/**
	 * 将安防sensor中的数据转成json对象，并把json对象返回
	 * 
	 * @return json数组对象
	 * @throws JSONException 
	 */
	public static synchronized JSONArray writeSensor() throws JSONException {
		
		// Reads from the same service whose records readSensor replaces.
		ISecurityService securityService =  ServiceManager.getSecurityService();
		
		JSONArray sensorJA = new JSONArray();
		
		// Devices are emitted in the order this list returns them.
		List<SecurityDevice> sensorList = securityService.getAllSecurityDevices();
		Iterator<SecurityDevice> sensorIterator = sensorList.iterator();
		while (sensorIterator.hasNext()) {
			SecurityDevice sensor = sensorIterator.next();
			JSONObject sensorJO = new JSONObject();
			
			// 传感器
			sensorJO.put("sensorName", sensor.getSensorName());
			sensorJO.put("sensorOldName", sensor.getSensorOldName());
			sensorJO.put("sensorMac", sensor.getSensorMac());
			sensorJO.put("sensorType", sensor.getSensorType());
			sensorJO.put("sensorSignal", sensor.getSensorSignal());
			
			// Booleans become "1"/"0" and other fields are copied as stored, with the same keys
			// readSensor reads; sn and alarmed are not written.
			sensorJO.put("sensor24h", sensor.getSensor24h() ?"1":"0");
			
			sensorJO.put("ctrlValue", sensor.getCtrlValue());
			sensorJO.put("minValue", sensor.getMinValue());
			sensorJO.put("maxValue", sensor.getMaxValue());
			sensorJO.put("alarmName", sensor.getAlarmName());
			sensorJO.put("alarmOldName", sensor.getAlarmOldName());
			sensorJO.put("alarmMac", sensor.getAlarmMac());
			sensorJO.put("alarmType", sensor.getAlarmType());
			sensorJO.put("alarmTime", sensor.getAlarmTime());
			sensorJO.put("isElectronic", sensor.getIsElectronic());
			
			// isAlarm is written here, so output from this method carries every key readSensor
			// needs.
			sensorJO.put("isAlarm", sensor.getIsAlarm() ? "1":"0");
			sensorJO.put("alarmMsg", sensor.getAlarmMsg());
			sensorJO.put("powerMsg", sensor.getPowerMsg());
			sensorJA.put(sensorJO);
		}
		
		return sensorJA;

	}
	
	/**
	 * 将安防报警数据写到指定路径中
	 * 
	 * @param filePath 文件路径
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public static synchronized void writeAlarm(String filePath) throws JSONException, IOException {		
		// Only null is rejected; no other check is made on the path.
		if ( null == filePath ){
			return;
		}
		Log.d("DIGITALHOME_SECURITY", "正在写安防数据到：" + filePath);
		
		// Reads alarms straight from the DAO, ordered newest first by Time.
		SecurityAlarmDao securityAlarmDao = GreenDaoManager.getDaoSession().getSecurityAlarmDao();
		//获取所有报警消息
		List<SecurityAlarm> allAlarmList = securityAlarmDao.queryBuilder().orderDesc(SecurityAlarmDao.Properties.Time).list();
		
		// With no stored alarms the file gets "[]".
		JSONArray alarmJA = new JSONArray();
		//拼alarm报警json数据
		if ( allAlarmList != null) {	
			for (int j = 0; j < allAlarmList.size(); j++) {
				JSONObject alarmJO = new JSONObject(); 
				
				SecurityAlarm exsitAlarm = allAlarmList.get(j);
				
				// Only time, type, MAC and isDeal are written, and isNew, deviceName and message
				// stay local.
				alarmJO.put("alarmTime", exsitAlarm.getTime());
				alarmJO.put("alarmType", exsitAlarm.getAlarmType());
				alarmJO.put("devMac", exsitAlarm.getDevMac());
				// isDeal goes in as a JSON boolean; the getString call in readAlarm turns it back
				// into the text "true" or "false".
				alarmJO.put("isDeal", exsitAlarm.getIsDeal());
				
				alarmJA.put(alarmJO);
			}
			
		}
		
		// Written whole, replacing whatever is at filePath.
		String alarmContent = alarmJA.toString();
		//把拼接好的json文件 保存到指定路径的文件
		FileUtil.WriteFile(alarmContent, filePath);
		Log.d("DIGITALHOME_SECURITY", filePath+"的内容："+"\n"+alarmContent);
	}
	
	
	
	/**
	 * 解析报警内容
	 * 
	 * @param alarmContent alarm.json的内容
	 * @throws JSONException 
	 */
	public static synchronized void readAlarm(String alarmContent) throws JSONException {
		
		// Null or empty input returns before the alarm table is cleared.
		if ( null == alarmContent  || TextUtils.isEmpty(alarmContent)){
			return;
		}
		long debug_startTime = System.currentTimeMillis();
								
		// Alarms and devices are read through the DAOs directly, not through the security service.
		SecurityAlarmDao securityAlarmDao = GreenDaoManager.getDaoSession().getSecurityAlarmDao();
		SecurityDeviceDao securityDeviceDao = GreenDaoManager.getDaoSession().getSecurityDeviceDao();
		
		//获取所有报警消息, 并缓存起来
		List<SecurityAlarm> allAlarmList = securityAlarmDao.queryBuilder().orderDesc(SecurityAlarmDao.Properties.Time).list();
		
		// Parsing happens before deleteAll, so malformed content throws while the old alarms are
		// still stored.
		JSONArray msgJA = new JSONArray(alarmContent); 
		// The logged count includes alarms that are later dropped for an unknown devMac.
		Log.d("DIGITALHOME_SECURITY", "网关的报警消息总条数： " +  msgJA.length());
		//覆盖原有的报警记录
		securityAlarmDao.deleteAll();
		
		//从json中获取报警数据，并保存到手机里
		int ilen = msgJA.length();
		// Each alarm is matched against up to the whole cached list, so n incoming alarms cost up
		// to n times m time comparisons.
		for(int i=0; i< ilen; i++) {
			// getString throws if alarmTime, alarmType or devMac is missing, and alarms inserted
			// for earlier elements stay.
			JSONObject  msgJO  = (JSONObject)msgJA.getJSONObject(i) ;
			
			String time = msgJO.getString("alarmTime");  // 报警时间
			String type = msgJO.getString("alarmType");  // 报警类型
			String devMac = msgJO.getString("devMac");
			String isDeal = "false";
			//isDeal 字段可能不存在，捕获异常后按 "false" 处理
			try {
				isDeal = msgJO.getString("isDeal");
			} catch (Exception e) {
			}
			
			
			//得到报警的mac地址后，再获取报警的名称。
			SecurityDevice sensorDevice = securityDeviceDao.queryBuilder().where(SecurityDeviceDao.Properties.SensorMac.eq(devMac)).unique();
			
			//传感器列表已存在，才是合法的报警
			if (sensorDevice != null) {
				
				// isNew defaults to true, so an alarm with no stored counterpart of equal time
				// counts as new.
				SecurityAlarm newAlarm = new SecurityAlarm();		
				newAlarm.setIsNew(true);
				//和本地消息关联，查询这条报警消息，如果已经存在，就直接延续当前的消息状态，如果不存在，这条是一条新消息了
				if (allAlarmList != null) {
					// Compares against the cached list taken before deleteAll, since the table
					// itself is already empty.
					for (int j = 0; j < allAlarmList.size(); j++) {
						SecurityAlarm exsitAlarm = allAlarmList.get(j);
						
						// Alarms are matched by time alone; the first stored alarm with an equal
						// time string supplies isNew, and stays dealt with once it was.
						if (exsitAlarm.getTime().equals(time)) {
							newAlarm.setIsNew(exsitAlarm.getIsNew());
							if (exsitAlarm.getIsDeal()) {
								isDeal = "true";
							}
							break;
						}
					}	
				}
				
				
				// isDeal starts false and is set from the isDeal string just below.
				newAlarm.setTime(time);
				newAlarm.setAlarmType(type);
				newAlarm.setDevMac(devMac);
				newAlarm.setIsDeal(false);
				
				// 设置报警名称，用设备名称作为报警名称
				newAlarm.setDeviceName(sensorDevice.getSensorName());
				
				
				// Example: the file gives "false" but a stored alarm with the same time was dealt,
				// so isDeal became "true" above and the alarm is saved as dealt.
				if ("true".equals(isDeal)) {
					
					newAlarm.setIsDeal(true);
					sensorDevice.setAlarmed(false);
					newAlarm.setIsDeal(true);
				}
				
				//判断是传感器报警还是断电或者上电报警
				if (type.equals("0")) {
					newAlarm.setMessage(sensorDevice.getAlarmMsg());

					
					//传感器报警，且报警未处理
					if (sensorDevice.getIsAlarm() && !newAlarm.getIsDeal()) {
						sensorDevice.setAlarmed(true);
						
						//修改表中的状态，标记为已报警
						securityDeviceDao.update(sensorDevice);
					}
					
				} else if (type.equals("1")) {
					newAlarm.setMessage(sensorDevice.getPowerMsg());
				}
				
				// 保存报警记录
				securityAlarmDao.insert(newAlarm);

				//再判断报警列表是不是超过　100条，如果超过了　就把最早的那条报警消息删除。
				if (securityAlarmDao.count() > ALARM_COUNT_MAX) {
					// Example: with 100 stored, the 101st insert brings count to 101, so the entry
					// first in ascending Time order is deleted and 100 remain.
					SecurityAlarm firstAlarm = securityAlarmDao.queryBuilder().orderAsc(SecurityAlarmDao.Properties.Time).list().get(0);
					securityAlarmDao.delete(firstAlarm);
				}
			}
		}
		
		// Elapsed time is only logged and does not affect the result.
		long debug_deltaTime = System.currentTimeMillis() - debug_startTime;
		Log.d("DIGITALHOME_SECURITY", "解析alarm消耗的时间: " + debug_deltaTime);

	}
	

}
