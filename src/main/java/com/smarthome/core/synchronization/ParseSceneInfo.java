/*
 * Replaces the stored scenes and their device steps with those in a gateway scene JSON document,
 * and keeps the house scene configs in line with them. Before parsing, the stored configs are
 * checked against the current gateway serial. On a serial change all configs are dropped;
 * otherwise only configs whose scene is gone are dropped. Parsing then wipes the scene and
 * scene-device tables, saves each scene with its devices, and creates or updates a config for type
 * 1 scenes. It then prunes configs again through pruneSceneConfigs and rebuilds device values for
 * scenes whose isedit is 0 from the current device instructions.
 */
package com.smarthome.core.synchronization;

import android.text.TextUtils;
import android.util.Log;

import com.smarthome.core.config.Configuration;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.instruct.InstructFactory;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.model.HouseSceneConfig;
import com.smarthome.model.Instruct;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.IHouseService;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;
import com.smarthome.utils.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSceneInfo {

	/**
	 * Synchronized on the class, so two syncs cannot interleave the table wipes and reinserts.
	 * Returns the scenes parsed from eString in array order. It returns an empty list when eString
	 * is empty or no DAO session exists, and the config cleanup before the parse runs in both
	 * cases.
	 */
	public synchronized static List<Scene> parseSceneInfo(String eString, UploadNoticeCallback listener) throws JSONException {
		List<Scene> result = new ArrayList<Scene>();
		
		ISceneService sceneService = ServiceManager.getSceneService();

		IHouseService house = ServiceManager.getHouseService();
		List<HouseSceneConfig> houseScenes = house.getAllSceneConfigs();
		if(houseScenes != null && houseScenes.size() > 0) {
			// Only the first config's serial is compared, so all stored configs are taken to
			// belong to one gateway.
			String sn = houseScenes.get(0).getSn();
			if(!Configuration.getConfiguration().getSn().equals(sn)) {
				System.out.println("已经切换网关，清除数据库");
				ServiceManager.getHouseService().deleteAllSceneConfigs();
			}
			else {
				System.out.println("没有切换网关，过滤不存在的设备");
				for(int i=0; i<houseScenes.size(); i++){
					Scene scene = houseScenes.get(i).getScene();
					// A config is dropped when it has no scene or when its scene name no longer
					// matches a stored scene.
					if(scene == null || sceneService.querySceneByName(scene.getName()) == null){
						house.deleteScene(houseScenes.get(i));
					}
				}
			}
		}
		
		if (!TextUtils.isEmpty(eString)) {
			try {
				JSONObject object = new JSONObject(eString);
				JSONArray array = object.getJSONArray("scenes");
				
				DaoSession session = GreenDaoManager.getDaoSession();
				// Returning here leaves the old scene tables untouched, since the wipes below have
				// not run yet.
				if(session == null) {
					return result;
				}
				// Both tables are cleared so the document fully replaces the stored scenes; a
				// scene absent from the document is gone afterwards.
				session.getSceneDao().deleteAll();
				session.getSceneDeviceDao().deleteAll();
				
				for (int i = 0; i < array.length(); i++) {
					Scene scene = new Scene();
					JSONObject obj = (JSONObject) array.opt(i);
					// getString and getInt throw JSONException when a key is missing, and the
					// catch below passes it on to the caller.
					scene.setScene_number(JsonTools.null2object(obj.getString("id")));
					scene.setName(JsonTools.null2object(obj.getString("name")));
					scene.setType(obj.getInt("type"));
					scene.setPrio(JsonTools.null2object(obj.getString("prio")));
					scene.setRoom(JsonTools.null2object(obj.getString("room")));
					scene.setScene(JsonTools.null2object(obj.getString("scene")));
					scene.setDelay(JsonTools.null2object(obj.getString("delay")));
					scene.setStatus(JsonTools.null2object(obj.getString("status")));
					scene.setIsedit(obj.getInt("isedit"));
				
					sceneService.saveScene(scene);
					result.add(scene);
					// Only type 1 scenes get a house config, looked up by scene name. A new config
					// gets -1 for all four bounds, no house and the current gateway serial.
					if(scene.getType() == 1) {
						IHouseService service = ServiceManager.getHouseService();
						HouseSceneConfig hsc = service.getSceneByName(scene.getName());
						if(hsc != null) {
							hsc.setScene(scene);
							service.updateScene(hsc);
						}
						else {
							hsc = new HouseSceneConfig();
							hsc.setScene(scene);
							hsc.setLeft(-1);
							hsc.setTop(-1);
							hsc.setRight(-1);
							hsc.setBottom(-1);
							hsc.setHouse(null);
							String sn = Configuration.getConfiguration().getSn();
							hsc.setSn(sn);
							service.addScene(hsc);
						}
					}
					JSONArray childList = obj.getJSONArray("device");
					int deviceCount = childList.length();
					for (int j = 0; j < deviceCount; j++) {
						JSONObject childObject = (JSONObject) childList.opt(j);

						SceneDevice device = new SceneDevice();
						device.setName(JsonTools.null2object(childObject.getString("name")));
						device.setOperation(JsonTools.null2object(childObject.getString("operation")));
						device.setValue(JsonTools.null2object(childObject.getString("value")));
						device.setInterval(JsonTools.null2object(childObject.getString("interval")));
						// Links each step to the scene's id as read after saveScene. idx keeps the
						// step's position in the device array, 0 for the first.
						device.setScene_id(scene.getId());
						device.setIdx(j);
						sceneService.saveSceneDevice(device);
					}
				}
				
				// Scene configs are checked again against the scenes just loaded.
				pruneSceneConfigs(house, sceneService);
				
				//从数据库读取所有场景，对于环境改变的场景需要重新构造指令值
				List<Scene> scenes = sceneService.querySceneByEditState(0);
				// For scenes with isedit 0, each step's value is rebuilt from the named device's
				// instruct for that step's operation. Steps whose device or instruct is not found
				// keep the parsed value.
				if(scenes != null && scenes.size() > 0){
					IDeviceService deviceService = ServiceManager.getDeviceService();
					for(Scene scene : scenes) {
						List<SceneDevice> sceneDevices = scene.getDevices();
						if(sceneDevices != null && sceneDevices.size() > 0){
							for(SceneDevice sd : sceneDevices) {
								String deviceName = sd.getName();
								String operation = sd.getOperation();
								SmartControlDevice device = deviceService.getDevice(deviceName);
								if(device != null) {
									com.smarthome.core.instruct.IConstruction instructConstructor = InstructFactory.getConstruction(device);
									Instruct instruct = instructConstructor.getInstructByPanelKey(device, operation);
									if(instruct != null && instruct.getValue() != null){
										String value = InstructFactory.packaging(device, instruct.getValue());
										sd.setValue(value);
										sceneService.updateSceneDevice(sd);
									}
								}
							}
						}
						// Set to 1 even when no value changed, so the next query for edit state 0
						// skips this scene.
						scene.setIsedit(1);
						sceneService.updateScene(scene);
					}
				}
			} catch (JSONException e) {

				// Logged and passed on, so the sync stops instead of storing the new version.
				Log.d("DIGITALHOME_HOMEPAGE", "解析场景配置文件失败");
				e.printStackTrace();
				throw e;
			}
		}
		
		return result;
	}

	/**
	 * Deletes every config whose scene name is null or matches no stored scene. A null config list
	 * leaves nothing to check.
	 */
	private static void pruneSceneConfigs(IHouseService house, ISceneService sceneService) {
		List<HouseSceneConfig> configs = house.getAllSceneConfigs();
		if(configs == null) {
			return;
		}
		for(HouseSceneConfig config : configs) {
			// By the config's own scene name: a reloaded scene may now hold a deleted one's row.
			String name = config.getSceneName();
			if(name == null || sceneService.querySceneByName(name) == null){
				house.deleteScene(config);
			}
		}
	}
}
