/*
 * Keeps one lazily created instance that holds the application Context for the SDK. initSDK
 * records the private files and cache paths in SystemConst, then initializes the database manager,
 * starts the control center and initializes the device state cache, in that order. destorySDK
 * stops the subsystems and drops the instance. After that, getContext returns null, and the
 * broadcast sender relies on that null to skip sending.
 */
package com.smarthome;

import android.content.Context;
import android.util.Log;

import com.smarthome.core.config.SystemConst;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.db.TimerCache;
import com.smarthome.core.network.NetworkManager;
import com.smarthome.core.synchronization.SystemSync;
import com.smarthome.dao.GreenDaoManager;

/*
 * SDK对外提供的接口
 */
public class SmartHomeSDK {
	/**
	 * Null before the first initSDK and again after destorySDK.
	 */
	private static SmartHomeSDK instance = null;

	private Context mContext = null;
	

	private SmartHomeSDK() {

	}

	/**
	 * A repeated call keeps the existing instance, but it still replaces the context and re-runs
	 * every startup step below.
	 */
	public static synchronized void initSDK(Context context) {
		if (null == instance){
			Log.d("DIGITALHOME_CONTROL", "初始化sdk...");
			instance = new SmartHomeSDK();
		}

		instance.mContext = context;
		//获取存储路径（应用内部私有存储）
		SystemConst.SYSTEM_FILES_PATH = instance.mContext.getApplicationContext().getFilesDir().getPath();
		// The files path goes through the application context, while the cache path comes straight
		// from the context that was passed in.
		SystemConst.SYSTEM_CACHE_PATH = instance.mContext.getCacheDir().getPath();
		
		GreenDaoManager.init();// 初始化数据库
		// The database is initialized before the control center is started and before the device
		// state cache.
		CentralAdministration.getServer().run();//启动调度中心
		DeviceStateCache.init();//初始化设备状态.
	}

	/**
	 * Teardown runs in this order: sync, control center, network disconnect and then destroy,
	 * timer cache, device state cache, and the database last. The instance is cleared only at the
	 * end.
	 */
	public static void destorySDK() {
		Log.d("DIGITALHOME_CONTROL", "销毁sdk...");
		SystemSync.getSystemSync().stop();
		CentralAdministration.stop();
		NetworkManager.getManager().disConnect();
		NetworkManager.destory();
		
		TimerCache.getInstance().destory();
		// This is the same init call used at startup.
		DeviceStateCache.init();
		GreenDaoManager.destory();
		
		instance = null;
		
	}

	public static Context getContext() {
		return null != instance ? instance.mContext : null;
	}
	/**
	 * Ignored while no instance exists, so it cannot create one.
	 */
	public static void setContext(Context mContext) {
		if (null != instance){
			instance.mContext = mContext;
		}
	}

}
