/*
 * Gives a task a single-shot timeout. creatTimer records the start time and schedules
 * processTimeOut on a new Timer thread after TIME_OUT_TIME (30 * 1000 = 30000 ms), and removeTimer
 * cancels it.
 */
package com.smarthome.core.filetransfer;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AbsTimmerAction {
	protected Timer mTimer = null;
	// 执行任务的最大时间
	protected final long TIME_OUT_TIME = 30*1000;
	protected long mStartTime = 0;
	
	public AbsTimmerAction(){
		
	}
	
	/**
	 * Each call creates a new Timer and overwrites mTimer; an earlier Timer is not cancelled here.
	 */
	protected void creatTimer(){
		mStartTime = System.currentTimeMillis();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Log.d("DIGITALHOME_DOWNLOAD","任务执行超时");
				processTimeOut();
			}
		}, TIME_OUT_TIME);
	}
	
	/**
	 * Empty by default; subclasses override it to react to the timeout.
	 */
	protected void processTimeOut(){
		
	}
	
	protected void removeTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
}
