/*
 * Keeps home-security data in a greenDAO session (zones, security sensors, alarm records and
 * zone-to-sensor mapping rows) and pushes it to the gateway as JSON files. Each DAO getter asks
 * GreenDaoManager for the session again on every call, and most public methods do nothing, or
 * return null, 0 or false, when any DAO is unavailable. Arming and disarming go through
 * switchZoneOn and switchZoneOff, which walk a zone's mapping rows, find each sensor by name and
 * rewrite its alarm flag. The exe* methods change the database first and then call sync2Gateway,
 * which writes security.json on a background thread under the SDK-wide semaphore, uploads it and
 * reports progress through OnSyncListener; syncAlarm2Gateway does the same for alarm records with
 * securitynote.json.
 */
package com.smarthome.services.impl;

import android.util.Log;

import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.synchronization.SecurityJsonUtil;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.SecurityAlarmDao;
import com.smarthome.greendao.SecurityDeviceDao;
import com.smarthome.greendao.SecurityZoneDao;
import com.smarthome.greendao.SecurityZoneDeviceMappingDao;
import com.smarthome.model.SecurityAlarm;
import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SecurityZone;
import com.smarthome.model.SecurityZoneDeviceMapping;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ISecurityService;
import com.smarthome.services.ServiceManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Holds no fields; all state lives in the database session and the shared sync semaphore, so any
 * instance behaves the same.
 */
public class SecurityService implements ISecurityService {

	/**
	 * Each DAO getter returns null when no session is open; callers guard with hasNoDaos instead
	 * of checking the getter they use.
	 */
	private SecurityZoneDao getZoneDao() {
		return GreenDaoManager.getDaoSession() != null ? GreenDaoManager
				.getDaoSession().getSecurityZoneDao() : null;
	}

	private SecurityDeviceDao getDeviceDao() {
		return GreenDaoManager.getDaoSession() != null ? GreenDaoManager
				.getDaoSession().getSecurityDeviceDao() : null;
	}

	private SecurityAlarmDao getAlarmDao() {
		return GreenDaoManager.getDaoSession() != null ? GreenDaoManager
				.getDaoSession().getSecurityAlarmDao() : null;
	}

	private SecurityZoneDeviceMappingDao getZoneDeviceMappingDao() {
		return GreenDaoManager.getDaoSession() != null ? GreenDaoManager
				.getDaoSession().getSecurityZoneDeviceMappingDao() : null;
	}

	/**
	 * True if any one of the four DAOs is missing, so even a zone-only query bails out when, for
	 * example, only the alarm DAO is unavailable.
	 */
	private boolean hasNoDaos() {
		if (getZoneDao() == null || getDeviceDao() == null
				|| getAlarmDao() == null || getZoneDeviceMappingDao() == null) {

			return true;
		}

		return false;
	}

	@Override
	public List<SecurityZone> getAllSecurityZones() {

		return hasNoDaos() ? null : getZoneDao().loadAll();
	}

	@Override
	public List<SecurityDevice> getAllSecurityDevices() {

		return hasNoDaos() ? null : getDeviceDao().loadAll();
	}

	@Override
	public List<SecurityAlarm> getAllAlarmMsgs() {

		// Alarm records come back newest first by their Time column.
		return hasNoDaos() ? null : getAlarmDao().queryBuilder()
				.orderDesc(SecurityAlarmDao.Properties.Time).list();
	}

	@Override
	public long getNewAlarmMsgsCount() {
		// Counts rows flagged IsNew without loading them; reports 0 when there is no database.
		return hasNoDaos() ? 0 : getAlarmDao()
				.queryBuilder()
				.where(SecurityAlarmDao.Properties.IsNew.eq(true)).count();
	}

	@Override
	public List<SecurityAlarm> getNewAlarmMsgs() {
		return hasNoDaos() ? null : getAlarmDao()
				.queryBuilder()
				.where(SecurityAlarmDao.Properties.IsNew.eq(true))
				.list();
	}

	@Override
	public List<SecurityZoneDeviceMapping> getSecurityDevicesInZone(
			SecurityZone zone) {
		if (zone == null || hasNoDaos()) {

			return null;
		}

		// Returns the mapping rows themselves, not SecurityDevice objects, selected by the zone's
		// id.
		List<SecurityZoneDeviceMapping> zoneDeviceMappingList = getZoneDeviceMappingDao()
				.queryBuilder()
				.where(SecurityZoneDeviceMappingDao.Properties.Security_zone_id
						.eq(zone.getId())).list();

		return zoneDeviceMappingList;
	}

	@Override
	public boolean deleteSecurityDeviceInZone(SecurityDevice device,
			SecurityZone zone) {
		if (device != null && zone != null && !hasNoDaos()) {
			// A row matches only when both the zone id and the sensor MAC match; if duplicates
			// exist, all of them are deleted in one transaction.
			List<SecurityZoneDeviceMapping> zoneMappingList = getZoneDeviceMappingDao()
					.queryBuilder()
					.where(SecurityZoneDeviceMappingDao.Properties.Security_zone_id
							.eq(zone.getId()),
							SecurityZoneDeviceMappingDao.Properties.Mac
									.eq(device.getSensorMac()))
					.list();
			if (zoneMappingList != null && zoneMappingList.size() > 0) {
				getZoneDeviceMappingDao().deleteInTx(zoneMappingList);
				// True only when at least one mapping row was removed; a sensor not in the zone
				// gives false.
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean zoneNameExsit(String name) {
		// Without a name or database the zone is reported as existing
		boolean isExsit = true;
		if (name != null && !hasNoDaos()) {
			List<SecurityZone> zoneList = getZoneDao().queryBuilder()
					.where(SecurityZoneDao.Properties.Name.eq(name)).list();
			// A single row with that exact name is enough; several zones sharing the name also
			// count as existing.
			if (zoneList == null || zoneList.size() <= 0) {
				isExsit = false;
			}
		}
		return isExsit;
	}

	@Override
	public SecurityZone getSecurityZoneById(Long id) {
		SecurityZone zone = null;
		if (id != null && !hasNoDaos()) {
			zone = getZoneDao().load(id);
		}
		return zone;
	}

	@Override
	public SecurityZone getSecurityZoneByName(String name) {
		SecurityZone zone = null;
		if (name != null && !hasNoDaos()) {
			List<SecurityZone> zoneList = getZoneDao().queryBuilder()
					.where(SecurityZoneDao.Properties.Name.eq(name)).list();
			// When several zones share the name, the first row the query returns is used.
			if (zoneList != null && zoneList.size() > 0) {
				zone = zoneList.get(0);
			}
		}
		return zone;
	}

	@Override
	public SecurityDevice getSecurityDeviceById(Long id) {
		SecurityDevice device = null;
		if (id != null && !hasNoDaos()) {
			device = getDeviceDao().load(id);
		}
		return device;
	}

	@Override
	public SecurityDevice getSecurityDeviceByName(String name) {
		SecurityDevice device = null;
		if (name != null && !hasNoDaos()) {
			List<SecurityDevice> deviceList = getDeviceDao().queryBuilder()
					.where(SecurityDeviceDao.Properties.SensorName.eq(name))
					.list();
			// Matches on SensorName; with duplicate names the first row returned wins.
			if (deviceList != null && deviceList.size() > 0) {
				device = deviceList.get(0);
			}
		}
		return device;
	}

	@Override
	public void updateSecurityDevice(SecurityDevice device) {
		if (device != null && !hasNoDaos()) {
			// The sensor row is saved before the alarm-device step below, so the stored flag is
			// written even if that step finds no device.
			getDeviceDao().update(device);
			Log.d("DIGITALHOME_SECURITY", "执行传感器：" + device.getIsAlarm());

			// Only a disarmed sensor (IsAlarm false) triggers this: the device named by
			// getAlarmOldName is looked up through the device service and, if found, sent the "关"
			// command. Arming a sensor leaves that device untouched.
			if (!device.getIsAlarm()) {
				IDeviceService deviceService = ServiceManager
						.getDeviceService();
				SmartControlDevice alarmDeivce = deviceService
						.getDevice(device.getAlarmOldName()); // 报警器
				if (alarmDeivce != null) {
					Log.d("DIGITALHOME_SECURITY", "报警器：" + alarmDeivce.getName()
							+ ", " + alarmDeivce.getNumber());
					deviceService.controlDeviceCommand(alarmDeivce, "关");
				}
			}
		}
	}

	@Override
	public void updateSecurityAlarmMsg(SecurityAlarm alarm) {
		if (alarm != null && !hasNoDaos()) {
			getAlarmDao().update(alarm);
		}
	}

	@Override
	public void saveSecurityZone(SecurityZone zone) {
		if (zone != null && !hasNoDaos()) {
			// insert returns the new row id, copied back so later update or delete calls on this
			// same object target that row.
			long id = getZoneDao().insert(zone);
			zone.setId(id);
		}
	}

	@Override
	public void saveSecurityDevice(SecurityDevice device) {
		if (device != null && !hasNoDaos()) {
			boolean isExsit = false;
			if (!isExsit) {
				long id = getDeviceDao().insert(device);
				device.setId(id);
			}
		}

	}

	@Override
	public void updateSecurityZone(SecurityZone zone) {
		if (zone != null && !hasNoDaos()) {
			// The zone is not written directly; its current State is re-applied through
			// switchZoneOn or switchZoneOff, which update the zone's sensors and then save the
			// zone with Handled "1".
			if (zone.getState()) {
				switchZoneOn(zone, false);
			} else {
				switchZoneOff(zone);
			}
		}
	}

	@Override
	public void saveSecurityZoneDeviceMapping(SecurityZoneDeviceMapping mapping) {
		if (mapping != null && !hasNoDaos()) {
			long id = getZoneDeviceMappingDao().insert(mapping);
			mapping.setId(id);
		}
	}

	@Override
	public void deleteSecurityZone(SecurityZone toDelZone) {
		if (toDelZone != null && !hasNoDaos()) {
			// The id is read first and used after the zone row is gone to find and remove the
			// zone's mapping rows.
			long zone_id = toDelZone.getId();
			getZoneDao().delete(toDelZone);
			// 删除映射关系
			List<SecurityZoneDeviceMapping> zoneMappingList = getZoneDeviceMappingDao()
					.queryBuilder()
					.where(SecurityZoneDeviceMappingDao.Properties.Security_zone_id
							.eq(zone_id)).list();
			if (zoneMappingList != null && zoneMappingList.size() > 0) {
				getZoneDeviceMappingDao().deleteInTx(zoneMappingList);
			}
		}
	}

	@Override
	public void deleteAllSecurityZones() {
		if (!hasNoDaos()) {
			// Clearing zones also clears every mapping row; sensors and alarm records stay.
			getZoneDao().deleteAll();
			getZoneDeviceMappingDao().deleteAll();
		}
	}

	@Override
	public void deleteAllSecurityDevices() {
		if (!hasNoDaos()) {
			// Only sensor rows are removed; mapping rows and alarm records stay.
			getDeviceDao().deleteAll();
		}
	}

	@Override
	public void deleteSecurityDevice(SecurityDevice device) {
		if (!hasNoDaos()) {
			getDeviceDao().delete(device);
		}

	}

	@Override
	public void updateSecurityZoneDeviceMapping(SecurityZoneDeviceMapping mapping) {
		if (mapping != null && !hasNoDaos()) {
			getZoneDeviceMappingDao().update(mapping);
		}
	}

	@Override
	public void updateSecurityZoneDeviceMapping(SecurityZone zone,
			List<SecurityZoneDeviceMapping> mappingList) {
		if (zone != null && mappingList != null && !hasNoDaos()) {
			// The zone is armed or disarmed before its mapping rows are replaced, so switchZoneOn
			// or switchZoneOff works on the rows already stored, not on mappingList.
			updateSecurityZone(zone);
			List<SecurityZoneDeviceMapping> exsitMappingList = getZoneDeviceMappingDao()
					.queryBuilder()
					.where(SecurityZoneDeviceMappingDao.Properties.Security_zone_id
							.eq(zone.getId())).list();
			// Replacement is delete-then-insert: every stored row for this zone goes, then the
			// given rows are inserted as they are, without their zone ids being checked.
			getZoneDeviceMappingDao().deleteInTx(exsitMappingList);
			getZoneDeviceMappingDao().insertInTx(mappingList);
		}
	}

	@Override
	public void exeUpdateSecurityZone(SecurityZone zone,
			List<SecurityZoneDeviceMapping> mappingList,
			final OnSyncListener onSyncListener) {
		if (zone != null && mappingList != null) {
			// The database change completes on the calling thread before sync2Gateway starts its
			// upload thread.
			updateSecurityZoneDeviceMapping(zone, mappingList);
			sync2Gateway(onSyncListener);
		}
	}

	@Override
	public void exeDeleteSecurityZone(SecurityZone toDelZone,
			final OnSyncListener onSyncListener) {
		if (toDelZone != null) {
			deleteSecurityZone(toDelZone);
			sync2Gateway(onSyncListener);
		}
	}

	@Override
	public void exeAddSecurityZone(SecurityZone toAddZone,
			final OnSyncListener onSyncListener) {
		if (toAddZone != null) {
			saveSecurityZone(toAddZone);
			sync2Gateway(onSyncListener);
		}
	}

	/**
	 * With delay false each mapped sensor takes the mapping's IsAlarm flag; with delay true
	 * sensors are left as they are and the zone is only marked armed with Handled "0". Every call
	 * in this class passes false.
	 */
	private void switchZoneOn(SecurityZone zone, boolean delay) {
		if (!delay) {
			List<SecurityZoneDeviceMapping> mappingList = getZoneDeviceMappingDao()
					.queryBuilder()
					.where(SecurityZoneDeviceMappingDao.Properties.Security_zone_id
							.eq(zone.getId())).list();
			SecurityZoneDeviceMapping mappingTemp = null;
			Iterator<SecurityZoneDeviceMapping> mappingIterator = mappingList
					.iterator();
			while (mappingIterator.hasNext()) {
				mappingTemp = mappingIterator.next();
				boolean toAlarm = mappingTemp.getIsAlarm();
				// Sensors are matched by SensorName equal to the mapping's name and the first
				// match is used; a mapping with no matching sensor is skipped.
				List<SecurityDevice> tempList = getDeviceDao().queryBuilder()
						.where(SecurityDeviceDao.Properties.SensorName.eq(mappingTemp.getName()))
						.list();
				if (tempList != null && tempList.size() != 0) {
					SecurityDevice sensor = tempList.get(0);
					// Arming writes the sensor directly through the DAO, without the alarm-device
					// step; disarming goes through updateSecurityDevice, so the linked alarm
					// device gets the "关" command. A 24-hour sensor is never disarmed here.
					if (toAlarm) {
						sensor.setIsAlarm(true);
						getDeviceDao().update(sensor);
					} else {
						if (!sensor.getSensor24h()) {
							sensor.setIsAlarm(false);
							updateSecurityDevice(sensor);
						}
					}
				}
			}
		}
		zone.setState(true);
		// Handled is "0" for a delayed arm and "1" otherwise.
		zone.setHandled(delay ? "0" : "1");
		getZoneDao().update(zone);
	}

	/**
	 * Disarms every non-24-hour sensor mapped to the zone through updateSecurityDevice, then saves
	 * the zone as off with Handled "1".
	 */
	private void switchZoneOff(SecurityZone zone) {

		List<SecurityZoneDeviceMapping> mappingList = getZoneDeviceMappingDao()
				.queryBuilder()
				.where(SecurityZoneDeviceMappingDao.Properties.Security_zone_id
						.eq(zone.getId())).list();
		SecurityZoneDeviceMapping mappingTemp = null;
		Iterator<SecurityZoneDeviceMapping> mappingIterator = mappingList
				.iterator();
		while (mappingIterator.hasNext()) {
			mappingTemp = mappingIterator.next();
			List<SecurityDevice> tempList = getDeviceDao().queryBuilder()
					.where(SecurityDeviceDao.Properties.SensorName.eq(mappingTemp.getName()))
					.list();
			if (tempList != null && tempList.size() != 0) {
				SecurityDevice sensor = tempList.get(0);
				if (!sensor.getSensor24h()) {
					sensor.setIsAlarm(false);
					updateSecurityDevice(sensor);
				}
			}
		}
		zone.setState(false);
		zone.setHandled("1");
		getZoneDao().update(zone);
	}

	@Override
	public void exeSecurityZone(SecurityZone zone,
			final OnSyncListener onSyncListener) {
		if (zone != null && !hasNoDaos()) {
			// Arming is exclusive: each other armed zone is disarmed first, so a sensor shared by
			// two zones ends up in the state this zone's mapping gives it, because switchZoneOn
			// runs last.
			if (!zone.getState()) {
				switchZoneOff(zone);
			} else {
				List<SecurityZone> zoneList = getZoneDao().queryBuilder()
						.where(SecurityZoneDao.Properties.State.eq(true))
						.list();
				if (zoneList != null && zoneList.size() >= 0) {
					SecurityZone zoneTemp = null;
					Iterator<SecurityZone> zoneIterator = zoneList.iterator();
					while (zoneIterator.hasNext()) {
						zoneTemp = zoneIterator.next();
						// Zones are told apart by name, so zone.getName() must be non-null here;
						// an armed zone with the same name is not disarmed.
						if (!zone.getName().equals(zoneTemp.getName())) {
							switchZoneOff(zoneTemp);
						}

					}

				}
				switchZoneOn(zone, false);
			}
			sync2Gateway(onSyncListener);
		}
	}

	@Override
	public void exeSecurityZoneDelay(SecurityZone zone,
			final OnSyncListener onSyncListener) {
		System.out.println("防区布撤防操作。。。。");
		// Follows the same disarm-others-then-arm sequence as exeSecurityZone.
		if (zone != null && !hasNoDaos()) {
			if (!zone.getState()) {
				switchZoneOff(zone);
			} else {
				List<SecurityZone> zoneList = getZoneDao().queryBuilder()
						.where(SecurityZoneDao.Properties.State.eq(true))
						.list();
				if (zoneList != null && zoneList.size() >= 0) {
					SecurityZone zoneTemp = null;
					Iterator<SecurityZone> zoneIterator = zoneList.iterator();
					while (zoneIterator.hasNext()) {
						zoneTemp = zoneIterator.next();
						if (!zone.getName().equals(zoneTemp.getName())) {
							switchZoneOff(zoneTemp);
						}
						
					}
					
				}
				switchZoneOn(zone, false);
			}
			sync2Gateway(onSyncListener);
		}
	}

	@Override
	public void exeSecurityDevice(SecurityDevice device,
			final OnSyncListener onSyncListener) {
		if (device != null) {
			updateSecurityDevice(device);
			sync2Gateway(onSyncListener);
		}
	}

	@Override
	public void exeDisarming(final SecurityDevice device,
			final OnSyncListener onSyncListener) {
		if (device != null) {
			updateSecurityDevice(device);
			// Two uploads are chained: only after security.json succeeds does the alarm upload
			// start, and the caller's onSyncSuccess fires only when both succeed. A failure in
			// either stage reports onSyncFail, and progress is forwarded only from the first
			// stage.
			sync2Gateway(new OnSyncListener() {

				@Override
				public void onSyncSuccess() {
					syncAlarm2Gateway(new OnSyncListener() {

						@Override
						public void onSyncSuccess() {
							if (onSyncListener != null) {
								onSyncListener.onSyncSuccess();
							}
						}

						@Override
						public void onSyncIng() {
						}

						@Override
						public void onSyncFail() {
							if (onSyncListener != null) {
								onSyncListener.onSyncFail();
							}
						}
					});
				}

				@Override
				public void onSyncIng() {
					if (onSyncListener != null) {
						onSyncListener.onSyncIng();
					}
				}

				@Override
				public void onSyncFail() {
					if (onSyncListener != null) {
						onSyncListener.onSyncFail();
					}
				}
			});
		}
	}

	@Override
	public void exeOneKeyDisarming(final OnSyncListener onSyncListener) {
		// 关闭所有防区
		// 关闭所有传感器
		if (hasNoDaos()) {
			return;
		}
		boolean needSync = false;
		List<SecurityZone> zoneList = getZoneDao().queryBuilder()
				.where(SecurityZoneDao.Properties.State.eq(true)).list();
		// Armed zones are switched off by setting their fields directly, without visiting their
		// mapping rows; sensors are handled by the loop over all sensors below.
		if (zoneList != null && zoneList.size() > 0) {
			needSync = true;
			SecurityZone zoneTemp = null;
			Iterator<SecurityZone> zoneIterator = zoneList.iterator();
			while (zoneIterator.hasNext()) {
				zoneTemp = zoneIterator.next();
				zoneTemp.setState(false);
				zoneTemp.setHandled("1");
				getZoneDao().update(zoneTemp);
			}
		}
		List<SecurityDevice> sensorList = getAllSecurityDevices();
		if (sensorList != null && sensorList.size() > 0) {
			needSync = true;
			SecurityDevice sensor = null;
			Iterator<SecurityDevice> sensorIterator = sensorList.iterator();
			while (sensorIterator.hasNext()) {
				sensor = sensorIterator.next();
				// 24-hour sensors stay armed; each other sensor goes through updateSecurityDevice,
				// which also switches off its linked alarm device.
				if (!sensor.getSensor24h()) {
					sensor.setIsAlarm(false);
					updateSecurityDevice(sensor);
				}
			}
		}
		// An upload runs only if there was an armed zone or at least one sensor; with an empty
		// database the listener is never called.
		if (needSync) {
			sync2Gateway(onSyncListener);
		}
	}

	@Override
	public void syncAlarm2Gateway(final OnSyncListener onSyncListener) {
		// Each call starts its own thread; the semaphore from SmartHomeSDKMananger makes this file
		// write wait for other holders of the same semaphore. If no semaphore is available,
		// nothing is written and the listener is not called.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Semaphore syncSemaphore = SmartHomeSDKMananger
						.getSyncSemaphore();
				if (syncSemaphore != null) {
					try {
						// An interrupt while waiting ends the thread without any listener
						// callback.
						syncSemaphore.acquire();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return;
					}
					String filePath = null;
					try {
						if (onSyncListener != null) {
							onSyncListener.onSyncIng();
						}
						filePath = SystemConst.SYSTEM_CACHE_PATH
								+ File.separator + "securitynote.json";
						SecurityJsonUtil.writeAlarm(filePath);
					} catch (Exception e) {
						e.printStackTrace();
						if (onSyncListener != null) {
							onSyncListener.onSyncFail();
						}
						return;
					} finally {
						// The permit is released after the write on both success and failure, so
						// the upload below runs outside the semaphore.
						syncSemaphore.release();
					}
					// Success or failure reaches the listener through the callback; a nonzero
					// value returned by uploadFile adds another onSyncIng call.
					int state = FileDownloadCenter.getManager().uploadFile(
							"securitynote.json", filePath, false,
							new UploadNoticeCallback() {

								@Override
								public void onUploadSuccess(String fileName,
										int state) {
									if (onSyncListener != null) {
										onSyncListener.onSyncSuccess();
										System.out
												.println("securitynote sync success...");
									}
								}

								@Override
								public void onUploadFail(String fileName) {
									if (onSyncListener != null) {
										onSyncListener.onSyncFail();
										System.out
												.println("securitynote sync fail...");
									}
								}
							});
					if (state != 0) {
						if (onSyncListener != null) {
							onSyncListener.onSyncIng();
							System.out.println("securitynote sync ing...");
						}
					}
				}
			}

		});
		thread.start();
	}

	@Override
	public void sync2Gateway(final OnSyncListener onSyncListener) {
		// Same sequence as syncAlarm2Gateway, but it writes the security data with writeSecurity
		// into security.json.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Semaphore syncSemaphore = SmartHomeSDKMananger
						.getSyncSemaphore();
				if (syncSemaphore != null) {
					try {
						syncSemaphore.acquire();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return;
					}
					String filePath = null;
					try {
						if (onSyncListener != null) {
							onSyncListener.onSyncIng();
						}
						filePath = SystemConst.SYSTEM_CACHE_PATH
								+ File.separator + "security.json";
						// Once the file is written, the permit is released before the upload
						// starts.
						SecurityJsonUtil.writeSecurity(filePath);
					} catch (Exception e) {
						e.printStackTrace();
						if (onSyncListener != null) {
							onSyncListener.onSyncFail();
						}
						return;
					} finally {
						syncSemaphore.release();
					}
					int state = FileDownloadCenter.getManager().uploadFile(
							"security.json", filePath, false,
							new UploadNoticeCallback() {

								@Override
								public void onUploadSuccess(String fileName,
										int state) {
									System.out.println(fileName
											+ " upload successs");
									if (onSyncListener != null) {
										onSyncListener.onSyncSuccess();
									}
								}

								@Override
								public void onUploadFail(String fileName) {
									System.out.println(fileName
											+ " upload failed");
									if (onSyncListener != null) {
										onSyncListener.onSyncFail();
									}
								}
							});
					if (state != 0) {
						if (onSyncListener != null) {
							onSyncListener.onSyncIng();
						}
					}
				}
			}
		});
		thread.start();
	}
}
