package com.smarthome.model;

import java.util.List;

public class Timer {

	private Long id;
	private String number;
	private String name;
	private String deviceName;
	private String date;
	private String time;
	private String repeat;
	private String state;

	private List<Instruct> instructs;

	public Timer() {
	}

	public Timer(Long id, String number, String name, String deviceName, String date, String time, String repeat, String state) {
		this.id = id;
		this.number = number;
		this.name = name;
		this.deviceName = deviceName;
		this.date = date;
		this.time = time;
		this.repeat = repeat;
		this.state = state;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<Instruct> getInstructs() {
		return instructs;
	}

	public void setInstructs(List<Instruct> instructs) {
		this.instructs = instructs;
	}

}
