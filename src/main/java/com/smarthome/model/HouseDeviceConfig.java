/*
 * Links a SmartControlDevice to a House and stores a placement rectangle (left, top, right,
 * bottom), an sn string, a copy of the device name and an edited flag. device_id and house_id are
 * the stored foreign keys. getDevice and getHouse load the related objects lazily through the
 * attached DaoSession and cache them. Each cache is paired with the key it was loaded for, so
 * changing an id through a setter makes the next getter reload. setDevice and setHouse update the
 * id and the cache together.
 */
package com.smarthome.model;

import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.HouseDao;
import com.smarthome.greendao.SmartControlDeviceDao;

import de.greenrobot.dao.DaoException;

public class HouseDeviceConfig {

	private Long id;
	private Integer left;
	private Integer top;
	private Integer right;
	private Integer bottom;
	/**
	 * A primitive int, so it is 0 until set and, unlike the other numbers, can never be null.
	 */
	private int isEdited;
	private String sn;
	private String deviceName;
	private Long device_id;
	private Long house_id;

	/**
	 * Set through __setDaoSession and null until then; both lazy getters need it to load anything.
	 */
	private transient DaoSession daoSession;

	private SmartControlDevice device;
	/**
	 * The key the cached device was loaded for; null means nothing is cached.
	 */
	private Long device__resolvedKey;

	private House house;
	private Long house__resolvedKey;

	public HouseDeviceConfig() {
	}

	public HouseDeviceConfig(Long id, Integer left, Integer top, Integer right, Integer bottom, int isEdited, String sn, String deviceName, Long device_id, Long house_id) {
		this.id = id;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.isEdited = isEdited;
		this.sn = sn;
		this.deviceName = deviceName;
		this.device_id = device_id;
		this.house_id = house_id;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getLeft() {
		return left;
	}

	public void setLeft(Integer left) {
		this.left = left;
	}

	public Integer getTop() {
		return top;
	}

	public void setTop(Integer top) {
		this.top = top;
	}

	public Integer getRight() {
		return right;
	}

	public void setRight(Integer right) {
		this.right = right;
	}

	public Integer getBottom() {
		return bottom;
	}

	public void setBottom(Integer bottom) {
		this.bottom = bottom;
	}

	public int getIsEdited() {
		return isEdited;
	}

	public void setIsEdited(int isEdited) {
		this.isEdited = isEdited;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Long getDevice_id() {
		return device_id;
	}

	public void setDevice_id(Long device_id) {
		this.device_id = device_id;
	}

	public Long getHouse_id() {
		return house_id;
	}

	public void setHouse_id(Long house_id) {
		this.house_id = house_id;
	}

	public SmartControlDevice getDevice() {
		Long __key = this.device_id;
		// Reloads when nothing is cached or the id has changed. For example, with device 5 cached,
		// setDevice_id(7) makes the next call load device 7.
		if (device__resolvedKey == null || !device__resolvedKey.equals(__key)) {
			// A newly constructed object has no session until its DAO attaches it, so it cannot
			// lazy-load.
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SmartControlDeviceDao targetDao = daoSession.getSmartControlDeviceDao();
			// Whatever load returns, null included, is cached under this key. A null device_id
			// leaves the resolved key null, so each call goes back to the DAO.
			SmartControlDevice deviceNew = targetDao.load(__key);
			// The lock is taken only after loading, so that the cached object and its key change
			// together.
			synchronized (this) {
				device = deviceNew;
				device__resolvedKey = __key;
			}
		}
		return device;
	}

	/**
	 * Keeps id, cache, resolved key and deviceName in step; passing null clears all four.
	 */
	public void setDevice(SmartControlDevice device) {
		synchronized (this) {
			this.device = device;
			device_id = device == null ? null : device.getId();
			device__resolvedKey = device_id;
			// deviceName is copied at this moment, so a later rename of the device does not show
			// here.
			deviceName = device == null ? null : device.getName();
		}
	}

	public House getHouse() {
		Long __key = this.house_id;
		// Uses the same reload rule as getDevice, keyed on house_id.
		if (house__resolvedKey == null || !house__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			HouseDao targetDao = daoSession.getHouseDao();
			House houseNew = targetDao.load(__key);
			synchronized (this) {
				house = houseNew;
				house__resolvedKey = __key;
			}
		}
		return house;
	}

	public void setHouse(House house) {
		synchronized (this) {
			this.house = house;
			house_id = house == null ? null : house.getId();
			// Unlike setDevice, this copies no name, only the id and the cache.
			house__resolvedKey = house_id;
		}
	}

}
