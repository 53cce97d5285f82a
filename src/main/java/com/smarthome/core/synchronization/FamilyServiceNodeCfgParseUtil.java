/*
 * Turns JSON text from the management service into model objects. parseVersion builds a map from
 * each config-file name to a ConfigFile holding that name and its version, and parseSecurityDevice
 * builds a list with one SecurityDevice per array element. Both print and swallow any
 * JSONException, then return whatever they had built, so callers never receive the exception. The
 * class also holds string key constants and a helper that left-pads a string with zeros.
 */
package com.smarthome.core.synchronization;

import android.content.Context;

import com.smarthome.model.ConfigFile;
import com.smarthome.model.SecurityDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口管理网站服务数据帮助类
 */
@SuppressWarnings(value = {"unchecked", "rawtypes"})
public class FamilyServiceNodeCfgParseUtil {
	/**
	 * 安防报警信息新的版本名称与老版本的区别标志
	 */
	public static final String SECURITY_ALERM_MSGID_FLAG = "id_";
	/**
	 * 版本
	 */
	public static final String KEY_SCENE_VERSION = "scene";
	public static final String KEY_SECURITY_ALERM_CONFIG_VERSION = "securitynote";//安防报警信息配置文件在版本列表中对应的键名
	/**
	 * 配置文件列表
	 */
	public static final String KEY_MONITOR_LIST = "monitorList";
	public static final String KEY_HOUSE = "house";
    public static final String KEY_ROOM = "room";
    public static final String KEY_CONTROL = "control";
    public static final String KEY_CRONTAB = "crontab";
    public static final String KEY_MONITOR = "ipc";
    public static final String KEY_SECURITY_DEVICE = "security";
    public static final String KEY_DOORLOCK = "doorlock";
    public static final String KEY_INFRARED = "infrared";
    public static final String KEY_DOORLOCK_ALARM="doorlocknote";
    // Expects a JSON array of objects, each with "name" and "version"; when a name repeats, the
    // later entry replaces the earlier one in the map. If the text is not an array, or an element
    // lacks a key, the returned map holds only the entries read before the failure, e.g. an empty
    // map for malformed text.
    public static Map<String, ConfigFile> parseVersion(String content){
    	Map<String, ConfigFile> mCfgVersion = new HashMap<String, ConfigFile>();
    	try {
			JSONArray versionArr = new JSONArray(content);
			for(int i = 0; i < versionArr.length(); i++){
				JSONObject jObject = versionArr.getJSONObject(i);
				ConfigFile configFile = new ConfigFile();
				configFile.setName(jObject.getString("name"));
				configFile.setVersion(jObject.getString("version"));
				mCfgVersion.put(jObject.getString("name"),configFile);
			}
			return mCfgVersion;
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return mCfgVersion;
	
    }
    public static List<SecurityDevice> parseSecurityDevice(Context context,String content){
    	// Null or empty content returns null rather than an empty list, so callers have to handle
    	// both a null and an empty result.
    	List<SecurityDevice> securityDeviceList = null;
    	if(content == null||"".equals(content)){
    		return securityDeviceList;
    	}
		try {
			securityDeviceList = new ArrayList<SecurityDevice>();
			final JSONArray securityDeviceArray = new JSONArray(content);
			int securityDeviceArrayLength = securityDeviceArray.length();
			for(int i = 0; i < securityDeviceArrayLength; i++){
				final JSONObject object = (JSONObject) securityDeviceArray.opt(i);
				final SecurityDevice securityDevice = new SecurityDevice();
				securityDeviceList.add(securityDevice);
			}
			return securityDeviceList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return securityDeviceList;
	}

     /**
	  * 在字符串前面补‘0’使之达到指定长度
	  * @param src  - 待转换字符
	  * @param pointLength - 补齐后的字符串的最短长度
	  * @return 补齐后的字符串
	  */
	 private static String getPointLengthHexString(String src, int pointLength) {
	 	// Prepends one '0' per missing character, e.g. src "1F" with pointLength 4 becomes "001F",
	 	// while a src already at or beyond pointLength comes back unchanged.
	 	if (src.length() < pointLength) {
			int cLength = pointLength - src.length();
			for (int i = 0; i < cLength; i++) {
				src = '0' + src;
			}
		}
	return src;
}
}
