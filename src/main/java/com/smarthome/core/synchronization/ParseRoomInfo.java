/*
 * Rebuilds rooms, room-device links and room sort entries from a JSON array of rooms. Each room
 * lists device groups by property, and every listed device name is resolved through the device
 * service, so rooms link only to control devices it can already find. Sort entries come in two
 * kinds: a type-2 group row per room for lights, curtains, plugs, door locks or scenes, and a
 * type-1 row for each device whose property fits no group.
 */
package com.smarthome.core.synchronization;

import android.text.TextUtils;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.RoomDeviceSortDao;
import com.smarthome.model.Room;
import com.smarthome.model.RoomDevice;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.model.Scene;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析房间设备控制JSON
 */
public class ParseRoomInfo {
	public static final Map<String, String> sceneMap = new HashMap<String, String>();
	
	public static synchronized void parseRoomInfo(String content) {
		
		IRoomService roomService=ServiceManager.getRoomService();
		IDeviceService deviceService=ServiceManager.getDeviceService();
		if (!TextUtils.isEmpty(content)) {
			try {
				// The array is parsed before the three tables are cleared, so malformed text keeps
				// the old data. A JSONException inside the loop leaves the tables partly rebuilt.
				JSONArray roomJA=new JSONArray(content);
				DaoSession daoSession=GreenDaoManager.getDaoSession();
				if(daoSession!=null){
					daoSession.getRoomDao().deleteAll();
					daoSession.getRoomDeviceDao().deleteAll();
					daoSession.getRoomDeviceSortDao().deleteAll();
					for(int i=0;i<roomJA.length();i++){
						JSONObject roomJO=roomJA.optJSONObject(i);
						String roomname=roomJO.getString("name");
						Room room=new Room();
						room.setName(roomname);
						// The saved room is reassigned because its id is needed as room_id for
						// every sort entry built below.
						room=roomService.save(room);
						JSONArray deviceJA=roomJO.getJSONArray("device");
						
						// The five group rows are only prepared here. Each is inserted the first
						// time a matching non-empty property appears, so a room without such
						// devices gets none of them.
						RoomDeviceSort sRoomDeviceSort_light = new RoomDeviceSort();
						sRoomDeviceSort_light.setDeviceName("灯光");
						sRoomDeviceSort_light.setRoom_id(room.getId());
						sRoomDeviceSort_light.setType(2);
						
						RoomDeviceSort sRoomDeviceSort_curtain = new RoomDeviceSort();
						sRoomDeviceSort_curtain.setDeviceName("窗帘");
						sRoomDeviceSort_curtain.setRoom_id(room.getId());
						sRoomDeviceSort_curtain.setType(2);
						
						RoomDeviceSort sRoomDeviceSort_plug = new RoomDeviceSort();
						sRoomDeviceSort_plug.setDeviceName("智能插座");
						sRoomDeviceSort_plug.setRoom_id(room.getId());
						sRoomDeviceSort_plug.setType(2);
						
						RoomDeviceSort sRoomDeviceSort_scene = new RoomDeviceSort();
						sRoomDeviceSort_scene.setDeviceName("场景控制器");
						sRoomDeviceSort_scene.setRoom_id(room.getId());
						sRoomDeviceSort_scene.setType(2);
						
						RoomDeviceSort sRoomDeviceSort_doorlock = new RoomDeviceSort();
						sRoomDeviceSort_doorlock.setDeviceName("智能门锁");
						sRoomDeviceSort_doorlock.setRoom_id(room.getId());
						sRoomDeviceSort_doorlock.setType(2);
						
						for(int j=0;j<deviceJA.length();j++){
							JSONObject device_content=deviceJA.optJSONObject(j);
							String deviceProperty = device_content.getString("property");
							JSONArray contentJA=device_content.getJSONArray("content");
							// A group with no content adds neither a group row nor any device
							// rows.
							if (null == contentJA || contentJA.length() == 0) {
								continue;
							}
							if (TextUtils.equals("非可调灯", deviceProperty)
									|| TextUtils.equals("可调灯", deviceProperty)) {
								// A null id means the row is not inserted yet, and setting the
								// generated id afterwards blocks a second insert. A room listing
								// both "可调灯" and "非可调灯" therefore gets a single light row,
								// inserted when the first of the two is reached.
								if (null == sRoomDeviceSort_light.getId()) {
									DaoSession sDaoSession=GreenDaoManager.getDaoSession();
									if(sDaoSession!=null){
										RoomDeviceSortDao sRoomDeviceSortDao = sDaoSession.getRoomDeviceSortDao();
										long posId_light = sRoomDeviceSortDao.insert(sRoomDeviceSort_light);
										sRoomDeviceSort_light.setId(posId_light);
									}
								}
							} else if (TextUtils.equals("升降窗帘", deviceProperty)
									|| TextUtils.equals("开合窗帘", deviceProperty)) {
								if (null == sRoomDeviceSort_curtain.getId()) {
									DaoSession sDaoSession=GreenDaoManager.getDaoSession();
									if(sDaoSession!=null){
										long posId_curtain = sDaoSession.getRoomDeviceSortDao().insert(sRoomDeviceSort_curtain);
										sRoomDeviceSort_curtain.setId(posId_curtain);
									}
								}
							} else if (TextUtils.equals("电源控制", deviceProperty)) {
								if (null == sRoomDeviceSort_plug.getId()) {
									DaoSession sDaoSession=GreenDaoManager.getDaoSession();
									if(sDaoSession!=null){
										RoomDeviceSortDao sRoomDeviceSortDao = sDaoSession.getRoomDeviceSortDao();
										long posId_plug = sRoomDeviceSortDao.insert(sRoomDeviceSort_plug);
										sRoomDeviceSort_plug.setId(posId_plug);
									}
								}
							} else if (TextUtils.equals("智能门锁", deviceProperty)) {
								if (null == sRoomDeviceSort_doorlock.getId()) {
									DaoSession sDaoSession=GreenDaoManager.getDaoSession();
									if(sDaoSession!=null){
										long posId_doorlock = sDaoSession.getRoomDeviceSortDao().insert(sRoomDeviceSort_doorlock);
										sRoomDeviceSort_doorlock.setId(posId_doorlock);
									}
								}
							} else if (TextUtils.equals("场景控制器", deviceProperty)
									|| TextUtils.equals("居家模式", deviceProperty)
									|| TextUtils.equals("户外模式", deviceProperty)
									|| TextUtils.equals("影院场景", deviceProperty)
									|| TextUtils.equals("会客场景", deviceProperty)
									|| TextUtils.equals("晚餐场景", deviceProperty)
									|| TextUtils.equals("自定义场景", deviceProperty)) {
								// Seven properties, the controller plus the named scene modes,
								// share this one scene group row.
								if (null == sRoomDeviceSort_scene.getId()) {
									DaoSession sDaoSession=GreenDaoManager.getDaoSession();
									if(sDaoSession!=null){
										RoomDeviceSortDao sRoomDeviceSortDao = sDaoSession.getRoomDeviceSortDao();
										long posId_scene = sRoomDeviceSortDao.insert(sRoomDeviceSort_scene);
										sRoomDeviceSort_scene.setId(posId_scene);
									}
								}
							}
							for(int k=0;k<contentJA.length();k++){
								JSONObject dev=contentJA.optJSONObject(k);
								RoomDevice rd=new RoomDevice();
								rd.setRoom(room);
								// A name the device service cannot find is skipped and gets no
								// room link and no sort row.
								SmartControlDevice device=deviceService.getDevice(dev.getString("name"));
								//如果有这个设备
								if(device!=null){
									rd.setCategory(device.getCategory());
									rd.setDevice_id(device.getId());
									
									// This per-device row is built for every found device but
									// inserted only when the property is outside the group list.
									// For example, a device under any other property gets its own
									// type-1 row named after the device.
									RoomDeviceSort sRoomDeviceSort_tmp = new RoomDeviceSort();
									sRoomDeviceSort_tmp.setDeviceName(device.getName());
									sRoomDeviceSort_tmp.setRoom_id(room.getId());
									sRoomDeviceSort_tmp.setType(1);
									
									// 已归入分组的属性不单独添加排序项
									if (!TextUtils.equals("非可调灯", deviceProperty)
											&& !TextUtils.equals("可调灯", deviceProperty)
											&& !TextUtils.equals("电源控制", deviceProperty)
											&& !TextUtils.equals("智能门锁", deviceProperty)
											&& !TextUtils.equals("升降窗帘", deviceProperty)
											&& !TextUtils.equals("开合窗帘", deviceProperty)
											&& !TextUtils.equals("场景控制器", deviceProperty)
											&& !TextUtils.equals("居家模式", deviceProperty)
											&& !TextUtils.equals("户外模式", deviceProperty)
											&& !TextUtils.equals("影院场景", deviceProperty)
											&& !TextUtils.equals("会客场景", deviceProperty)
											&& !TextUtils.equals("晚餐场景", deviceProperty)
											&& !TextUtils.equals("自定义场景", deviceProperty)) {
										GreenDaoManager.getDaoSession().getRoomDeviceSortDao()
												.insert(sRoomDeviceSort_tmp);
									}
									rd.setProperty(deviceProperty);
									rd.setRoom(room);
									// Every found device is linked to the room, whether or not it
									// got its own sort row.
									roomService.saveRoomDevice(rd);
								}
							}
						}
						// A room with scenes stored under its name still gets a scene group row
						// even when none of its device groups named a scene property. This check
						// runs after the device loop, so that row is inserted after the room's
						// other entries.
						if (null == sRoomDeviceSort_scene.getId()) {
							List<Scene> sScenes = ServiceManager.getSceneService().queryScenes(room.getName());
							if (null != sScenes && sScenes.size() > 0) {
								DaoSession sDaoSession=GreenDaoManager.getDaoSession();
								if(sDaoSession!=null){
									RoomDeviceSortDao sRoomDeviceSortDao = sDaoSession.getRoomDeviceSortDao();
									long posId_scene = sRoomDeviceSortDao.insert(sRoomDeviceSort_scene);
									sRoomDeviceSort_scene.setId(posId_scene);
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
}
