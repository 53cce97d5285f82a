package com.weldevo.bw;

import java.io.Serializable;

/**
 * One stored camera; status is the last param from BSMsgNotifyData and snapshot the last JPEG.
 */
public class IPCamera implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UID;
	private String name;
	private String userName;
	private String userPwd;
	private int status = 0;
	private byte[] snapshot = null;

	public IPCamera(String name, String uid, String user, String pwd) {
		this.name = name;
		this.UID = uid;
		this.userName = user;
		this.userPwd = pwd;
	}

	public String getUID() {
		return UID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public byte[] getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(byte[] snapshot) {
		this.snapshot = snapshot;
	}
}
