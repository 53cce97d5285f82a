/*
 * Runs one configuration sync. A parsed config.json decides, for each category, whether a fresh
 * file is fetched through FileDownloadCenter or the stored data is reused. Each downloaded file
 * comes back to processFile, which parses it by name through the shared ProcessData, refreshes the
 * UI by broadcast, sets that category's completion flag and calls checkConfigDownloadState. Some
 * steps are chained: scene.json is requested after the control step, room.json once both the
 * control and scene flags are set, and securitynote.json after the security-device step. A
 * download callback with state 3 parses the file on a new thread; other states stop the run and
 * report downloadFail, except for the two door-lock files, which are skipped with their version
 * entry removed.
 */
package com.smarthome.core.synchronization;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.DownloadNoticeCallBack;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.model.HouseDeviceConfig;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.IHouseService;
import com.smarthome.services.ServiceManager;
import com.smarthome.utils.FileUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class DownloadCfgOneByOne extends DownloadCfgTask {
	/**
	 * Static, so one switch covers every instance. processFile checks it before anything else, and
	 * while it is false each finished download is read no further and the run is stopped.
	 */
	public static boolean canDownloadFile = true; // 标志是否处理下载到的配置文件

	/**
	 * Called from the download callbacks with the bare file name, which selects the branch. A name
	 * that matches no branch is read from disk and then ignored.
	 */
	@Override
	protected void processFile(final String fileName) {
		System.out.println("canDownloadFile = " + canDownloadFile);
		if (!canDownloadFile) {
			System.out.println("不下载该次的配置文件更新。。。");
			stopRun();
			return;
		}
		// Checked after canDownloadFile: a file that arrives while the run is no longer active is
		// only logged through logState and is not parsed.
		if (!isRun) {
			// 任务未在运行,停止当前任务
			logState("processFile(" + fileName + ")");
			stopRun();
			return;
		}
		// Every branch reads its content from the shared files directory under the same name the
		// download was requested with.
		String strJson = FileUtil.readFile(SystemConst.SYSTEM_FILES_PATH + File.separator + fileName);
		// config.json is handled apart from the rest. It sets no completion flag here and instead
		// starts every other download through processConfigFile.
		if ("config.json".equals(fileName)) {
			// 下载config.json文件成功
			System.out.println("下载config.json success。。。");
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "下载的版本控制文件内容：" + strJson);
			processConfigFile(strJson);
		} else if ("control.json".equals(fileName)) {
			// 下载control.json文件成功
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "下载的设备配置内容：" + strJson);
			try {
				// An empty control.json skips parsing and the house table refresh, but the finally
				// block below still marks the step done and moves on to the scene step.
				if (!TextUtils.isEmpty(strJson)) {
					mProcessData.dealDevices(strJson);
					inflateHouseDB();
					if (SmartHomeSDK.getContext() != null) {
						// 通知界面设备更新
						Intent intent = new Intent("com.smarthome.downlaod.download.cfg_CONTROL");
						LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
					}
				}
			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				// This runs even when parsing failed and stopRun was called, so the scene step
				// always starts once control.json arrives. mControlCfgDownloadFlag must be set
				// before downLoadScene, because canDownloadRoom later requires it.
				mFiltTimer = true;
				mControlCfgDownloadFlag = true;
				downLoadScene();
				checkConfigDownloadState();
			}
		} else if ("ipc.json".equals(fileName)) {
			// 下载ipc.json文件成功
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "下载的监控的配置文件内容:" + strJson);
			try {
				mProcessData.dealMonitor(strJson);
			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				// The monitor flag, the monitor UI broadcast and the state check all sit in
				// finally, so they happen whether or not dealMonitor succeeded.
				mMonitorCfgDownloadFlag = true;
				Intent intent = new Intent("com.smarthome.REFLUSH_MONITOR_UI");
				LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
				checkConfigDownloadState();
			}
		} else if ("doorlock.json".equals(fileName)) {
			// 下载门锁配置文件成功
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "@@@下载门锁的配置文件内容:" + strJson);
			try {
				mProcessData.dealDoorLockRole(strJson);

			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				mDoorLockRoleCfgDownloadFlag = true;
				checkConfigDownloadState();
			}
		} else if ("doorlockcontrol.json".equals(fileName)) {
			// 下载门锁控制文件成功
			Log.d("DIGITALHOME_DOORLOCK", "@@@下载到门锁控制文件内容:" + strJson);
			try {
				// Unlike the other branches, this one sets no completion flag and calls neither
				// checkConfigDownloadState nor stopRun; a parse failure is only logged.
				DoorLockControlJsonUtil.DoorlockStateInit(strJson);

			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
			}
		} else if ("doorlocknote.json".equals(fileName)) {
			// 下载门铃消息
			try {
				mProcessData.dealDoorlockAleartMsg(strJson);

				if (SmartHomeSDK.getContext() != null) {
					Log.d("DIGITALHOME_DOORLOCK", "@@@send DOORLOCK_ALEART！");

					// 发送广播刷新界面
					Intent intent = new Intent("com.smarthome.control.doorlock.aleart");
					LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
					// 发送广播 --推送
					Intent mIntent = new Intent("com.smarthome.control.doorlock.aleart2");
					// Besides the local refresh, a second action is sent through
					// Context.sendBroadcast, which reaches receivers outside
					// LocalBroadcastManager.
					SmartHomeSDK.getContext().sendBroadcast(mIntent);
				}
			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				mDoorLockAleartCfgDownloadFlag = true;
				checkConfigDownloadState();
			}

		} else if ("room.json".equals(fileName)) {
			// 下载的房间配置
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "下载的房间配置类容：" + strJson);
			try {
				mProcessData.dealRoom(strJson);

				if (SmartHomeSDK.getContext() != null) {
					// 通知界面房间更新
					Intent intent = new Intent("com.smarthome.downlaod.download.cfg_ROOM");
					LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
				}
			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				mRoomCfgDownloadFlag = true;
				// roomDownloadOK is reported from finally, so the callback fires even if dealRoom
				// threw.
				if (mSyncCallback != null)
					mSyncCallback.roomDownloadOK();
				checkConfigDownloadState();
			}
		} else if ("scene.json".equals(fileName)) {
			// 下载scene.json文件成功
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "下载的场景的配置文件内容:" + strJson);
			try {
				mProcessData.dealScene(strJson, null);

				if (SmartHomeSDK.getContext() != null) {
					// 通知界面场景更新
					Intent intent = new Intent("com.smarthome.downlaod.download.cfg_SCENE");
					LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
				}
			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				mSceneCfgDownloadFlag = true;
				checkConfigDownloadState();
				// The scene flag is now set, so canDownloadRoom can pass its control-and-scene
				// check and request room.json.
				canDownloadRoom();
			}
		} else if ("security.json".equals(fileName)) {
			// 下载的安防设备配置文件
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "下载的安防设备类容：" + strJson);
			try {
				mProcessData.dealSecurityDevice(strJson);

				if (SmartHomeSDK.getContext() != null) {
					// 通知安防界面更新
					Intent intent = new Intent("com.smarthome.broadcast.ACTION.security");
					// 4096 marks this intent as coming from the security-device branch, against
					// 4097 from the alarm-list branch.
					intent.putExtra("security.type", 4096);
					LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
				}
			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				mSecurityDeviceCfgDownloadFlag = true;
				// The alarm list is read once its sensors are stored.
				canDownloadSecurityAlarm();
				checkConfigDownloadState();
			}
		} else if ("securitynote.json".equals(fileName)) {
			// 下载的安防报警列表文件
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "下载的安防报警列表文件：" + strJson);
			try {
				mProcessData.dealSecurityAlarm(strJson);

				if (SmartHomeSDK.getContext() != null) {
					// 通知安防界面更新
					Intent intent = new Intent("com.smarthome.broadcast.ACTION.security");
					intent.putExtra("security.type", 4097);
					LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
					// 发送广播 --推送
					long alarmCount = ServiceManager.getSecurityService().getNewAlarmMsgsCount();
					// The same intent, now carrying alarm.count, is also sent as a global
					// broadcast only when there are new alarm messages. With a count of 0, only
					// the local refresh goes out.
					if (alarmCount > 0) {
						intent.putExtra("alarm.count", alarmCount);
						SmartHomeSDK.getContext().sendBroadcast(intent);
					}
				}
			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				mSecurityAlermCfgDownloadFlag = true;
				checkConfigDownloadState();
			}
		} else if ("crontab.json".equals(fileName)) {
			// 下载的定时配置文件
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "下载的定时配置文件：" + strJson);
			try {
				mProcessData.dealCrontab(strJson);
			} catch (Exception e) {
				System.out.println("解析 " + fileName + " 文件异常.");
				e.printStackTrace();
				stopRun();
			} finally {
				mCrontabCfgDownloadFlag = true;
				checkConfigDownloadState();
			}

		}
	}

	// 处理版本控制文件
	private void processConfigFile(String strJson) {
		// A config.json that cannot be parsed stops the run before any other file is requested,
		// and it is reported to the callback as downloadTimeout.
		try {
			mProcessData.dealConfig(strJson);
		} catch (Exception e) {
			if (mSyncCallback != null) {
				mSyncCallback.downloadTimeout();
			}
			e.printStackTrace();
			stopRun();
			return;
		}

		// 判断是否需要清除数据库
		if (mProcessData.doControl()) {
			// When a control update is needed, the whole database is cleared and a new ProcessData
			// parses the same JSON again, so the do* checks below are answered by that new
			// instance. A failure here ends the run the same way as above.
			GreenDaoManager.clearDB();
			try {
				mProcessData = new ProcessData(SmartHomeSDK.getContext());
				mProcessData.dealConfig(strJson);
			} catch (Exception e) {
				if (mSyncCallback != null) {
					mSyncCallback.downloadTimeout();
				}
				e.printStackTrace();
				stopRun();
				return;
			}
		}

		// 开始下载各配置文件

		if (mProcessData.doControl()) {
			// 下载control.json文件
			FileDownloadCenter.getManager().downLoad("control.json", null, new DownloadNoticeCallBack() {
				@Override
				public void downloadComplete(final String fileName, final int state) {
					if (3 == state) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 解析该配置文件
								System.out.println("001 download control.json success...");
								processFile(fileName);
							}
						}).start();
					} else {
						/*
						 * 下载失败 停止运行
						 */
						System.out.println("001 download control.json failed...");
						stopRun();
						if (mSyncCallback != null)
							mSyncCallback.downloadFail(fileName);
					}
				}
			});
		} else {
			// control.json is not downloaded here. Devices come from stored data, and the same
			// follow-up step as after parsing then runs: scene download, which checks the room.
			readDeviceInfo();
			mControlCfgDownloadFlag = true;
			downLoadScene();
			checkConfigDownloadState();
		}

		/*
		 * 下载门锁配置文件
		 */
		Log.d("DIGITALHOME_DOORLOCK", "Before mProcessData.doDoorLock()");
		if (mProcessData.doDoorLock()) {
			FileDownloadCenter.getManager().downLoad("doorlock.json", null, new DownloadNoticeCallBack() {
				@Override
				public void downloadComplete(final String fileName, final int state) {
					if (3 == state) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 解析该配置文件
								System.out.println("002 download doorlock.json success...");
								processFile(fileName);
							}
						}).start();
					} else {
						// doorlock.json is optional: the run goes on without it, and its version is
						// not recorded, so the next sync asks for it again.
						System.out.println("002 download doorlock.json failed...");
						mProcessData.getVersion().remove("doorlock");
						mDoorLockRoleCfgDownloadFlag = true;
						checkConfigDownloadState();
					}
				}
			});
		} else {
			// When doorlock.json is not needed, the step is counted as done at once, so
			// checkConfigDownloadState still sees it finished.
			mDoorLockRoleCfgDownloadFlag = true;
			checkConfigDownloadState();
		}

		/*
		 * 下载门铃配置文件
		 */
		if (mProcessData.doDoorLockAleart()) {
			FileDownloadCenter.getManager().downLoad("doorlocknote.json", null, new DownloadNoticeCallBack() {
				@Override
				public void downloadComplete(final String fileName, final int state) {
					if (3 == state) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 解析该配置文件
								System.out.println("004 download doorlocknote.json success...");
								processFile(fileName);
							}
						}).start();
					} else {
						System.out.println("004 download doorlocknote.json failed...");
						// Same handling as doorlock.json: the doorlocknote version is dropped and
						// the step counted as done, so the run continues without it.
						mProcessData.getVersion().remove("doorlocknote");
						mDoorLockAleartCfgDownloadFlag = true;
						checkConfigDownloadState();
					}
				}
			});
		} else {
			mDoorLockAleartCfgDownloadFlag = true;
			checkConfigDownloadState();
		}

		/*
		 * 下载监控配置文件
		 */
		if (mProcessData.doMonitor()) {
			DaoSession mDaoSession = GreenDaoManager.getDaoSession();
			// With no DAO session, the monitor step reports failure and returns from
			// processConfigFile, so the security-device and crontab steps below are never started.
			// The crontab and scene steps, by contrast, only report failure.
			if (mDaoSession == null) {
				if (mSyncCallback != null)
					mSyncCallback.downloadFail("ipc.json");
				return;
			}
			FileDownloadCenter.getManager().downLoad("ipc.json", null, new DownloadNoticeCallBack() {
				@Override
				public void downloadComplete(final String fileName, final int state) {
					if (3 == state) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 解析该配置文件
								System.out.println("005 download ipc.json success...");
								processFile(fileName);
							}
						}).start();
					} else {
						/*
						 * 下载失败 停止运行
						 */
						System.out.println("005 download ipc.json failed...");
						stopRun();
						if (mSyncCallback != null)
							mSyncCallback.downloadFail(fileName);
					}
				}
			});
		} else {
			// Monitor data is loaded from what is already stored instead of from a new ipc.json.
			mProcessData.getMonitorData();
			mMonitorCfgDownloadFlag = true;
			checkConfigDownloadState();
		}

		/*
		 * 下载安防设备配置文件
		 */
		if (mProcessData.doSecurityDevice()) {
			FileDownloadCenter.getManager().downLoad("security.json", null, new DownloadNoticeCallBack() {
				@Override
				public void downloadComplete(final String fileName, final int state) {
					if (3 == state) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 解析该配置文件
								System.out.println("006 download security.json success...");
								processFile(fileName);
							}
						}).start();
					} else {
						/*
						 * 下载失败 停止运行
						 */
						System.out.println("006 download security.json failed...");
						stopRun();
						if (mSyncCallback != null)
							mSyncCallback.downloadFail(fileName);
					}
				}
			});
		} else {
			mProcessData.getSecurityDeviceData();
			mSecurityDeviceCfgDownloadFlag = true;
			// securitynote.json is requested even when security.json was not, since
			// canDownloadSecurityAlarm has no version check of its own.
			canDownloadSecurityAlarm();
			checkConfigDownloadState();
			// configDownloadComplete is called here without waiting for the alarm list. It is
			// called again at the end of the crontab step when crontab.json is not downloaded.
			configDownloadComplete();
		}

		/*
		 * 下载定时配置文件
		 */
		if (mProcessData.doCrontab()) {
			DaoSession mDaoSession = GreenDaoManager.getDaoSession();
			// Unlike the monitor step, a missing session here reports failure without returning or
			// stopping the run, and mCrontabCfgDownloadFlag stays unset.
			if (mDaoSession == null) {
				if (mSyncCallback != null)
					mSyncCallback.downloadFail("crontab.json");
			} else {
				FileDownloadCenter.getManager().downLoad("crontab.json", null, new DownloadNoticeCallBack() {
					@Override
					public void downloadComplete(final String fileName, final int state) {
						if (3 == state) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 解析该配置文件
									System.out.println("007 download crontab.json success...");
									processFile(fileName);
								}
							}).start();
						} else {
							/*
							 * 下载失败 停止运行
							 */
							System.out.println("007 download crontab.json failed...");
							stopRun();
							if (mSyncCallback != null)
								mSyncCallback.downloadFail(fileName);
						}
					}
				});
			}
		} else {
			mCrontabCfgDownloadFlag = true;
			// 把之前下载解析过的定时文件取出来重新解析入数据库
			try {
				// The crontab file kept from an earlier sync is parsed again into the database.
				// Only a JSONException is caught, and the flag was set before this attempt,
				// whatever it yields.
				String content = FileUtil.readFile(SystemConst.SYSTEM_FILES_PATH + File.separator + "crontab.json");
				mProcessData.dealCrontab(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			configDownloadComplete();
		}
	}

	/**
	 * 下载场景文件
	 */
	private void downLoadScene() {
		// Reached only after mControlCfgDownloadFlag is set, either from the control.json branch
		// or when control.json is skipped.
		if (mProcessData.doScene()) {
			DaoSession mDaoSession = GreenDaoManager.getDaoSession();
			// A missing DAO session reports failure but never sets mSceneCfgDownloadFlag, so the
			// room step is not reached from this path.
			if (mDaoSession == null) {
				if (mSyncCallback != null)
					mSyncCallback.downloadFail("scene.json");
			} else {
				System.out.println("开始下载scene.json文件。。。。");
				FileDownloadCenter.getManager().downLoad("scene.json", null, new DownloadNoticeCallBack() {

					@Override
					public void downloadComplete(final String fileName, int state) {
						if (3 == state) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 解析该配置文件
									System.out.println("008 download scene.json success...");
									processFile(fileName);
								}
							}).start();
						} else {
							/*
							 * 下载失败 停止运行
							 */
							System.out.println("008 download scene.json failed...");
							stopRun();
							if (mSyncCallback != null)
								mSyncCallback.downloadFail(fileName);
						}
					}
				});
			}
		} else {
			// Stored scenes are loaded instead, and the room step is then tried directly, as the
			// scene.json branch does after parsing.
			mProcessData.getSceneData();
			mSceneCfgDownloadFlag = true;
			checkConfigDownloadState();
			canDownloadRoom();
		}
	}

	/**
	 * 下载房间配置文件
	 */
	private void canDownloadRoom() {
		// Both callers arrive here at the end of the scene step. The guard also requires the
		// control flag, and when either flag is false the call does nothing.
		if (mControlCfgDownloadFlag && mSceneCfgDownloadFlag) {
			if (mProcessData.doRoom()) {
				DaoSession mDaoSession = GreenDaoManager.getDaoSession();
				if (mDaoSession == null) {
					if (mSyncCallback != null)
						mSyncCallback.downloadFail("room.json");
				} else {
					FileDownloadCenter.getManager().downLoad("room.json", null, new DownloadNoticeCallBack() {

						@Override
						public void downloadComplete(final String fileName, int state) {
							if (3 == state) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										// 解析该配置文件
										System.out.println("009 download room.json success...");
										processFile(fileName);
									}
								}).start();
							} else {
								/*
								 * 下载失败 停止运行
								 */
								System.out.println("009 download room.json failed...");
								stopRun();
								if (mSyncCallback != null)
									mSyncCallback.downloadFail(fileName);
							}
						}
					});
				}
			} else {
				// With no room update, stored rooms are loaded and roomDownloadOK is still
				// reported, so the callback gets the same signal whether or not room.json was
				// fetched.
				mProcessData.getRoomData();
				mRoomCfgDownloadFlag = true;
				if (mSyncCallback != null)
					mSyncCallback.roomDownloadOK();
				checkConfigDownloadState();
			}
		}
	}

	/**
	 * 开始下载安防报警消息文件
	 */
	private void canDownloadSecurityAlarm() {
		// This always downloads, because no do* check guards the alarm list. A failed download
		// stops the run and reports securitynote.json to the callback.
		FileDownloadCenter.getManager().downLoad("securitynote.json", null, new DownloadNoticeCallBack() {
			@Override
			public void downloadComplete(final String fileName, final int state) {
				if (3 == state) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 解析该配置文件
							System.out.println("010 download securitynote.json success...");
							processFile(fileName);
						}
					}).start();
				} else {
					/*
					 * 下载失败 停止运行
					 */
					System.out.println("010 download securitynote.json failed...");
					stopRun();
					if (mSyncCallback != null)
						mSyncCallback.downloadFail(fileName);
				}
			}
		});
	}

	/**
	 * 初始化数据库房型表
	 */
	private void inflateHouseDB() {
		// Called only from the control.json branch after dealDevices, so the device list here
		// reflects the control.json just processed.
		IDeviceService mDeviceService = ServiceManager.getDeviceService();
		List<SmartControlDevice> devices = mDeviceService.getAllDevice();
		if (devices != null) {
			Log.d("DIGITALHOME_HOUSE", "正在填充房型数据库,所有设备 count = " + devices.size());
			IHouseService mHouseService = ServiceManager.getHouseService();
			List<HouseDeviceConfig> existDeivceConfigs = mHouseService.getAllDeviceConfigs();
			// Only the first stored config's sn is compared, so all rows are taken to belong to
			// one gateway. Example: stored sn A, current sn B: the house table and every device
			// position are deleted, the loop below finds no config by name, and every device is
			// re-added with bounds of -1.
			if (existDeivceConfigs != null && existDeivceConfigs.size() > 0) {
				String existSn = existDeivceConfigs.get(0).getSn();
				if (!Configuration.getConfiguration().getSn().equals(existSn)) {
					// 换网关了，数据库中的sn与当前的sn不同，删除整个房型表和设备位置表
					Log.d("DIGITALHOME_HOUSE", "已经切换到新网关，清除房型数据库！！");
					ServiceManager.getHouseService().deleteAllHouse();
					ServiceManager.getHouseService().deleteAllDeviceConfigs();
				} else {
					// 网关未变化
					Log.d("DIGITALHOME_HOUSE", "没有切换网关，正在过滤不存在的设备！！");
					// Same gateway: a stored position is dropped when its device link is gone or
					// the device service no longer finds that device name.
					for (int i = 0; i < existDeivceConfigs.size(); i++) {
						SmartControlDevice device = existDeivceConfigs.get(i).getDevice();
						if (device == null) {
							mHouseService.deleteDevice(existDeivceConfigs.get(i));
						} else {
							if (mDeviceService.getDevice(device.getName()) == null) {
								// 新更新下来的配置文件中找不到已存在的这个设备，则删除已存储的位置信息
								mHouseService.deleteDevice(existDeivceConfigs.get(i));
							}
						}
					}
				}
			} else {
				Log.d("DIGITALHOME_HOUSE", "还没有房型数据！");
			}
			for (int i = 0; i < devices.size(); i++) {
				SmartControlDevice device = devices.get(i);
				// Devices whose property equals "I/O输入" are left out of the house table entirely,
				// both for adding and for updating.
				if ("I/O输入".equals(device.getProperty())) {
					// 过滤掉I/O输入的设备,不需要显示
					continue;
				}
				HouseDeviceConfig deviceConfig = mHouseService.getDeviceByName(device.getName());

				// An existing row keeps its left, top, right, bottom and house; only its device
				// object is replaced.
				if (deviceConfig != null) {
					// 数据库中已存在该设备，只更新设备信息，不改变位置
					deviceConfig.setDevice(device);
					mHouseService.updateDevice(deviceConfig);
				} else {
					// 新增设备，没有位置信息
					HouseDeviceConfig newDeviceConfig = new HouseDeviceConfig();
					newDeviceConfig.setDevice(device);
					// -1 on every side with no house stands for a device not placed yet. The row
					// is tagged with the current sn, which the gateway comparison above reads on
					// the next sync.
					newDeviceConfig.setLeft(-1);
					newDeviceConfig.setTop(-1);
					newDeviceConfig.setRight(-1);
					newDeviceConfig.setBottom(-1);
					newDeviceConfig.setHouse(null);
					String mac = Configuration.getConfiguration().getSn();
					newDeviceConfig.setSn(mac);
					mHouseService.addDevice(newDeviceConfig);
				}
			}
			Log.d("DIGITALHOME_HOUSE", "房型数据库初始化填充完成！count = " + mHouseService.getAllDeviceConfigs().size());
		} else
			Log.w("DIGITALHOME_HOUSE", "正在填充房型数据库,查询所有设备失败,无法填充");
	}
}
