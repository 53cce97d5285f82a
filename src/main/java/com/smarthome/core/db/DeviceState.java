/*
 * Caches one device's state as text fields. A number and a category identify the device, state
 * holds its general state, and the remaining fields hold values that apply to particular device
 * kinds. Every value, including temperature and wind speed, is kept as a String, so callers parse
 * any number themselves.
 */
package com.smarthome.core.db;

/**
 * 一个设备的缓存状态；空调有模式、扫风、风速、温度，多功能控制器有io状态和值
 */
public class DeviceState {
	private String number;
	private String category;
	private String property;
	private String state;
	private String workModel;
	private String windSwinging;
	private String windSpeed;
	private String temperature;
	private String ioState;
	private String value;

	/**
	 * Leaves every field null, for callers that fill the fields through setters.
	 */
	public DeviceState() {
	}

	/**
	 * Sets only the number, category and state; property and the kind-specific fields stay null
	 * until they are set.
	 */
	public DeviceState(String number, String category, String state) {
		this.number = number;
		this.category = category;
		this.state = state;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getWorkModel() {
		return workModel;
	}

	public void setWorkModel(String workModel) {
		this.workModel = workModel;
	}

	public String getWindSwinging() {
		return windSwinging;
	}

	public void setWindSwinging(String windSwinging) {
		this.windSwinging = windSwinging;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getIoState() {
		return ioState;
	}

	public void setIoState(String ioState) {
		this.ioState = ioState;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Lists all ten fields and prints null for any field that was never set.
		return "DeviceState [number=" + number + ", category=" + category + ", property=" + property
				+ ", state=" + state + ", workModel=" + workModel + ", windSwinging=" + windSwinging
				+ ", windSpeed=" + windSpeed + ", temperature=" + temperature + ", ioState=" + ioState
				+ ", value=" + value + "]";
	}
}
