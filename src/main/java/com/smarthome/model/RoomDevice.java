/*
 * Joins a Room to a SmartControlDevice by their ids and adds category and property strings.
 * room_id and device_id are primitive longs, so they always hold a value and are 0 until set.
 * getRoom and getSmartControlDevice lazily load the related rows through the attached DaoSession
 * and cache each against the key it was loaded with. setRoom changes the room link and its cache
 * together; the device link changes only through setDevice_id.
 */
package com.smarthome.model;

import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.RoomDao;
import com.smarthome.greendao.SmartControlDeviceDao;

import de.greenrobot.dao.DaoException;

public class RoomDevice {

	private Long id;
	/**
	 * Primitive, so it can never be null; that is why setRoom rejects a null room.
	 */
	private long room_id;
	private long device_id;
	private String category;
	private String property;

	/**
	 * Null until __setDaoSession; both lazy getters throw while it is missing.
	 */
	private transient DaoSession daoSession;

	private Room room;
	private Long room__resolvedKey;

	private SmartControlDevice smartControlDevice;
	private Long smartControlDevice__resolvedKey;

	public RoomDevice() {
	}

	public RoomDevice(Long id, long room_id, long device_id, String category, String property) {
		this.id = id;
		this.room_id = room_id;
		this.device_id = device_id;
		this.category = category;
		this.property = property;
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

	public long getRoom_id() {
		return room_id;
	}

	public void setRoom_id(long room_id) {
		this.room_id = room_id;
	}

	public long getDevice_id() {
		return device_id;
	}

	public void setDevice_id(long device_id) {
		this.device_id = device_id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public Room getRoom() {
		long __key = this.room_id;
		// __key is autoboxed for equals, so a cache for room 3 matches only when room_id is still
		// 3.
		if (room__resolvedKey == null || !room__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			RoomDao targetDao = daoSession.getRoomDao();
			// The loaded room is cached even if it is null, and it is not reloaded until room_id
			// changes.
			Room roomNew = targetDao.load(__key);
			synchronized (this) {
				room = roomNew;
				room__resolvedKey = __key;
			}
		}
		return room;
	}

	public void setRoom(Room room) {
		if (room == null) {
			// A null room cannot be stored in the primitive room_id, so it is refused here.
			throw new DaoException("To-one property 'room_id' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.room = room;
			// getId returns a Long that is unboxed here, so the room must already have an id.
			room_id = room.getId();
			room__resolvedKey = room_id;
		}
	}

	public SmartControlDevice getSmartControlDevice() {
		long __key = this.device_id;
		// Reloads only when device_id differs from the key the cached device was loaded for.
		if (smartControlDevice__resolvedKey == null || !smartControlDevice__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SmartControlDeviceDao targetDao = daoSession.getSmartControlDeviceDao();
			SmartControlDevice smartControlDeviceNew = targetDao.load(__key);
			synchronized (this) {
				smartControlDevice = smartControlDeviceNew;
				smartControlDevice__resolvedKey = __key;
			}
		}
		return smartControlDevice;
	}

}
