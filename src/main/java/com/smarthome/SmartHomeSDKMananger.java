/*
 * Static entry point to the SDK. init(Context) builds the semaphore, the guard connection and the
 * Intent for GuardService once, then calls SmartHomeSDK.initSDK. startSDK copies a caller's
 * Configuration into the shared one, attaches an optional Notification and starts GuardService.
 * stopSDK stops the service and tears down the SDK only after setWillStopGuard(true). Calls must
 * run init, then startSDK, and a stop that takes effect clears the fields so init can run again.
 */
package com.smarthome;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.smarthome.core.authentication.User;
import com.smarthome.core.config.Configuration;

import java.util.concurrent.Semaphore;

/**
 * @ClassName: SmartHomeSDKMananger
 * @Description: 做为SDK入口。对SDK进行初始化，启动SDK等操作从这里开始
 * 
 **/
public class SmartHomeSDKMananger {

	private static Context mContext = null;

	private static SmartHomeSDKMananger mSDKManager = null;

	private static Intent mServiceIntent = null;

	private static GuardService mGuardService = null;

	private static GuardServiceConection mConnection = null;

	/**
	 * Set by init and cleared only by a stopSDK that actually stops. startSDK checks it, and isRun
	 * reports it.
	 */
	private static boolean mInited = false;

	/**
	 * Read only by stopSDK; init resets it to false, so each new session starts without permission
	 * to stop.
	 */
	private static boolean mStopGuard = false;
	
	private static Notification mNotification = null;

	/**
	 * One-permit semaphore that each effective init creates afresh. stopSDK never clears it, so
	 * getSyncSemaphore returns null only before the first init.
	 */
	private static Semaphore syncSemaphore = null;

	// 构造方法私有化
	private SmartHomeSDKMananger() {

	}

	/**
	 * While already initialized, a call only logs, and the earlier context stays in use.
	 */
	public static void init(Context context) {
		if (mInited) {
			Log.d("DIGITALHOME_HOMEPAGE", "sdk manager has initialized!");
		} else {
			syncSemaphore = new Semaphore(1);
			mContext = context;
			mSDKManager = new SmartHomeSDKMananger();
			// The connection is an inner class, so it needs an enclosing manager instance to be
			// created.
			mConnection = mSDKManager.new GuardServiceConection();
			mServiceIntent = new Intent(mContext, GuardService.class);

			mInited = true;
			
			mStopGuard = false;
			
			SmartHomeSDK.initSDK(mContext);
		}

	}

	/**
	 * 
	 * @Title: initConfig
	 * @Description: 初始化配置文件
	 * @param config
	 *            配置文件对象
	 */
	private static void initConfig(Configuration config) {
		// Values are copied field by field into the existing Configuration and its User instead of
		// replacing them, so code that already holds these objects sees the new values.
		// config.getUser() must not be null.
		Configuration c = Configuration.getConfiguration();
		c.setNetType(config.getNetType());

		User u = c.getUser();
		u.setUserName(config.getUser().getUserName());
		u.setPassWord(config.getUser().getPassWord());

		c.setGatewayIP(config.getGatewayIP());
		c.setGatewayPort(config.getGatewayPort());
		c.setSn(config.getSn());
		c.setOpenfireIP(config.getOpenfireIP());
		c.setOpenfirePort(config.getOpenfirePort());
		c.setOpenfirePWD(config.getOpenfirePWD());
		c.setGatewayOpenfireACC(config.getGatewayOpenfireACC());

	}

	/**
	 * 
	 * @Title: setWillStopGuard
	 * @Description: 设置是否需要停止sdk服务
	 * @param stop
	 */
	public static void setWillStopGuard(boolean stop) {
		mStopGuard = stop;
	}

	public static void setNotification(Notification notification) {
		mNotification = notification;
	}

	/**
	 * 
	 * @Title: startSDK
	 * @Description: 启动SDK服务
	 * @param config
	 *            配置文件对象
	 */
	public static void startSDK(Configuration config) {
		Log.d("DIGITALHOME_GUARD", "startSDK manager");

		// The initialization check comes before the null check, so calling with a null config
		// before init reports the missing init.
		if (!mInited) {
			throw new IllegalStateException(
					"SDK manager isn't initialized! "
							+ "Must Call SmartHomeSDKMananger.init(Context) "
							+ "method to initialize SDK manager first!");
		}

		if (null == config) {
			throw new IllegalArgumentException("config must not be null!");
		}

		initConfig(config);
		
		// The service can read the notification under the key "bundle.KEY.NOTIFICAITON". Extras
		// build up on the shared Intent, so a notification added by an earlier call stays on it.
		if (null != mNotification){
			Bundle b = new Bundle() ;
			b.putParcelable("bundle.KEY.NOTIFICAITON", mNotification) ;
			mServiceIntent.putExtras(b) ;
		}else {
			Log.d("DIGITALHOME_GUARD", "notification is null!") ;
		}

		mContext.startService(mServiceIntent);


	}

	/**
	 * 
	 * @Title: stopSDK
	 * @Description: 关闭SDK服务
	 */
	public static void stopSDK() {
		Log.d("DIGITALHOME_GUARD", "stopSDK manager");
		// Before init, or after a completed stop, the call only logs.
		if (null == mContext) {
			Log.d("DIGITALHOME_GUARD", "mContext == null");
			return;
		} else {
			// While mStopGuard is false, nothing is stopped and the manager stays initialized.
			if (mStopGuard){
				mContext.stopService(mServiceIntent);
				// The service is stopped before the SDK is torn down; the fields below are then
				// cleared so init accepts a new context.
				SmartHomeSDK.destorySDK();

				mContext = null;
				mSDKManager = null;
				mConnection = null;
				mServiceIntent = null;
				mInited = false;
			}
			
		}

	}

	public static boolean isRun() {
		return mInited;
	}

	public static Semaphore getSyncSemaphore() {
		return syncSemaphore;
	}

	class GuardServiceConection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder must be a GuardService.GuardBinder, or this cast throws.
			mGuardService = ((GuardService.GuardBinder) service)
					.getGuardService();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}

	}

}
