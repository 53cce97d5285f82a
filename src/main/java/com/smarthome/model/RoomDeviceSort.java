package com.smarthome.model;

public class RoomDeviceSort {

	private Long id;
	private Long room_id;
	private String deviceName;
	private Integer type;
	private Integer sort;
	private String category;

	/**
	 * Holds an ordering entry for a room: a nullable room id, a device name, a type, a sort number
	 * and a category. Every number is boxed and may be null. The class only stores these values;
	 * it holds no session and loads no linked rows.
	 */
	public RoomDeviceSort() {
	}

	public RoomDeviceSort(Long id, Long room_id, String deviceName, Integer type, Integer sort, String category) {
		this.id = id;
		this.room_id = room_id;
		this.deviceName = deviceName;
		this.type = type;
		this.sort = sort;
		this.category = category;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRoom_id() {
		return room_id;
	}

	public void setRoom_id(Long room_id) {
		this.room_id = room_id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getSort() {
		return sort;
	}

	/**
	 * The value is stored as given; nothing here orders entries or checks for duplicates.
	 */
	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
