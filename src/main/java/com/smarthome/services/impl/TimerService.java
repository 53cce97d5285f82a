/*
 * Keeps timers in the TimerCache singleton and pushes them to the gateway. Reads, counts, adds,
 * updates and removals all go straight to the cache, and the name and number lookups scan the full
 * list from getAllTimers. syncToGateway runs on a new thread: it writes the cached list to
 * crontab.json in the system cache folder, uploads that file, and reports progress through the
 * listener. It reloads the cache when the upload fails.
 */
package com.smarthome.services.impl;

import com.smarthome.core.config.SystemConst;
import com.smarthome.core.db.TimerCache;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.TimerDao;
import com.smarthome.model.Timer;
import com.smarthome.services.ITimerService;
import com.smarthome.timer.TimerJsonUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class TimerService implements ITimerService {
	
	private TimerDao getTimerDao(){
		return GreenDaoManager.getDaoSession().getTimerDao();
	}

	@Override
	public void reload() {
		TimerCache.getInstance().reload();
	}
	
	/**
	 * 生成新的timer的编号
	 * 
	 * 目前，使用当前时间的毫秒数来作为新timer的number
	 */
	@Override
	public String genNewTimerNumber(){
		// The number is the current epoch time in milliseconds, so two timers created in the same
		// millisecond get the same number.
		return String.valueOf(System.currentTimeMillis());
	}
	
	@Override
	public Timer getTimerByNumber(String number){
		// Linear scan that returns the first timer whose number matches; a null number or no match
		// gives null.
		if(number != null){
			List<Timer> timers = getAllTimers();
			for(int i=0; i<timers.size(); i++){
				if(number.equals(timers.get(i).getNumber())){
					return timers.get(i);
				}
			}
			
			return null;
		}
		return null;
	}
	
	@Override
	public Timer getTimerByName(String name){
		if(name != null){
			List<Timer> timers = getAllTimers();
			for(int i=0; i<timers.size(); i++){
				if(name.equals(timers.get(i).getName())){
					return timers.get(i);
				}
			}
			
			return null;
		}
		return null;
	}
	
	@Override
	public List<Timer> getAllTimers(){
		return TimerCache.getInstance().getAllTimers();
	}
	
	@Override
	public int getCount(){
		return TimerCache.getInstance().getCount();
	}
	
	@Override
	public void removeAllTimers(){
		TimerCache.getInstance().removeAllTimers();
	}
	
	@Override
	public void updateTimer(Timer timer) {
		// Null timers are ignored here and in addTimer and removeTimer, so the cache is not called
		// with null from this service.
		if(timer != null){
			TimerCache.getInstance().updateTimer(timer);
		}
	}

	@Override
	public void addTimer(Timer timer) {
		if(timer != null){
			TimerCache.getInstance().addTimer(timer);
		}
	}

	@Override
	public void removeTimer(Timer timer) {
		if(timer != null){
			TimerCache.getInstance().removeTimer(timer);
		}
	}

	@Override
	public boolean nameExsit(String name) {
		// Same first-match scan as getTimerByName, reduced to a yes or no; a null name is reported
		// as absent.
		if(name != null){
			List<Timer> timers = getAllTimers();
			for(int i=0; i<timers.size(); i++){
				if(name.equals(timers.get(i).getName())){
					return true;
				}
			}
			
			return false;
		}
		return false;
	}

	@Override
	public void syncToGateway(final OnSyncListener syncListner) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (syncListner != null) {
						syncListner.onSyncing();
					}
					
					List<Timer> timerList = getAllTimers();
					//文件路径
					String filePath = SystemConst.SYSTEM_CACHE_PATH + File.separator + "crontab.json";
					new TimerJsonUtil().write(timerList, filePath);
					int state = FileDownloadCenter.getManager().uploadFile("crontab.json", filePath, false, new UploadNoticeCallback() {
						
						@Override
						public void onUploadSuccess(String fileName, int state) {
							if (null != syncListner) {
								syncListner.onSuccess();
							}
						}
						
						@Override
						public void onUploadFail(String fileName) {
							// The cache is reloaded before onFail is reported, so a listener that
							// reads timers in onFail sees the reloaded list.
							TimerService.this.reload();
							
							if (null != syncListner) {
								syncListner.onFail();
							}
						}
					});
					
					if (state != 0) {
						if (null != syncListner) {  
							syncListner.onSyncing();
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if (null != syncListner) {  
						syncListner.onFail();
					}
				}
			}
		}).start();
	}
}
