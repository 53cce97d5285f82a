/*
 * Decides whether the logged-in user may operate a device, a scene or the target of a timer. Every
 * check ends in isHasPermission(String, int), which reads a device's hex priority as a bit mask
 * and tests the bit at the user's jurisdiction level. The other overloads resolve names through
 * the device and scene services and require every device a scene touches to pass. A jurisdiction
 * of 0 bypasses all checks.
 */
package com.smarthome.core.authentication;

import com.smarthome.core.config.Configuration;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.model.Timer;
import com.smarthome.services.ServiceManager;

import java.util.List;

/**授权和鉴权
 */
public class AuthTool {
	

	
	private static final char mHasPermission = '1';
	/**默认权限：所有级别都有权限*/
	private static final String DEFAULT_AUTH = "FFFFFFFFFFFFF";
	
	
	/**
	 * The timer's device name is cut at the first '-' and looked up first as a device, then as a
	 * scene; a name matching neither counts as permitted.
	 */
	public static boolean isHasPermission(Timer timer) {
		
		String name = timer.getDeviceName();
		name = name.split("-")[0];
		
		
		SmartControlDevice device = ServiceManager.getDeviceService().getDevice(name);
		if (device != null)
			return isHasPermission(device);
		else {
			Scene scene = ServiceManager.getSceneService().querySceneByName(name);
			
			if(scene == null)
				return true;
			else 
				return isHasPermission(scene);
		}
		
	}

	/**判断某一用户是否有此场景的权限，即是有对场景中所有设备的控制权限
	 * 
	 * @param scene
	 * @return
	 */
	public static boolean isHasPermission(Scene scene) {
		if (scene == null)
			return false;
		
		boolean result = true;
		
		// A type-0 scene is also tied to a device by its scene number; a missing device fails here
		// because the single-argument check returns false for null.
		if (scene.getType() == 0) {	
			if (scene.getScene_number() != null) {
				String number = scene.getScene_number();
				SmartControlDevice device = ServiceManager.getDeviceService().getDeviceByNumber(number);
				if (isHasPermission(device) == false)
					result = false;
			}
		}

		
		// Types 0 and 1 require every member device to exist and pass; a scene of any other type
		// returns true.
		if (scene.getType() == 1 || scene.getType() == 0) {
			
			List<SceneDevice> devices = scene.getDevices();
			
			for (int i = 0, len = devices.size(); i < len; i++) {
				
				SceneDevice temp = devices.get(i);
				SmartControlDevice device = ServiceManager.getDeviceService().getDevice(temp.getName());
				if (isHasPermission(device) == false) {
					result = false;
					break;
				}
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * 判断当前用户是否有对此设备的操作权限
	 * @param device 设备实例
	 * 
	 * @return 是否有操作此设备的权限
	 */
	public static boolean isHasPermission(SmartControlDevice device ) {
		// Reads the user held in Configuration, whose jurisdiction is set by LoginParser on a
		// successful login.
		User user = Configuration.getConfiguration().getUser();
		
		if (device == null || user == null)
			return false;
		
		return isHasPermission(device, user);
	}
	
	/**判断某一用户是否有对此设备的操作权限
	 * @param device 设备实例
	 * @param user 传入用户实例
	 * @return 是否有操作此设备的权限
	 */
	public static boolean isHasPermission(SmartControlDevice device, User user) {
		
		if (device == null || user == null)
			return false;
		
		// Level 0 grants everything, and it also keeps level 0 away from the bit lookup below.
		if (user.getJurisdiction() == 0)
			return true;
		
		
		// A type-05 device stands for the scene of the same name; every member must exist and pass
		// before the device's own priority is checked as well.
		if ("05".equals(device.getType())) {
			
			Scene scene = ServiceManager.getSceneService().querySceneByName(device.getName());
			if (scene == null)
				return false;
			
			List<SceneDevice> devices = scene.getDevices();
			for (int i = 0, len = devices.size(); i < len; i++) {
				SceneDevice temp = devices.get(i);
				SmartControlDevice dev = ServiceManager.getDeviceService().getDevice(temp.getName());
				
				if (dev == null || isHasPermission(dev.getPriority(), user.getJurisdiction()) == false)
					return false;
			}
		}
	
		return isHasPermission(device.getPriority(), user.getJurisdiction());
	}
		

	/**
	 * 
	 * 底层调配函数：根据设备优先级和用户的权限来计算用户对此设备是否有操作权限。
	 * 
	 * @param auth 设备权限
	 * @param jurisdiction 用户权限
	 * @return
	 */
	public static boolean isHasPermission(String auth, int jurisdiction) {
		boolean result = true;
		
		if (auth == null || "".equals(auth)) {
			result = false;
			return result;
		}
		

		// Thirteen F's skip parsing and allow every level.
		if( DEFAULT_AUTH.equals(auth)){
			return result;
		}
		
		// auth must be hex digits, or parseLong throws. Example: "05" gives binary "101"; level 1
		// reads the rightmost '1' (allowed), level 2 reads '0' (denied), level 3 reads '1', and
		// level 4 exceeds the three digits and is denied.
		Long aul = Long.parseLong(auth, 16);
		String srt = Long.toBinaryString(aul);
		if (jurisdiction > srt.length())
			return false;
		
		char ch = srt.charAt(srt.length() - jurisdiction);//会抛异常
		if (mHasPermission != ch)
			result = false;
		
		return result;
	}
	
	

}
