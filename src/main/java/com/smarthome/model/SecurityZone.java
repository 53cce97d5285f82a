/*
 * A Serializable zone record with a name, a type, a Boolean state, and delay and handled values
 * kept as strings. Nothing is parsed or checked, so delay stays text and its meaning is left to
 * callers.
 */
package com.smarthome.model;

public class SecurityZone implements java.io.Serializable {

	private static final long serialVersionUID = 2710935564310957384L;
	private Long id;
	private String name;
	private String type;
	/**
	 * Boxed, so it can be null; check it before using it as a boolean.
	 */
	private Boolean state;
	private String delay;
	private String handled;

	public SecurityZone() {
	}

	public SecurityZone(Long id, String name, String type, Boolean state, String delay, String handled) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.state = state;
		this.delay = delay;
		this.handled = handled;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getHandled() {
		return handled;
	}

	public void setHandled(String handled) {
		this.handled = handled;
	}

}
