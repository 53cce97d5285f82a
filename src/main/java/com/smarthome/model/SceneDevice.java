/*
 * A Serializable record of one entry in a scene: a name, an operation, a value and an interval,
 * all kept as strings, plus an idx number and the owning scene_id. Nothing is parsed here, so
 * value and interval are stored exactly as given. scene_id is a plain nullable number with no lazy
 * loading of the scene.
 */
package com.smarthome.model;

public class SceneDevice implements java.io.Serializable {

	private static final long serialVersionUID = 7398153297845104937L;
	private Long id;
	private String name;
	private String operation;
	private String value;
	private String interval;
	/**
	 * Boxed, so it is null until set; unboxing it before then throws.
	 */
	private Integer idx;
	private Long scene_id;

	public SceneDevice() {
	}

	public SceneDevice(Long id, String name, String operation, String value, String interval, Integer idx, Long scene_id) {
		this.id = id;
		this.name = name;
		this.operation = operation;
		this.value = value;
		this.interval = interval;
		this.idx = idx;
		this.scene_id = scene_id;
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

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public Integer getIdx() {
		return idx;
	}

	public void setIdx(Integer idx) {
		this.idx = idx;
	}

	public Long getScene_id() {
		return scene_id;
	}

	public void setScene_id(Long scene_id) {
		this.scene_id = scene_id;
	}

}
