package com.smarthome.model;

public class TimerSceneConfig {

	private Long id;
	private Integer idx;
	private long timer_id;
	private long scene_id;

	public TimerSceneConfig() {
	}

	public TimerSceneConfig(Long id, Integer idx, long timer_id, long scene_id) {
		this.id = id;
		this.idx = idx;
		this.timer_id = timer_id;
		this.scene_id = scene_id;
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

	public long getScene_id() {
		return scene_id;
	}

	public void setScene_id(long scene_id) {
		this.scene_id = scene_id;
	}

}
