/*
 * Contract for security alarms, devices and zones, plus the mappings between zones and devices.
 * Plain methods save, look up, update and delete records. The exe-prefixed methods and the sync
 * methods return void and take an OnSyncListener, so that listener is the channel their signatures
 * give for reporting progress and outcome. Alarm methods separate new alarms from all alarms, and
 * the count of new ones is a long.
 */
package com.smarthome.services;

import com.smarthome.model.SecurityAlarm;
import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SecurityZone;
import com.smarthome.model.SecurityZoneDeviceMapping;

import java.util.List;

public interface ISecurityService extends IBaseService   {
	

	/**
	 * Its three callbacks report syncing, success and failure. Its method names differ from the
	 * OnSyncListener types in IDoorlockService and ITimerService, so a listener for one cannot be
	 * passed to another.
	 */
	public static interface OnSyncListener {
		public void onSyncIng();

		public void onSyncSuccess();

		public void onSyncFail();
	}
	
	public void updateSecurityAlarmMsg(SecurityAlarm sa);
	
	public void syncAlarm2Gateway(OnSyncListener l);
	
	public long getNewAlarmMsgsCount();
	
	public List<SecurityAlarm> getNewAlarmMsgs();
	
	public List<SecurityAlarm> getAllAlarmMsgs();
	
	public void sync2Gateway(OnSyncListener l);
	
	public List<SecurityZone> getAllSecurityZones();
	
	public List<SecurityDevice> getAllSecurityDevices();

	public void saveSecurityZoneDeviceMapping(SecurityZoneDeviceMapping smm);

	public void saveSecurityDevice(SecurityDevice sd);

	public void updateSecurityDevice(SecurityDevice sd);

	/**
	 * This overload takes a zone plus a list named removes; the one below takes a single mapping.
	 */
	public void updateSecurityZoneDeviceMapping(SecurityZone sz, List<SecurityZoneDeviceMapping> removes);

	public void updateSecurityZoneDeviceMapping(SecurityZoneDeviceMapping smm);

	public List<SecurityZoneDeviceMapping> getSecurityDevicesInZone(SecurityZone SecurityZone);

	public void deleteSecurityDevice(SecurityDevice delDev);

	/**
	 * Returns a boolean, while deleteSecurityDevice returns void.
	 */
	public boolean deleteSecurityDeviceInZone(SecurityDevice delDev, SecurityZone sz);

	public SecurityDevice getSecurityDeviceById(Long sd);

	public SecurityDevice getSecurityDeviceByName(String sdn);

	public void deleteAllSecurityDevices();

	public void deleteAllSecurityZones();

	public void deleteSecurityZone(SecurityZone securityZone);

	public void updateSecurityZone(SecurityZone securityZone);

	public SecurityZone getSecurityZoneById(Long sz);

	public SecurityZone getSecurityZoneByName(String szn);

	public boolean zoneNameExsit(String source);

	public void saveSecurityZone(SecurityZone sz);

	public void exeOneKeyDisarming(final OnSyncListener syncListener);

	public void exeUpdateSecurityZone(final SecurityZone z, final List<SecurityZoneDeviceMapping> smml,
			final OnSyncListener syncListener);

	public void exeSecurityDevice(final SecurityDevice SecurityDevice, final OnSyncListener syncListener);

	public void exeSecurityZone(final SecurityZone oldZone, final OnSyncListener syncListener);

	public void exeSecurityZoneDelay(final SecurityZone z, final OnSyncListener syncListener);

	public void exeDisarming(final SecurityDevice SecurityDevice, final OnSyncListener syncListener);

	public void exeAddSecurityZone(final SecurityZone sz, final OnSyncListener syncListener);

	public void exeDeleteSecurityZone(final SecurityZone sz, final OnSyncListener syncListener);

}
