/*
 * Links one timer to a device and an instruct, storing the three foreign keys as primitive longs
 * next to an idx value. Each to-one getter compares the current key with the key it last resolved;
 * on first access or a mismatch it loads the target through the attached DaoSession and caches it.
 * Each to-one setter takes a non-null object, copies its id into the key and marks that key
 * resolved. __setDaoSession has to run before lazy loading, delete, update or refresh, otherwise
 * they throw DaoException.
 */
package com.smarthome.model;

import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.InstructDao;
import com.smarthome.greendao.SmartControlDeviceDao;
import com.smarthome.greendao.TimerDao;
import com.smarthome.greendao.TimerDeviceConfigDao;

import de.greenrobot.dao.DaoException;

/**
 * 定时设备配置信息
 * 
 * 定时和指令之间建立的关联关系
 * 
 */
public class TimerDeviceConfig {

	private Long id;
	private Integer idx;
	/**
	 * Primitive longs, so these keys are never null and stay 0 after the no-argument constructor;
	 * the to-one setters enforce the matching not-null rule on the related objects.
	 */
	private long timer_id;
	private long device_id;
	private long instruct_id;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient TimerDeviceConfigDao myDao;

	private Timer timer;
	/**
	 * Key the cached timer was loaded for, null before the first resolution; comparing it with
	 * timer_id lets a later setTimer_id invalidate the cache without clearing timer.
	 */
	private Long timer__resolvedKey;

	private SmartControlDevice smartControlDevice;
	private Long smartControlDevice__resolvedKey;

	private Instruct instruct;
	private Long instruct__resolvedKey;

	/**
	 * Leaves all keys at 0 and no session attached, so the relation getters and the DAO shortcuts
	 * throw until a session is set.
	 */
	public TimerDeviceConfig() {
	}

	public TimerDeviceConfig(Long id) {
		this.id = id;
	}

	public TimerDeviceConfig(Long id, Integer idx, long timer_id,
			long device_id, long instruct_id) {
		this.id = id;
		this.idx = idx;
		this.timer_id = timer_id;
		this.device_id = device_id;
		this.instruct_id = instruct_id;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Looks the entity's own DAO up once for delete, update and refresh; passing null detaches
		// both the session and the DAO.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getTimerDeviceConfigDao()
				: null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getIdx() {
		return idx;
	}

	public void setIdx(Integer idx) {
		this.idx = idx;
	}

	public long getTimer_id() {
		return timer_id;
	}

	public void setTimer_id(long timer_id) {
		this.timer_id = timer_id;
	}

	public long getDevice_id() {
		return device_id;
	}

	public void setDevice_id(long device_id) {
		this.device_id = device_id;
	}

	public long getInstruct_id() {
		return instruct_id;
	}

	public void setInstruct_id(long instruct_id) {
		this.instruct_id = instruct_id;
	}

	/** To-one relationship, resolved on first access. */
	public Timer getTimer() {
		// Reads the key once, so the comparison, the load and the cached key all use the same
		// value even if timer_id changes meanwhile.
		long __key = this.timer_id;
		// Example: after a load for timer_id 5, setting timer_id to 7 leaves the resolved key 5
		// unequal to 7, so the next call reloads; equals boxes the long for the comparison.
		if (timer__resolvedKey == null || !timer__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			TimerDao targetDao = daoSession.getTimerDao();
			// The database read runs outside the lock and only the cache update is synchronized,
			// so concurrent callers may both load while the object and key are still written as a
			// pair. A missing row caches null under this key, and later calls return null without
			// reloading.
			Timer timerNew = targetDao.load(__key);
			synchronized (this) {
				timer = timerNew;
				timer__resolvedKey = __key;
			}
		}
		return timer;
	}

	public void setTimer(Timer timer) {
		if (timer == null) {
			throw new DaoException(
					"To-one property 'timer_id' has not-null constraint; cannot set to-one to null");
		}
		// Updating the object, key and resolved marker together under the lock lets getTimer treat
		// the passed timer as already resolved and skip a database load.
		synchronized (this) {
			this.timer = timer;
			timer_id = timer.getId();
			timer__resolvedKey = timer_id;
		}
	}

	/** To-one relationship, resolved on first access. */
	public SmartControlDevice getSmartControlDevice() {
		// Same lazy scheme as getTimer, keyed on device_id and cached in smartControlDevice.
		long __key = this.device_id;
		if (smartControlDevice__resolvedKey == null
				|| !smartControlDevice__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SmartControlDeviceDao targetDao = daoSession
					.getSmartControlDeviceDao();
			SmartControlDevice smartControlDeviceNew = targetDao.load(__key);
			synchronized (this) {
				smartControlDevice = smartControlDeviceNew;
				smartControlDevice__resolvedKey = __key;
			}
		}
		return smartControlDevice;
	}

	public void setSmartControlDevice(SmartControlDevice smartControlDevice) {
		if (smartControlDevice == null) {
			throw new DaoException(
					"To-one property 'device_id' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.smartControlDevice = smartControlDevice;
			device_id = smartControlDevice.getId();
			smartControlDevice__resolvedKey = device_id;
		}
	}

	/** To-one relationship, resolved on first access. */
	public Instruct getInstruct() {
		// Same lazy scheme as getTimer, keyed on instruct_id and cached in instruct.
		long __key = this.instruct_id;
		if (instruct__resolvedKey == null || !instruct__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			InstructDao targetDao = daoSession.getInstructDao();
			Instruct instructNew = targetDao.load(__key);
			synchronized (this) {
				instruct = instructNew;
				instruct__resolvedKey = __key;
			}
		}
		return instruct;
	}

	public void setInstruct(Instruct instruct) {
		if (instruct == null) {
			throw new DaoException(
					"To-one property 'instruct_id' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.instruct = instruct;
			instruct_id = instruct.getId();
			instruct__resolvedKey = instruct_id;
		}
	}

	/**
	 * Convenient call for
	 * {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void delete() {
		// myDao is set only by __setDaoSession, so an instance that was never given a session
		// throws here, as do update and refresh.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for
	 * {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Convenient call for
	 * {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

}
