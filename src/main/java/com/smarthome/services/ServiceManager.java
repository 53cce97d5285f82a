/*
 * Static factory that hands out service implementations behind their interfaces; the private
 * constructor prevents instances. Every getter builds a new object on each call, so two calls
 * never return the same service object.
 */
package com.smarthome.services;

import com.smarthome.services.impl.ConfigFileService;
import com.smarthome.services.impl.DeviceService;
import com.smarthome.services.impl.DoorlockService;
import com.smarthome.services.impl.HouseService;
import com.smarthome.services.impl.MonitorService;
import com.smarthome.services.impl.PortService;
import com.smarthome.services.impl.RoomService;
import com.smarthome.services.impl.SceneServiceImpl;
import com.smarthome.services.impl.SecurityService;
import com.smarthome.services.impl.TimerService;

/**
 * 基础服务管理类，将业务类中的获取service的方法，统一在这个类里实现。
 */
public class ServiceManager {
	/**
	 * Private, so the class is used only through its static getters.
	 */
	private ServiceManager() {}
		
	public static IDeviceService getDeviceService() {
		// A new DeviceService on every call; a caller that wants to reuse one must keep the
		// reference itself.
		return new DeviceService();
	}
	
	public static IRoomService getRoomService() {
		return new RoomService();
	}
	
	public static IConfigFileService getConfigFileService() {
		return new ConfigFileService();
	}
	
	public static IMonitorService getMonitorService() {
		return new MonitorService();
	}
	
	public static ISceneService getSceneService() {
		return new SceneServiceImpl();
	}
	
	public static ITimerService getTimerService() {
		return new TimerService();
	}
	
	public static IHouseService getHouseService() {
		return new HouseService();
	}
	
	public static ISecurityService getSecurityService() {
		return new SecurityService();
	}
	
	public static IDoorlockService getDoorlockService() {
		return new DoorlockService();
	}
	
	public static IPortService getPortService() {
		return new PortService();
	}
}
