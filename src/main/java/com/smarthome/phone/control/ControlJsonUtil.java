/*
 * Updates the stored key list of one named entry in the control configuration file and uploads the
 * edited copy. The file is a JSON array walked four levels deep, through the "device", "content"
 * and "value" arrays, and each innermost object is matched on its "name". The whole edit happens
 * while the shared sync semaphore is held.
 */
package com.smarthome.phone.control;

import android.util.Log;

import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.model.Instruct;
import com.smarthome.services.ITimerService;
import com.smarthome.utils.FileUtil;
import com.smarthome.utils.JsonTools;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlJsonUtil
{
	/**
	 * Replaces the "key" list of the first entry named devName in control.json, then writes the
	 * result to the cache path and uploads it. Runs under the shared sync semaphore so this
	 * read-modify-write does not interleave with other holders. A failed upload is reported to
	 * listener; success comes with the config download that follows it.
	 */
	public static void creatJsonCache(String devName, Map<String, Instruct> dataList, final ITimerService.OnSyncListener listener)
	{
		Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "红外学习同步，获取同步信号量...");
		Semaphore syncSemaphore = SmartHomeSDKMananger.getSyncSemaphore();
		// When the semaphore has not been created, the method does nothing at all and the listener
		// is not called.
		if (syncSemaphore == null)
		{
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "红外学习同步，信号量未初始化");
		}
		else
		{
			try
			{
				syncSemaphore.acquire();
			}
			catch (InterruptedException e)
			{
				Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "红外学习同步，获取同步信号量异常！");
				e.printStackTrace();
				// The interrupt flag is restored and the method returns without reading the file
				// or calling the listener.
				Thread.currentThread().interrupt();
				return;
			}
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "红外学习同步，获取同步信号量成功");
			
			String content = FileUtil.readFile(SystemConst.SYSTEM_FILES_PATH
					+ File.separator + "control.json");
				
			JSONArray ja = null;
			JSONArray sendJa = null;
			
			boolean hasFind = false;
			try
			{
				// Unparseable content throws JSONException, which leaves hasFind false, so nothing
				// is written and the finally block only releases the semaphore.
				ja = new JSONArray(content);
				// sendJa is the same array object as ja, so the edit made on jo5 below appears in
				// what is written.
				sendJa = ja;
				
				// find the device entry by name and replace its key list
				for (int i = 0; i < ja.length(); i ++)
				{
					// These hasFind checks stop all four loops after the first match, so only the
					// first entry with that name is changed.
					if(hasFind)
					{
						break;
					}
					JSONObject jo2 =  ja.optJSONObject(i); 
					// A missing "device", "content", "value" or "name" field throws, aborting the
					// whole search with nothing written.
					JSONArray ja2 = jo2.getJSONArray("device");
					for (int j = 0; j < ja2.length(); j ++)
					{
						if(hasFind)
						{
							break;
						}
						JSONObject jo3 =  ja2.optJSONObject(j); 
						JSONArray ja3 = jo3.getJSONArray("content");
						for (int k = 0; k < ja3.length(); k ++)
						{
							if(hasFind)
							{
								break;
							}
							JSONObject jo4 =  ja3.optJSONObject(k); 
							JSONArray ja4 = jo4.getJSONArray("value");
							for (int l = 0; l < ja4.length(); l ++)
							{
								if(hasFind)
								{
									break;
								}
								JSONObject jo5 =  ja4.optJSONObject(l); 
								String str = jo5.getString("name");
								if(devName.equals(str))
								{
									hasFind = true;
									// The new list is built from the map's values in its iteration
									// order; the keys are not used, and each field passes through
									// JsonTools.null2string.
									JSONArray ka = new JSONArray();
									Iterator<Map.Entry<String, Instruct>> iterator = dataList.entrySet().iterator();
									while (iterator.hasNext()) {
							            Map.Entry<String, Instruct> entry = iterator.next();
							            Instruct instruct = (Instruct) entry.getValue();
										JSONObject jo = new JSONObject();
										jo.put("name", JsonTools.null2string(instruct.getName()));
										jo.put("value", JsonTools.null2string(instruct.getValue()));
										jo.put("query", JsonTools.null2string(instruct.getQuery()));
										jo.put("backkey", JsonTools.null2string(instruct.getBack()));
										ka.put(jo);
								    }
									// Any existing "key" array is replaced whole, not merged.
									jo5.put("key", ka);
								}
							}
						}				
					}
				}	
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (hasFind && sendJa != null)
				{
					Log.d("DIGITALHOME_SCENERY", sendJa.toString());
					String localDir = SystemConst.SYSTEM_CACHE_PATH
							+ File.separator + "control.json";// 创建的临时文件
					// The edited JSON goes to the cache path, while the copy read above under the
					// system files path is left as it was.
					FileUtil.WriteFile(sendJa.toString(), localDir);
					FileDownloadCenter.getManager().uploadFile(
							"control.json", localDir, false, new UploadNoticeCallback()
							{
								@Override
								public void onUploadSuccess(String fileName, int state)
								{
								}

								@Override
								public void onUploadFail(String fileName)
								{
									listener.onFail();
								}
							});
				}
				
				Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "红外学习同步，释放信号量！");
				// The release is in finally, so it runs after a JSON error as well as after a
				// successful upload call.
				syncSemaphore.release();
			}
		}
	}
}
