/*
 * Contract for DoorLockRole records: save, look up by role, list, update and reload. Two
 * syncToGateway overloads exist: one takes a role list and reports through OnSyncListener, the
 * other reports through UploadNoticeCallback.
 */
package com.smarthome.services;

import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.model.DoorLockRole;

import java.util.List;

public interface IDoorlockService {

	public DoorLockRole save(DoorLockRole doorLockRole);

	public DoorLockRole getDoorLockRoleByRole(String role);
	
	public List<DoorLockRole> getAll();

	public DoorLockRole update(DoorLockRole doorLockRole);

	public void reload();

	public void syncToGateway(OnSyncListener l, List<DoorLockRole> list);

	public void syncToGateway(UploadNoticeCallback cb);

	/**
	 * 
	 * 功能描述：与网关同步的事件响应接口
	 */
	public static interface OnSyncListener {
		/**
		 * 
		 * 功能描述：同步中,界面可以展示同步的进度
		 * <p>
		 * 
		 */
		public void onSyncing();

		/**
		 * 
		 * 功能描述：同步成功
		 * <p>
		 * 
		 */
		public void onSuccess();

		/**
		 * 
		 * 功能描述：同步失败
		 * <p>
		 * 
		 */
		public void onFail();
	}
}
