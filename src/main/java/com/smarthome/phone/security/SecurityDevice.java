/*
 * Plain data holder for one security device's settings, with a getter and setter for each field
 * and no checks or conversions. Every value, flags and numbers alike, is kept as the string it was
 * given.
 */
package com.smarthome.phone.security;

public class SecurityDevice {
	private String id;
	private String name;
	private String triggerCameraNumber;
	/**
	 * The isTrigger and isStartDetect fields are strings rather than booleans, so any comparison
	 * against them is on text.
	 */
	private String isTriggerRecord;
	/**
	 * Numbers such as recordTime, captureInterval and captureTimes are stored as text; nothing in
	 * this class parses or range-checks them.
	 */
	private String recordTime;
	private String isTriggerCapture;
	private String captureInterval;
	private String captureTimes;
	private String isTriggerAlarmOut;
	private String alarmTime;
	private String isStartDetect;

	/**
	 * Each getter returns the stored value, which stays null until its setter runs.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTriggerCameraNumber() {
		return triggerCameraNumber;
	}

	public void setTriggerCameraNumber(String triggerCameraNumber) {
		this.triggerCameraNumber = triggerCameraNumber;
	}

	public String getIsTriggerRecord() {
		return isTriggerRecord;
	}

	public void setIsTriggerRecord(String isTriggerRecord) {
		this.isTriggerRecord = isTriggerRecord;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getIsTriggerCapture() {
		return isTriggerCapture;
	}

	public void setIsTriggerCapture(String isTriggerCapture) {
		this.isTriggerCapture = isTriggerCapture;
	}

	public String getCaptureInterval() {
		return captureInterval;
	}

	public void setCaptureInterval(String captureInterval) {
		this.captureInterval = captureInterval;
	}

	public String getCaptureTimes() {
		return captureTimes;
	}

	public void setCaptureTimes(String captureTimes) {
		this.captureTimes = captureTimes;
	}

	public String getIsTriggerAlarmOut() {
		return isTriggerAlarmOut;
	}

	public void setIsTriggerAlarmOut(String isTriggerAlarmOut) {
		this.isTriggerAlarmOut = isTriggerAlarmOut;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getIsStartDetect() {
		return isStartDetect;
	}

	public void setIsStartDetect(String isStartDetect) {
		this.isStartDetect = isStartDetect;
	}




}
