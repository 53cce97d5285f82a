/*
 * Bundles a control device with its room name and its edit state: a new-device flag, the old and
 * modified names, an instruction list and an optional security device. It is Serializable, so the
 * Zigbee adapter can pass a single device, or the whole list, as Intent extras.
 */
package com.smarthome.phone.settings2;

import com.smarthome.model.Instruct;
import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SmartControlDevice;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Description: 待操作设备区别
 * 
 */
public class SettingDevice implements Serializable, Cloneable {

	private static final long serialVersionUID = -656645990320120232L;
	private SmartControlDevice smartControlDevice;
	private String roomName;
	private boolean isNew;
	private String oldDeviceName;
	private String modifyDeviceName;
	private List<Instruct> mListInstructs = null;
	private SecurityDevice securityDevice = null;

	/**
	 * Only the device, room and new flag are set here; the name fields, the instruction list and
	 * the security device start as null.
	 */
	public SettingDevice(SmartControlDevice smartControlDevice,
			String roomName, boolean isNew) {
		super();
		this.smartControlDevice = smartControlDevice;
		this.roomName = roomName;
		this.isNew = isNew;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on the device names, ignoring case, so "Lamp" and "LAMP" match
		// even when their rooms differ. Any object that is not a SettingDevice, including null,
		// gives false.
		if (o instanceof SettingDevice) {
			return this.getSmartControlDevice().getName()
					.equalsIgnoreCase(
							((SettingDevice) o).getSmartControlDevice()
									.getName());
		}
		return false;
	}

	@Override
	protected Object clone() {
		SettingDevice res = null;
		try {
			res = (SettingDevice) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// super.clone copies every field shallowly, and only the SmartControlDevice is replaced by
		// its own clone. The instruction list and the security device therefore stay shared with
		// the original.
		res.smartControlDevice = (SmartControlDevice) smartControlDevice
				.clone();

		return res;
	}

	public SmartControlDevice getSmartControlDevice() {
		return smartControlDevice;
	}

	public void setSmartControlDevice(SmartControlDevice smartControlDevice) {
		this.smartControlDevice = smartControlDevice;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getOldDeviceName() {
		return oldDeviceName;
	}

	public void setOldDeviceName(String oldDeviceName) {
		this.oldDeviceName = oldDeviceName;
	}

	public List<Instruct> getmListInstructs() {
		return mListInstructs;
	}

	public void setmListInstructs(List<Instruct> mListInstructs) {
		this.mListInstructs = mListInstructs;
	}

	public SecurityDevice getSecurityDevice() {
		return securityDevice;
	}

	public void setSecurityDevice(SecurityDevice securityDevice) {
		this.securityDevice = securityDevice;
	}

	public String getModifyDeviceName() {
		return modifyDeviceName;
	}

	public void setModifyDeviceName(String modifyDeviceName) {
		this.modifyDeviceName = modifyDeviceName;
	}
}
