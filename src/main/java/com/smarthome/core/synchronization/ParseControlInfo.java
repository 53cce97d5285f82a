/*
 * Rebuilds the stored serial-port, control-device and instruction tables from a nested JSON array.
 * Ports hold devices with a category and a manufacturer, devices hold properties, properties hold
 * named control devices, and each control device holds its instruction keys. The method is
 * synchronized so that two rebuilds cannot interleave their deletes and saves. Each control device
 * is saved before its instructions so that the id of the saved device can be attached to them.
 */
package com.smarthome.core.synchronization;

import android.text.TextUtils;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.model.Instruct;
import com.smarthome.model.Port;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.ServiceManager;
import com.smarthome.utils.JsonTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备控制信息解析
 */
public class ParseControlInfo {
	public static synchronized void  paserContorl(String content){
		try {
			// The top-level array is parsed before any table is cleared, so malformed text leaves
			// the existing rows intact. A JSONException later in the loops stops the rebuild with
			// the tables already cleared and only the earlier entries saved.
			JSONArray comJA=new JSONArray(content);
			DaoSession daoSession=GreenDaoManager.getDaoSession();
			// Without a DAO session nothing is deleted or saved.
			if(daoSession!=null){
				daoSession.getSmartControlDeviceDao().deleteAll();
				daoSession.getInstructDao().deleteAll();
				daoSession.getPortDao().deleteAll();
				
				int jalen=comJA.length();
				for(int i=0;i<jalen;i++){
					JSONObject comJO=comJA.optJSONObject(i);
					//得到所有的串口设置
					int port=(int) comJO.getLong("com");
					Port oport=new Port();
					oport.setPort(port);
					ServiceManager.getPortService().save(oport);
					JSONArray deviceJA=comJO.getJSONArray("device");
					int jlen=deviceJA.length();
					for(int j=0;j<jlen;j++){
						JSONObject deviceJO=deviceJA.optJSONObject(j);
						//得到设备类型
						String category=deviceJO.getString("category");
						//得到厂商
						String manufactor=deviceJO.getString("type");
						JSONArray contentJA=deviceJO.getJSONArray("content");
						int klen=contentJA.length();
						for(int k=0;k<klen;k++){
							JSONObject contentJO=contentJA.optJSONObject(k);
							//得到属性
							String property=contentJO.getString("property");
							JSONArray controlDeviceJA=contentJO.getJSONArray("value");
							int llen=controlDeviceJA.length();
							for(int l=0;l<llen;l++){
								JSONObject controlDeviceJO=controlDeviceJA.optJSONObject(l);
								SmartControlDevice commonDevice=new SmartControlDevice();
								//得到名字
								String name=controlDeviceJO.getString("name");
								//得到值
								String zigbeeKey=controlDeviceJO.getString("value");
								// A JSON null read with getString comes back as the text "null",
								// so that case keeps the raw value without extracting a type and
								// number. Manufacturers other than the two handled here also leave
								// the type and number unset.
								if(zigbeeKey!=null && !"null".equals(zigbeeKey) && manufactor!=null){
										if(manufactor.equals("baiwei")){
											// A key shorter than 18 characters skips the whole
											// control device, including its instructions. For a
											// longer key the type is characters 8–9 and the number
											// is characters 12–17.
											if(TextUtils.isEmpty(zigbeeKey)||zigbeeKey.length()<18){
												continue;
											}
											String _style=zigbeeKey.substring(8, 10);
											commonDevice.setType(_style);
											String _bankh=zigbeeKey.substring(12, 18);
											commonDevice.setNumber(_bankh);
										}else if(manufactor.equals("jiuzhou")){
											//zigbee：	0x12 88 00 01 0018 0b
											if(TextUtils.isEmpty(zigbeeKey)||zigbeeKey.length()<22){
												continue;
											}
											String _style=zigbeeKey.substring(8, 12);
											commonDevice.setType(_style);
											String _bankh=zigbeeKey.substring(12, 22);
											commonDevice.setNumber(_bankh);
										}
								}
								//得到优先级
								String prio=controlDeviceJO.getString("prio");
								
								commonDevice.setName(name);
								commonDevice.setPriority(prio);
								commonDevice.setProperty(property);
								commonDevice.setCategory(category);
								commonDevice.setManufactor(manufactor);
								commonDevice.setValue(zigbeeKey);
								commonDevice.setPort(port);
								
								SmartControlDevice tControlDevice=ServiceManager.getDeviceService().save(commonDevice);
								//添加所有指令
								JSONArray instructArray=controlDeviceJO.getJSONArray("key");
								int mlen=instructArray.length();
								for(int m=0;m<mlen;m++){
									JSONObject instructObj=instructArray.optJSONObject(m);
									Instruct instruct=new Instruct();
									instruct.setName(instructObj.getString("name"));
									// A missing "value" or "time" only leaves that field unset,
									// but a missing "query" or "backkey" throws out of the whole
									// parse.
									try {
										instruct.setValue(JsonTools.null2object(instructObj.getString("value")));
									} catch (Exception e) {
										e.printStackTrace();
									}
									instruct.setQuery(JsonTools.null2object(instructObj.getString("query")));
									try {
										instruct.setDelay(JsonTools.null2object(instructObj.getString("time")));
									} catch (Exception e) {}
									instruct.setBack(JsonTools.null2object(instructObj.getString("backkey")));
									instruct.setType(2);
									instruct.setDevice_id(tControlDevice.getId());
									ServiceManager.getDeviceService().saveInstruct(instruct);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
