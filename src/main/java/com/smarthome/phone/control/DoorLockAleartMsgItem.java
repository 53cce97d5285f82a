package com.smarthome.phone.control;

/**
 * 门锁告警记录的一行显示内容(时间、用户、角色、门锁、操作)
 */
public class DoorLockAleartMsgItem {
	private String time;
	private String userName;
	private String member;
	private String location;
	private String operation;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
