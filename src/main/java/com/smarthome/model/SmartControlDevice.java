/*
 * Holds a controllable device's descriptive strings, a port number and a background number, and
 * lazily loads its Instruct list through the attached DaoSession. On its first call, getInstructs
 * queries InstructDao with this device's id and keeps the list, so later calls return the same
 * list without touching the database. The class is Serializable and Cloneable; clone uses
 * Object.clone, which copies fields shallowly.
 */
package com.smarthome.model;

import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.InstructDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class SmartControlDevice implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = 4205311868322178343L;
	private Long id;
	private String name;
	private String number;
	private String type;
	private String category;
	private String property;
	private String manufactor;
	private String priority;
	private String value;
	private Integer port;
	private Integer background;

	/**
	 * transient, so a deserialized device has no session, and getInstructs throws if it still has
	 * to load the list.
	 */
	private transient DaoSession daoSession;

	/**
	 * null means not loaded yet. Once set, this class never reloads it, so Instruct rows added
	 * later do not appear here.
	 */
	private List<Instruct> instructs;

	public SmartControlDevice() {
	}

	public SmartControlDevice(Long id, String name, String number, String type, String category, String property, String manufactor, String priority, String value, Integer port, Integer background) {
		this.id = id;
		this.name = name;
		this.number = number;
		this.type = type;
		this.category = category;
		this.property = property;
		this.manufactor = manufactor;
		this.priority = priority;
		this.value = value;
		this.port = port;
		this.background = background;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getManufactor() {
		return manufactor;
	}

	public void setManufactor(String manufactor) {
		this.manufactor = manufactor;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getBackground() {
		return background;
	}

	public void setBackground(Integer background) {
		this.background = background;
	}

	/** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<Instruct> getInstructs() {
		if (instructs == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			InstructDao targetDao = daoSession.getInstructDao();
			// The query runs outside the lock, so a null id is passed to it unchanged. If two
			// threads race, both run the query.
			List<Instruct> instructsNew = targetDao._querySmartControlDevice_Instructs(id);
			synchronized (this) {
				// The second check under the lock keeps whichever list was stored first, so every
				// caller gets that same instance.
				if (instructs == null) {
					instructs = instructsNew;
				}
			}
		}
		return instructs;
	}

	@Override
	public Object clone() {
		try {
			// A shallow copy: the clone shares the instructs list and the session with the
			// original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// Object.clone cannot throw here because the class implements Cloneable; the null
			// return exists only to satisfy the checked exception.
			return null;
		}
	}

}
