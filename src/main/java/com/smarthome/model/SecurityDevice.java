/*
 * Holds one security zone's sensor together with its linked alarm device as a serializable bean.
 * Every field is set either through the full constructor or through the matching getter and setter
 * pair, with no validation or derived values. Numeric data such as signal strength and temperature
 * limits is kept as text, and flags use boxed Boolean, so any field may be null independently of
 * the others.
 */
package com.smarthome.model;

import java.io.Serializable;

/**
 * 安防设备信息表
 * 
 */
public class SecurityDevice implements Serializable {
	/**
	 * Fixed serialization version, so Java serialization can read older instances as long as the
	 * field set stays compatible; changing fields without considering it can make previously
	 * serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 5810388219991803223L;
	/**
	 * Record key; the no-argument constructor leaves it null until setId or the id constructor
	 * fills it.
	 */
	private Long id;
	private String sensorName;
	/**
	 * The class never copies sensorName into this field or back, so a caller renaming a sensor
	 * must fill both values itself.
	 */
	private String sensorOldName;
	private String sensorMac;
	private String sensorType;
	private String sensorSignal;//信号强度
	/**
	 * Boxed Boolean, so null means never set and is distinct from false; unboxing a null getter
	 * result into a boolean throws NullPointerException. The same holds for isAlarm and alarmed.
	 */
	private Boolean sensor24h;// 是否24小时防区
	private String ctrlValue;// 防区状态
	/**
	 * Kept as text together with maxValue, so a range check needs parsing by the caller; compared
	 * as strings, "10" sorts before "9".
	 */
	private String minValue;// 温度防区温度下限值
	private String maxValue;// 温度防区温度上限值
	private String alarmName;// 警报设备名称
	private String alarmOldName;// 临时变量，用于设备重命名
	private String alarmMac;// 警报设备Mac
	private String alarmType;// 警报设备类型
	private String alarmTime;// 警报时间
	private String isElectronic;// 防区电子锁/门磁
	private Boolean isAlarm;// 防区警报状态
	private String alarmMsg;
	private String powerMsg;// 警报设备电池电量状态
	private Boolean alarmed;// 是否发生警报
	private String sn;

	/**
	 * Leaves every field null; the setters fill them afterwards.
	 */
	public SecurityDevice() {
	}

	/**
	 * Sets only the key; all other fields stay null.
	 */
	public SecurityDevice(Long id) {
		this.id = id;
	}

	/**
	 * Copies each argument straight into the field of the same name, in declaration order. With
	 * twenty-one mostly String parameters, swapping two arguments still compiles, so call sites
	 * must follow exactly this order.
	 */
	public SecurityDevice(Long id, String sensorName, String sensorOldName,
			String sensorMac, String sensorType, String sensorSignal,
			Boolean sensor24h, String ctrlValue, String minValue,
			String maxValue, String alarmName, String alarmOldName,
			String alarmMac, String alarmType, String alarmTime,
			String isElectronic, Boolean isAlarm, String alarmMsg,
			String powerMsg, Boolean alarmed, String sn) {
		this.id = id;
		this.sensorName = sensorName;
		this.sensorOldName = sensorOldName;
		this.sensorMac = sensorMac;
		this.sensorType = sensorType;
		this.sensorSignal = sensorSignal;
		this.sensor24h = sensor24h;
		this.ctrlValue = ctrlValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.alarmName = alarmName;
		this.alarmOldName = alarmOldName;
		this.alarmMac = alarmMac;
		this.alarmType = alarmType;
		this.alarmTime = alarmTime;
		this.isElectronic = isElectronic;
		this.isAlarm = isAlarm;
		this.alarmMsg = alarmMsg;
		this.powerMsg = powerMsg;
		this.alarmed = alarmed;
		this.sn = sn;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public String getSensorOldName() {
		return sensorOldName;
	}

	public void setSensorOldName(String sensorOldName) {
		this.sensorOldName = sensorOldName;
	}

	public String getSensorMac() {
		return sensorMac;
	}

	public void setSensorMac(String sensorMac) {
		this.sensorMac = sensorMac;
	}

	public String getSensorType() {
		return sensorType;
	}

	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}

	public String getSensorSignal() {
		return sensorSignal;
	}

	public void setSensorSignal(String sensorSignal) {
		this.sensorSignal = sensorSignal;
	}

	public Boolean getSensor24h() {
		return sensor24h;
	}

	public void setSensor24h(Boolean sensor24h) {
		this.sensor24h = sensor24h;
	}

	public String getCtrlValue() {
		return ctrlValue;
	}

	public void setCtrlValue(String ctrlValue) {
		this.ctrlValue = ctrlValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public String getAlarmOldName() {
		return alarmOldName;
	}

	public void setAlarmOldName(String alarmOldName) {
		this.alarmOldName = alarmOldName;
	}

	public String getAlarmMac() {
		return alarmMac;
	}

	public void setAlarmMac(String alarmMac) {
		this.alarmMac = alarmMac;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getIsElectronic() {
		return isElectronic;
	}

	public void setIsElectronic(String isElectronic) {
		this.isElectronic = isElectronic;
	}

	public Boolean getIsAlarm() {
		return isAlarm;
	}

	public void setIsAlarm(Boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

	public String getAlarmMsg() {
		return alarmMsg;
	}

	public void setAlarmMsg(String alarmMsg) {
		this.alarmMsg = alarmMsg;
	}

	public String getPowerMsg() {
		return powerMsg;
	}

	public void setPowerMsg(String powerMsg) {
		this.powerMsg = powerMsg;
	}

	public Boolean getAlarmed() {
		return alarmed;
	}

	public void setAlarmed(Boolean alarmed) {
		this.alarmed = alarmed;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

}
