/*
 * Caches timers in one shared instance, loaded from a crontab.json file under the system files
 * path. Timers are identified by number: remove and update act on the first timer whose number
 * matches, and lookups by number or name return the first match or null. reload empties the list
 * before parsing, so a parse failure leaves it empty. destory clears the list and drops the
 * instance for the next getInstance.
 */
package com.smarthome.core.db;

import android.util.Log;

import com.smarthome.core.config.SystemConst;
import com.smarthome.model.Timer;
import com.smarthome.timer.TimerJsonUtil;
import com.smarthome.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class TimerCache {

	private static TimerCache mInstance = null;
	private CopyOnWriteArrayList<Timer> mTimerList = null;
	
	private TimerCache() {
		mTimerList = new CopyOnWriteArrayList<Timer>();
	}
	
	public static synchronized  TimerCache getInstance() {
		if(mInstance == null) {
			mInstance = new TimerCache();
		}
		return mInstance;
	}
	
	public void reload() {
		removeAllTimers();
		
		try {
			TimerJsonUtil util = new TimerJsonUtil();
			String jsonStr = FileUtil.readFile(SystemConst.SYSTEM_FILES_PATH + File.separator + "crontab.json");
			// Parsing finishes before any timer is added, so a JSONException leaves no partial
			// list.
			List<Timer> timerList = util.read(jsonStr);
			for(int i = 0; i < timerList.size(); i++) {
				addTimer(timerList.get(i));
			}
		
			Log.d("DIGITALHOME_TIMER", "reload 定时数据完成！");
		} catch (JSONException e) {
			Log.d("DIGITALHOME_TIMER", "reload 定时数据出错！");
			e.printStackTrace();
		}
	}
	
	public void destory() {
		mTimerList.clear();
		
		if(mInstance != null) {
			mInstance = null;
		}
	}
	
	public void addTimer(Timer timer) {
		// Duplicate numbers are allowed here; later number lookups and updates only reach the
		// first of them.
		mTimerList.add(timer);
	}
	
	public void removeTimer(Timer timer) {
		if(timer != null) {
			for(int i = 0; i < mTimerList.size(); i++) {
				if( mTimerList.get(i).getNumber().equals(timer.getNumber()) ) {
					mTimerList.remove(i);
					return;
				}
			}
		}
	}
	
	/**
	 * A timer whose number is not already cached is dropped and not added; null is ignored.
	 */
	public void updateTimer(Timer timer) {
		if(timer != null) {
			for(int i = 0; i < mTimerList.size(); i++) {
				if( mTimerList.get(i).getNumber().equals(timer.getNumber()) ) {
					mTimerList.set(i, timer);
					return;
				}
			}
		}
	}
	
	public int getCount() {
		return mTimerList.size();
	}
	
	public List<Timer> getAllTimers() {
		// Returns the live list, so changes made by callers reach the cache directly.
		return mTimerList;
	}
	
	public void removeAllTimers() {
		mTimerList.clear();
	}
	
	public Timer getTimerByNumber(String number) {
		if( number == null)
		{
			return null;
		}
		for(int i = 0; i < mTimerList.size(); i++) {
			if( mTimerList.get(i).getNumber().equals(number) ) {
				return mTimerList.get(i);
			}
		}
		return null;
	}	
	
	public Timer getTimerByName(String name) {
		if( name == null)
		{
			return null;
		}
		for(int i = 0; i < mTimerList.size(); i++) {
			if( mTimerList.get(i).getName().equals(name) ) {
				return mTimerList.get(i);
			}
		}
		return null;
	}	
}
