/*
 * Holds a nullable id, a user name and a member role string with plain getters and setters;
 * nothing is validated, so any field may be null.
 */
package com.smarthome.model;

public class DoorLockRole {

	private Long id;
	private String user_name;
	private String member_role;

	public DoorLockRole() {
	}

	public DoorLockRole(Long id, String user_name, String member_role) {
		this.id = id;
		this.user_name = user_name;
		this.member_role = member_role;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMember_role() {
		return member_role;
	}

	public void setMember_role(String member_role) {
		this.member_role = member_role;
	}

}
