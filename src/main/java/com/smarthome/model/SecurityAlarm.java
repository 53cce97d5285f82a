package com.smarthome.model;

/**
 * Holds one alarm record: its time as a string, an alarm type, the device's MAC string and name, a
 * message, and two Boolean flags that are set and read through isDeal and isNew. The fields are
 * plain values without checks, and time is not parsed into a date.
 */
public class SecurityAlarm {

	private Long id;
	private String time;
	private String alarmType;
	private String devMac;
	private String deviceName;
	private String message;
	/**
	 * The flags are boxed Booleans, so each can be null as well as true or false; unboxing a null
	 * one throws NullPointerException.
	 */
	private Boolean isDeal;
	private Boolean isNew;

	public SecurityAlarm() {
	}

	public SecurityAlarm(Long id, String time, String alarmType, String devMac, String deviceName, String message, Boolean isDeal, Boolean isNew) {
		this.id = id;
		this.time = time;
		this.alarmType = alarmType;
		this.devMac = devMac;
		this.deviceName = deviceName;
		this.message = message;
		this.isDeal = isDeal;
		this.isNew = isNew;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getDevMac() {
		return devMac;
	}

	public void setDevMac(String devMac) {
		this.devMac = devMac;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Boolean getIsDeal() {
		return isDeal;
	}

	public void setIsDeal(Boolean isDeal) {
		this.isDeal = isDeal;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

}
