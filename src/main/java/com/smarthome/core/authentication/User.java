/*
 * Holds one logged-in user's name, password, login state and permission level as plain bean
 * properties.
 */
package com.smarthome.core.authentication;

/**
 * 登录用户。desc为LoginParser.LOGIN_STATE_*登录状态，jurisdiction为权限，0表示全部权限
 */
public class User {
	private String userName;
	private String passWord;
	private int desc;
	private int jurisdiction;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	public int getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(int jurisdiction) {
		this.jurisdiction = jurisdiction;
	}

	@Override
	public String toString() {
		// The password is left out of this text, so logging a User does not print it.
		return "User [userName=" + userName + ", desc=" + desc + ", jurisdiction=" + jurisdiction + "]";
	}
}
