/*
 * Builds room.json from the room and scene services, writes it to the cache directory and uploads
 * it. The method is synchronized and also holds the shared sync semaphore from
 * SmartHomeSDKMananger, from acquire until the finally block releases it. Each path after a
 * successful acquire releases it once, while the early returns before that release nothing. The
 * output is an array of rooms, each {name, prio, device}, where device lists groups {content:
 * [{name}], property}, with devices grouped by property and type-1 scenes added to one fixed
 * controller group.
 */
package com.smarthome.core.room;

import android.util.Log;

import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.model.Room;
import com.smarthome.model.Scene;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;
import com.smarthome.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomJsonTool {

	public static synchronized void createRoomJsonFile(
			UploadNoticeCallback callback) {
		Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "\u623f\u95f4\u540c\u6b65\uff0c\u83b7\u53d6\u540c\u6b65\u4fe1\u53f7\u91cf...");
		Semaphore mSyncSemaphore = SmartHomeSDKMananger.getSyncSemaphore();
		// Without the semaphore nothing is built or uploaded and the callback is never called.
		if (mSyncSemaphore == null) {
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "\u623f\u95f4\u540c\u6b65\uff0c\u4fe1\u53f7\u91cf\u672a\u521d\u59cb\u5316");
			return;
		}
		try {
			// Blocks until the other holder of the sync semaphore releases it.
			mSyncSemaphore.acquire();
		} catch (InterruptedException e) {
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "\u623f\u95f4\u540c\u6b65\uff0c\u83b7\u53d6\u540c\u6b65\u4fe1\u53f7\u91cf\u5f02\u5e38\uff01");
			e.printStackTrace();
			// Restores the interrupt flag; the semaphore was not acquired, so it is not released.
			Thread.currentThread().interrupt();
			return;
		}
		Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "\u623f\u95f4\u540c\u6b65\uff0c\u83b7\u53d6\u540c\u6b65\u4fe1\u53f7\u91cf\u6210\u529f");
		// The SDK may have stopped while this thread waited, so the permit is handed back unused.
		if (!SmartHomeSDKMananger.isRun()) {
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "sdk\u5df2\u7ecf\u505c\u6b62\uff0c\u91ca\u653e\u4fe1\u53f7\u91cf\uff01");
			mSyncSemaphore.release();
			return;
		}

		IRoomService mRoomService = ServiceManager.getRoomService();
		ISceneService mSceneService = ServiceManager.getSceneService();
		// Both lists are read once and reused for every room.
		List<Scene> sceneList = mSceneService.queryAllScenes();
		List<Room> allRoom = mRoomService.getAll();

		try {
			JSONObject aRoomObject = null;
			JSONObject aDeviceObject = null;
			JSONObject aControllerObject = null;
			String aControllerName = null;
			List<String> aControllerNameLst = null;

			JSONArray roomArrayObject = new JSONArray();
			JSONArray deviceArrayObject = null;
			JSONArray controllerArrayObject = null;
			if (allRoom != null) {
				for (Room room : allRoom) {
					aRoomObject = new JSONObject();
					deviceArrayObject = new JSONArray();
					aRoomObject.put("name", room.getName());
					aRoomObject.put("prio", "FFFFFFFFFFFFF");
					// Collects distinct property values in first-seen order.
					aControllerNameLst = new ArrayList<String>();

					List<SmartControlDevice> devices = mRoomService
							.getDeviceByRoomName(room.getName());
					int size = devices.size();
					for (int i = 0; i < size; i++) {
						String str = devices.get(i).getProperty();
						if (!aControllerNameLst.contains(str)) {
							aControllerNameLst.add(str);
						}
					}
					// The fixed controller name is added if no device has it, so each room gets a
					// chance to hold a scene group.
					if (!aControllerNameLst.contains("\u573a\u666f\u63a7\u5236\u5668")) {
						aControllerNameLst.add("\u573a\u666f\u63a7\u5236\u5668");
					}

					// 遍历设备类型
					for (int j = 0, len = aControllerNameLst.size(); j < len; j++) {
						aControllerName = aControllerNameLst.get(j);
						aDeviceObject = new JSONObject();
						controllerArrayObject = new JSONArray();

						// For devices with properties P, Q, P the groups are P with two names, Q
						// with one, then the fixed controller group.
						for (SmartControlDevice aDevice : devices) {
							if (aDevice.getProperty().equals(aControllerName)) {
								aControllerObject = new JSONObject();
								aControllerObject.put("name", aDevice.getName());
								controllerArrayObject.put(aControllerObject);
							}
						}

						// 如果类型为“场景控制器”则添加场景
						if (aControllerName.equals("\u573a\u666f\u63a7\u5236\u5668")) {
							// Only type-1 scenes whose room equals this room's name are added.
							for (Scene scene : sceneList) {
								if (scene.getType().intValue() == 1
										&& room.getName().equals(
												scene.getRoom())) {
									aControllerObject = new JSONObject();
									aControllerObject
											.put("name", scene.getName());
									controllerArrayObject
											.put(aControllerObject);
								}
							}
						}

						// Empty groups are dropped, so a room with no devices or matching scenes
						// is still written, with an empty device array.
						if (controllerArrayObject != null
								&& controllerArrayObject.length() > 0) {
							aDeviceObject.put("content", controllerArrayObject);
							aDeviceObject.put("property", aControllerName);
							deviceArrayObject.put(aDeviceObject);
						}
					}
					aRoomObject.put("device", deviceArrayObject);
					roomArrayObject.put(aRoomObject);
				}
			}

			String item = "room.json";

			String filePath = SystemConst.SYSTEM_CACHE_PATH + File.separator
					+ item;
			// Written even when allRoom is null, giving an empty JSON array.
			FileUtil.WriteFile(roomArrayObject.toString(), filePath);
			FileDownloadCenter.getManager().uploadFile(item, filePath, false,
					callback);
		} catch (JSONException e) {
		} finally {
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "ROOM\u914d\u7f6e\u4e0a\u4f20\uff0c\u91ca\u653e\u4fe1\u53f7\u91cf\uff01");
			// Sits in finally so the permit is released after a JSONException or a runtime
			// exception as well as after a normal upload call.
			mSyncSemaphore.release();
		}
	}

}
