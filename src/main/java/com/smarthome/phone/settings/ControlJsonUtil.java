/*
 * Converts the control configuration between ControlCache's bean tree and JSON text. write walks
 * the cache's singleton com list, nests each level as com, device, content, value and key objects,
 * adds a prio taken from a caller's map, and hands the text to FileUtil. read parses such text
 * into a fresh list of the same beans without touching the cache. Both methods must agree on every
 * key name.
 */
package com.smarthome.phone.settings;

import android.util.Log;

import com.smarthome.phone.settings.ControlCache.ComBean;
import com.smarthome.phone.settings.ControlCache.ContentBean;
import com.smarthome.phone.settings.ControlCache.DeviceBean;
import com.smarthome.phone.settings.ControlCache.KeyBean;
import com.smarthome.phone.settings.ControlCache.ValueBean;
import com.smarthome.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlJsonUtil {

	// 把ControlCache里面的东西保存到json文件中
	public void write(HashMap<String, String> authMap, String str) throws JSONException {

		// str is the target path; the whole array is written in one call at the end.
		String filepath = str;
		List<ComBean> comList = ControlCache.getInstance().getComList();
		JSONArray ja = new JSONArray();

		// Output order follows list order at every level, so the file mirrors the cache's
		// ordering.
		for (ComBean comBean : comList) {

			JSONObject comJson = new JSONObject();
			comJson.put("com", comBean.getCom());

			JSONArray deviceArray = new JSONArray();
			for (DeviceBean deviceBean : comBean.getDeviceList()) {

				JSONObject deviceDate = new JSONObject();
				deviceDate.put("category", deviceBean.getCategory());
				deviceDate.put("type", deviceBean.getType());
				deviceDate.put("method", deviceBean.getMethod());

				JSONArray contentArray = new JSONArray();
				for (ContentBean contentBean : deviceBean.getContentList()) {
					JSONObject contentData = new JSONObject();
					contentData.put("property", contentBean.getProperty());

					JSONArray valueArray = new JSONArray();
					for (ValueBean valueBean : contentBean.getValueList()) {
						JSONObject valueData = new JSONObject();
						valueData.put("name", valueBean.getName());
						valueData.put("value", valueBean.getValue());
						// prio is looked up by the value's name; org.json's put removes the key
						// when given null, so names missing from authMap get no prio field.
						valueData.put("prio", authMap.get(valueBean.getName()));

						JSONArray keyArray = new JSONArray();
						for (KeyBean keyBean : valueBean.getKeyList()) {
							JSONObject keyData = new JSONObject();
							keyData.put("name", keyBean.getName());
							keyData.put("value", keyBean.getValue());
							keyData.put("query", keyBean.getQuery());
							keyData.put("backkey", keyBean.getBackkey());
							keyArray.put(keyData);
						}
						valueData.put("key", keyArray);
						valueArray.put(valueData);
					}
					contentData.put("value", valueArray);
					contentArray.put(contentData);
				}
				deviceDate.put("content", contentArray);
				deviceArray.put(deviceDate);
			}
			comJson.put("device", deviceArray);
			ja.put(comJson);
		}

		FileUtil.WriteFile(ja.toString(), filepath);
	}

	// 将json的内容解析为ComBean列表
	public List<ComBean> read(String jsonStr) throws JSONException {
		Log.d("DIGITALHOME_SETTINGS", "正在解析control.json");
		// Expects a top-level array; malformed text or a missing required key at any level throws
		// JSONException, and no partial list is returned.
		JSONArray comArray = new JSONArray(jsonStr);
		List<ComBean> comList = new ArrayList<ComBean>();

		for (int com = 0; com < comArray.length(); com++) {
			JSONObject comJson = comArray.optJSONObject(com);
			ComBean comBean = new ComBean();
			// com is read as a long, so the file must hold a number here.
			comBean.setCom(comJson.getLong("com"));
			comList.add(comBean);

			JSONArray deviceArray = comJson.getJSONArray("device");
			for (int device = 0; device < deviceArray.length(); device++) {
				JSONObject deviceData = deviceArray.optJSONObject(device);

				DeviceBean deviceBean = new DeviceBean();
				deviceBean.setCategory(deviceData.getString("category"));
				deviceBean.setType(deviceData.getString("type"));
				deviceBean.setMethod(deviceData.getString("method"));
				comBean.getDeviceList().add(deviceBean);

				JSONArray contentArray = deviceData.getJSONArray("content");
				for (int content = 0; content < contentArray.length(); content++) {
					JSONObject contentData = contentArray.optJSONObject(content);

					ContentBean contentBean = new ContentBean();
					contentBean.setProperty(contentData.getString("property"));
					deviceBean.getContentList().add(contentBean);

					JSONArray valueArray = contentData.getJSONArray("value");
					for (int value = 0; value < valueArray.length(); value++) {
						JSONObject valueData = valueArray.optJSONObject(value);

						ValueBean valueBean = new ValueBean();
						valueBean.setName(valueData.getString("name"));
						valueBean.setValue(valueData.getString("value"));
						// prio is required here: a value entry without it throws JSONException.
						valueBean.setPrio(valueData.getString("prio"));
						
						JSONArray keyArray = valueData.getJSONArray("key");
						for (int key = 0; key < keyArray.length(); key++) {
							JSONObject keyData = keyArray.optJSONObject(key);
							KeyBean keyBean = new KeyBean();
							keyBean.setName(keyData.getString("name"));
							keyBean.setValue(keyData.getString("value"));
							keyBean.setQuery(keyData.getString("query"));
							keyBean.setBackkey(keyData.getString("backkey"));
							
						    valueBean.getKeyList().add(keyBean);
						}
						
						contentBean.getValueList().add(valueBean);
					}
				}
			}
		}
		// The logged count is only the number of com entries, not of devices.
		Log.d("DIGITALHOME_SETTINGS", "control.json, 解析到  com size: " + comList.size());
		return comList;
	}
}
