/*
 * Builds one JSON document from every scene returned by the scene service, writes it to scene.json
 * under the system cache path and passes that file to the upload manager with the caller's
 * callback. Each scene becomes an object in a "scenes" array, and its devices go into a nested
 * "device" array. The whole export runs while holding the SDK-wide sync semaphore, the same one
 * used by the security uploads and DownloadCfgTask. That keeps it from overlapping with them. If
 * the semaphore is null, nothing is written or uploaded.
 */
package com.smarthome.core.scenery.utils;

import android.util.Log;

import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.services.ServiceManager;
import com.smarthome.utils.FileUtil;
import com.smarthome.utils.JsonTools;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneJsonTool {
	
	
	/**
	 * Blocks the caller until the sync semaphore has a free permit. The class lock from
	 * synchronized is held during that wait, so a second caller waits on the lock first.
	 */
	public synchronized static void creatSceneJsonFile(UploadNoticeCallback callback)
	{
		Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "场景同步，获取同步信号量...");
		Semaphore syncSemaphore = SmartHomeSDKMananger.getSyncSemaphore();
		if(syncSemaphore == null)
		{
			// Only logged: the export is skipped entirely and the callback is never handed to an
			// upload.
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "场景同步，信号量未初始化");
		}else
		{
			try {
				syncSemaphore.acquire();
			} catch (InterruptedException e1) {
				Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "场景同步，获取同步信号量异常！");
				e1.printStackTrace();
				// The permit was not acquired here, so the method returns without releasing it.
				return;
			}
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "场景同步，获取同步信号量成功");
				
			// The SDK may have stopped while this thread waited for the permit. The release must
			// happen here because the finally below only covers the later try.
			if(!SmartHomeSDKMananger.isRun()) {
			    Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "sdk已经停止，释放信号量！");
			    syncSemaphore.release();	
			    return;
			}
			
			List<Scene> scenes = ServiceManager.getSceneService().queryAllScenes();
			JSONObject scenessObject = new JSONObject();
			JSONArray sceneJsonArray = new JSONArray();
			try {
				// The index always equals the number of entries already put, so put(index, value)
				// appends in order. Three scenes end up at indexes 0, 1 and 2. The device index
				// works the same way.
				int sceneJsonArrayIndex = 0;
				if(scenes != null) {
					for(Scene scene : scenes) {
						JSONObject sceneObject = new JSONObject();
						// Most string fields pass through JsonTools.null2string before being
						// stored; type and isedit are put exactly as their getters return them.
						sceneObject.put("id", JsonTools.null2string(scene.getScene_number()));
						sceneObject.put("name", JsonTools.null2string(scene.getName()));
						sceneObject.put("type", scene.getType());
						sceneObject.put("prio", JsonTools.null2string(scene.getPrio()));
						sceneObject.put("room", JsonTools.null2string(scene.getRoom()));
						sceneObject.put("scene", JsonTools.null2string(scene.getScene()));
						sceneObject.put("delay", JsonTools.null2string(scene.getDelay()));
						sceneObject.put("status", JsonTools.null2string(scene.getStatus()));
						sceneObject.put("isedit", scene.getIsedit());
						List<SceneDevice> sceneDevices = scene.getDevices();
						int sceneDeviceIndex = 0;
						JSONArray sceneDeviceJsonArray = new JSONArray();
						if(sceneDevices != null) {
							for(SceneDevice sceneDevice : sceneDevices) {
								JSONObject sceneDeviceObject = new JSONObject();
								sceneDeviceObject.put("name", JsonTools.null2string(sceneDevice.getName()));
								sceneDeviceObject.put("operation", JsonTools.null2string(sceneDevice.getOperation()));
								sceneDeviceObject.put("value", JsonTools.null2string(sceneDevice.getValue()));
								sceneDeviceObject.put("interval", JsonTools.null2string(sceneDevice.getInterval()));
								sceneDeviceJsonArray.put(sceneDeviceIndex, sceneDeviceObject);
								sceneDeviceIndex++;
							}
						}
						sceneObject.put("device", sceneDeviceJsonArray);
						sceneJsonArray.put(sceneJsonArrayIndex, sceneObject);
						sceneJsonArrayIndex++;
					}
				}
				scenessObject.put("scenes", sceneJsonArray);
				Log.d("DIGITALHOME_SCENERY", scenessObject.toString());
				String scenePath = SystemConst.SYSTEM_CACHE_PATH + File.separator + "scene.json";
				FileUtil.WriteFile(scenessObject.toString(), scenePath);
				// The permit is released in the finally below once uploadFile returns. That
				// release also happens when a JSONException skips the write and the upload.
				FileDownloadCenter.getManager().uploadFile("scene.json", scenePath, false, callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "场景配置上传，释放信号量！");
			    syncSemaphore.release();	
			}
		}
	}
	
}
