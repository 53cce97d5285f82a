/*
 * start() takes the SDK-wide sync semaphore and arms a timer that calls stopRun() after
 * TIME_OUT_TIME. Subclasses set the download flags and call checkConfigDownloadState, which calls
 * configDownloadComplete. Completion and timeout both end in stopRun. stopRun releases the permit
 * at most once, cancels the timer and clears isRun, so later completion checks only log.
 */
package com.smarthome.core.synchronization;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.db.TimerCache;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.model.ConfigFile;
import com.smarthome.model.Instruct;
import com.smarthome.model.Scene;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.ServiceManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Base for one configuration sync run. Subclasses download files in processFile and set the
 * per-file flags. Once the nine flags checked in configDownloadComplete are true, version records
 * are saved, listeners are told and the run stops. The shared sync semaphore is held from start()
 * until stopRun().
 */
public abstract class DownloadCfgTask {
	protected SyncCallback mSyncCallback;
	/**
	 * Its version map is what configDownloadComplete persists as ConfigFile rows.
	 */
	protected ProcessData mProcessData = new ProcessData(SmartHomeSDK.getContext());
	protected boolean mControlCfgDownloadFlag = false;
	protected boolean mMonitorCfgDownloadFlag = false;
	protected boolean mRoomCfgDownloadFlag = false;
	protected boolean mSceneCfgDownloadFlag = false;
	protected boolean mSecurityDeviceCfgDownloadFlag = false;
	protected boolean mSecurityAlermCfgDownloadFlag = false;
	protected boolean mCrontabCfgDownloadFlag = false;
	protected boolean mDoorLockRoleCfgDownloadFlag = false;
	protected boolean mDoorLockAleartCfgDownloadFlag = false;
	protected boolean isAddDeviceToScene = false;
	protected boolean isAddRoomToScene = false;
    
	/**
	 * Non-null only while this task holds a permit; stopRun nulls it so a permit is released once.
	 */
	private Semaphore syncSemaphore = null;
	
	public enum DOWNLAODSTATE {
		SUCESS,  FAIL
	}
	
	public void registerCallback(SyncCallback syncCallback) {
		this.mSyncCallback = syncCallback;
	}
	public void unRegisterCallback() {
		this.mSyncCallback = null;
	}
	
	protected abstract void processFile(String localPath);
    
	public void start()
	{
		//获取信号量
		Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "获取同步信号量...");
		syncSemaphore = SmartHomeSDKMananger.getSyncSemaphore();
		// With no semaphore, no timer is armed and isRun stays true, so the run has no timeout.
		if(syncSemaphore == null)
		{
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "信号量未初始化");
		}else 
		{
			try {
				syncSemaphore.acquire();
			} catch (InterruptedException e1) {
				Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "获取同步信号量异常！");
				e1.printStackTrace();
				// Cleared so a later stopRun does not release a permit that was never acquired.
				// The interrupt flag is then restored for the caller.
				syncSemaphore = null;
				Thread.currentThread().interrupt();
				return;
			}
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "获取同步信号量成功");
		
			//开始计时
			mTimer = new Timer();
			// When the timer fires, stopRun runs on the Timer thread even if files are still
			// outstanding. That is why stopRun is synchronized.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					stopRun();
				}
			}, TIME_OUT_TIME);
		}
	}
	
	private Timer mTimer = null;
	
	/**
	 * Milliseconds: 180000 ms is three minutes.
	 */
	private long TIME_OUT_TIME = 180000;
	protected boolean mFiltTimer = false;
	
	public boolean isRun()
	{
		return isRun;
	}
	
	/**
	 * True from construction, even before start() or when the semaphore is missing; only stopRun
	 * sets it false.
	 */
	protected boolean isRun = true;
	
	/**
	 * Safe to call more than once, since the second call finds both the semaphore and the timer
	 * already null.
	 */
	public synchronized void stopRun()
	{
		if(syncSemaphore != null)
		{
			System.out.println("停止同步文件，释放信号量！");
			syncSemaphore.release();
			syncSemaphore = null;
		}
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		
		isRun = false;
	}
	
	protected void logState(String method)
	{
		Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "--->error:" + method + ", isRun:" + isRun);
	}
	
	/**
	 * *配置文件下载线程同步相关主逻辑
	 * 检查结束条件
	 */
	protected void configDownloadComplete() {
		
		// After a timeout or an earlier completion, late flag updates only log here and do nothing
		// else.
		if(!isRun)
		{
			logState("configDownloadComplete");
			return;
		}
			
		// All nine flags are required; the two door lock flags are not shown by toString.
		if (mControlCfgDownloadFlag && mRoomCfgDownloadFlag 
				&& mMonitorCfgDownloadFlag && mSceneCfgDownloadFlag 
				&& mSecurityDeviceCfgDownloadFlag && mSecurityAlermCfgDownloadFlag 
				&& mCrontabCfgDownloadFlag && mDoorLockRoleCfgDownloadFlag && mDoorLockAleartCfgDownloadFlag) {

			mFiltTimer = false;
			if(mFiltTimer) {
				//过滤无效定时部分
				List<com.smarthome.model.Timer> timers = TimerCache.getInstance().getAllTimers();
				Log.d("DIGITALHOME_TIMER", "过滤前的定时个数：" + timers.size());
				List<SmartControlDevice> mSmartControlDevices = null;
				List<Scene> mScenes = null;
				for(com.smarthome.model.Timer timer : timers) {
					String name = timer.getDeviceName();
					String[] tempArray = name.split("-");
					//场景定时
					boolean remove = true;
					if(tempArray.length == 1) {
						if(mScenes == null) {
							mScenes = ServiceManager.getSceneService().queryAllScenes();
							if(mScenes == null) {
								Log.w("DIGITALHOME_TIMER", "获取所有场景失败，无法刷新定时！");
								continue;
							}
						}
						for(Scene scene : mScenes) {
							if(tempArray[0].equals(scene.getName())) {
								remove = false;
								Log.d("DIGITALHOME_TIMER", "定时场景：" + tempArray[0]);
								break;
							}
						}
					}else {  //单个设备的定时
						if(mSmartControlDevices == null) {
							mSmartControlDevices = ServiceManager.getDeviceService().getAllDevice();
							if(mSmartControlDevices == null) {
								Log.w("DIGITALHOME_TIMER", "获取所有设备失败，无法刷新定时！");
								continue;
							}
						}
						for(SmartControlDevice smartControlDevice : mSmartControlDevices) {
							if(tempArray[0].equals(smartControlDevice.getName())) {
								//过滤不需要显示指令的设备
								if(smartControlDevice.getCategory().equals("空调控制器")
										|| smartControlDevice.getCategory().equals("灯光")
										|| smartControlDevice.getCategory().equals("窗帘")
										|| smartControlDevice.getCategory().equals("智能插座")
										|| smartControlDevice.getCategory().equals("zigbee转TTL")) {
									Log.d("DIGITALHOME_TIMER", "定时设备:" + tempArray[0]);
									remove = false;
									break;
								}
								//收集设备的所有指令
								List<Instruct> instructs = smartControlDevice.getInstructs();
								Map<String, Instruct> mapList = ServiceManager.getDeviceService().getInstructsOnDevice(smartControlDevice);
								Set<String> keys = mapList.keySet();
								Iterator<String> iterator2 = keys.iterator();
								while(iterator2.hasNext()){
									String key = iterator2.next();
									Instruct instruct = mapList.get(key);
									instructs.add(instruct);
								}
								if(instructs == null) {
									break;
								}
								for(Instruct instruct : instructs) {
									if(tempArray[1].equals(instruct.getName())) {
										remove = false;
										Log.d("DIGITALHOME_TIMER", "定时设备:" + tempArray[0] + "，指令：" + tempArray[1]);
										break;
									}
								}
								break;
							}
						}
					}
					if(remove) {
						//删除
						TimerCache.getInstance().removeTimer(timer);
					}
				}
			
				Log.d("DIGITALHOME_TIMER", "过滤后的定时个数：" + TimerCache.getInstance().getCount());
			}
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "-------------所有配置文件下载完成----------------" + Thread.currentThread().getId());
			
			// Stored versions are replaced wholesale: every ConfigFile row is deleted, then each
			// value in the version map is saved.
			GreenDaoManager.getDaoSession().getConfigFileDao().deleteAll();
			Set<String> keys=mProcessData.getVersion().keySet();
			Iterator<String> iterator=keys.iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				ConfigFile mConfigFileJsonObj = (ConfigFile) mProcessData.getVersion().get(key);
				ServiceManager.getConfigFileService().save(mConfigFileJsonObj);
			}
			
			if(SmartHomeSDK.getContext() != null) {
				// The device-config broadcast is local to this app and is only sent when an SDK
				// context exists.
				Intent sceneIntent = new Intent("com.smarthome.downlaod.download.cfg_DEVICE");
				LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(sceneIntent);
			}
			
			if(mSyncCallback != null)
			{
				mSyncCallback.syncOK();
			}
			
			// syncOK is called before stopRun, so the callback runs while this task still holds
			// the sync permit.
			stopRun();
			
			return;
		} 
	}
	
	/**
	 * 检测配置文件下载状态，维护flag同步
	 */
	protected void checkConfigDownloadState() {
		Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "检测配置文件下载状态 \r\n" + toString());
    	// isAddDeviceToScene turns true once both control and scene files are in; nothing here
    	// resets it.
    	if (mControlCfgDownloadFlag 
    		&& mSceneCfgDownloadFlag 
    		&& !isAddDeviceToScene) {
    		isAddDeviceToScene = true;
		}
    	// Runs on every state check, so whichever file finishes last triggers completion.
    	configDownloadComplete();
	}
	
	@Override
	public String toString() {
		return "DownloadCfgThread [mControlCfgDownloadFlag=" + mControlCfgDownloadFlag + ", mMonitorCfgDownloadFlag=" + mMonitorCfgDownloadFlag
				+ ", mRoomCfgDownloadFlag=" + mRoomCfgDownloadFlag + ", mSceneCfgDownloadFlag=" + mSceneCfgDownloadFlag + ", mSecurityDeviceCfgDownloadFlag=" + mSecurityDeviceCfgDownloadFlag
				+ ", mSecurityAlermCfgDownloadFlag=" + mSecurityAlermCfgDownloadFlag + ", mCrontabCfgDownloadFlag=" + mCrontabCfgDownloadFlag
				+ ", isAddDeviceToScene=" + isAddDeviceToScene + ", isAddRoomToScene=" + isAddRoomToScene + ", isRun=" + isRun + "]";
	}
	
	/**
	 * Empty hooks that subclasses may override.
	 */
	protected void readDeviceFromJson() {}
	protected void readDeviceInfo() {}
}
