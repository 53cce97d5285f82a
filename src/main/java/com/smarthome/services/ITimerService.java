/*
 * Contract for Timer records from com.smarthome.model, not java.util.Timer. It covers number
 * generation, add, update, remove, lookup by number or name, count, reload, and syncToGateway,
 * which reports through the nested OnSyncListener.
 */
package com.smarthome.services;

import com.smarthome.model.Timer;

import java.util.List;

public interface ITimerService extends IBaseService {

	/**
	 * Returns the number as a String, the type getTimerByNumber takes.
	 */
	public String genNewTimerNumber();

	public void addTimer(Timer timer);

	public void updateTimer(Timer timer);

	public void removeTimer(Timer timer);

	public Timer getTimerByNumber(String timer_number);

	public int getCount();

	public Timer getTimerByName(String timer_name);

	public List<Timer> getAllTimers();

	public void removeAllTimers();

	public void reload();

	public void syncToGateway(OnSyncListener l);

	public boolean nameExsit(String n);

	/**
	 * 
	 * 功能描述：与网关同步的事件响应接口
	 */
	public static interface OnSyncListener {
		/**
		 * 
		 * 功能描述：同步中,界面可以展示同步的进度
		 * <p>
		 * 
		 */
		public void onSyncing();

		/**
		 * 
		 * 功能描述：同步成功
		 * <p>
		 * 
		 */
		public void onSuccess();

		/**
		 * 
		 * 功能描述：同步失败
		 * <p>
		 * 
		 */
		public void onFail();
	}
}
