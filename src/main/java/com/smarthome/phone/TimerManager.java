/*
 * Singleton that tracks one java.util.Timer per device id for device-control feedback.
 * addTimer(devId) arms a 300 ms timer that broadcasts "controlling" and then a 10 s timer that
 * broadcasts "time out". Each stage registers under the same key, so removeTimer or a new addTimer
 * cancels whichever stage is pending. Map access is synchronized on the instance, and both tasks
 * check that they are still the timer registered for their key.
 */
package com.smarthome.phone;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.SmartHomeSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {

	public static final long DELAY_TIME_10000 = 10 * 1000;
	public static final long DELAY_TIME_300 = 300;
	private Context mContext = null;
	private TimerManager() {
		mDelayTime = 5 * 1000;
		}
	
	private static final TimerManager instance = new TimerManager();
	/**
	 * Fixed at 5000 ms and used only by creatTimer.
	 */
	private final int mDelayTime;
	private final Map<String, Timer> mTimerMap = new HashMap<String, Timer>(); 
	
	
	public static TimerManager getInstance() {
		return instance;
	}
	
	public void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Replacing a key cancels its previous timer first, so at most one timer per key is ever live.
	 */
	public synchronized void addTimer(String key, Timer timer) {
		removeTimer(key);
		mTimerMap.put(key, timer);
	}

	public synchronized  void addTimer(final String mDevId) {

		final Timer mTimer300 = new Timer();
		mTimer300.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (TimerManager.this) {
				// Exits silently if removeTimer or a later addTimer replaced this timer; the
				// synchronized method that registers it holds the lock until it is in the map, so
				// a normal run finds itself.
				if (mTimerMap.get(mDevId) != mTimer300) {
					return;
				}
				Intent controlIng = new Intent("com.smarthome.CONTROL_TIMER_CONTROLING");
				LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(controlIng);
				
				final Timer mTimer10000 = new Timer();
				mTimer10000.schedule(new TimerTask() {

					@Override
					public void run() {
						Intent controlOut = new Intent("com.smarthome.CONTROL_TIMER_TIME_OUT");
						LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(controlOut);
						synchronized (TimerManager.this) {
							// The timeout broadcast is sent before this check, but a timer
							// cancelled through removeTimer before its 10 s elapse never runs the
							// task at all.
							if (mTimerMap.get(mDevId) == mTimer10000) {
								mTimerMap.remove(mDevId);
							}
						}
						mTimer10000.cancel();

					}
				}, DELAY_TIME_10000);
				// Swapping keys cancels mTimer300 from inside its own task, which Timer allows;
				// the current run finishes and no further runs occur.
				TimerManager.getInstance().addTimer(mDevId, mTimer10000);
				}

			}
		}, DELAY_TIME_300);
		TimerManager.getInstance().addTimer(mDevId, mTimer300);
		
	}

	public synchronized void removeTimer(String key) {
		Timer timer = mTimerMap.get(key);
		if(timer != null) {
			timer.cancel();
			mTimerMap.remove(key);
		}
	}

	public Timer creatTimer(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				//控制失败
				Log.d("DIGITALHOME_TIMER", "send control timer broadcast");
	            Intent tmpIntent = new Intent("com.smarthome.CONTROL_TIMER_TIME_OUT");
				// Sent with Context.sendBroadcast rather than LocalBroadcastManager, so
				// Phonev2BaseActivity's local receiver does not get it; without setContext,
				// nothing is sent. The caller owns the returned timer, which is not stored in the
				// map.
				if (mContext != null ) {
					mContext.sendBroadcast(tmpIntent);
				}
			}
		}, mDelayTime);
		
		return timer;
	}
}
