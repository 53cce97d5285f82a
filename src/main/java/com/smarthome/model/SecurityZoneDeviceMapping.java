/*
 * Maps a device, given by its name, MAC string and type plus a Boolean alarm flag, to a security
 * zone through security_zone_id. Unlike the other link entities here, it holds no session and
 * caches no zone object; only the id is kept, and it changes through setSecurity_zone_id or
 * setSecurityZone.
 */
package com.smarthome.model;

import de.greenrobot.dao.DaoException;

public class SecurityZoneDeviceMapping {

	private Long id;
	private String name;
	private String mac;
	private String type;
	private Boolean isAlarm;
	/**
	 * A primitive long, so it is 0 until set and can never be null.
	 */
	private long security_zone_id;

	public SecurityZoneDeviceMapping() {
	}

	public SecurityZoneDeviceMapping(Long id, String name, String mac, String type, Boolean isAlarm, long security_zone_id) {
		this.id = id;
		this.name = name;
		this.mac = mac;
		this.type = type;
		this.isAlarm = isAlarm;
		this.security_zone_id = security_zone_id;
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

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getIsAlarm() {
		return isAlarm;
	}

	public void setIsAlarm(Boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

	public long getSecurity_zone_id() {
		return security_zone_id;
	}

	public void setSecurity_zone_id(long security_zone_id) {
		this.security_zone_id = security_zone_id;
	}

	public void setSecurityZone(SecurityZone securityZone) {
		// A null zone cannot be stored in the primitive column, so it is refused.
		if (securityZone == null) {
			throw new DaoException("To-one property 'security_zone_id' has not-null constraint; cannot set to-one to null");
		}
		// getId is unboxed here, so a zone without an id throws NullPointerException.
		security_zone_id = securityZone.getId();
	}

}
