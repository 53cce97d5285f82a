/*
 * Tracks file downloads and uploads as task objects keyed by name, building HTTP or XMPP task
 * classes according to the configured net type (1 or 2). Completion or timeout of a started task
 * goes to processFile or processUploadFile, which notify the caller's notice callback, destroy the
 * task and drop it from its map. Progress becomes an Android broadcast, but only for tasks that
 * asked for progress. XMPP transfers report by file name through the FileTransferCallBack objects,
 * which look the task up in the maps. One shared instance is used; destory clears it so getManager
 * builds a fresh one.
 */
package com.smarthome.core.filetransfer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.config.SystemConst;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.jivesoftware.smackx.filetransfer.FileTransfer.Status;
import org.jivesoftware.smackx.filetransfer.FileTransferCallBack;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;

public class FileDownloadCenter {
	private static FileDownloadCenter instance = new FileDownloadCenter();
	/**
	 * Running downloads, keyed by the file name passed to downLoad, so a name has at most one task
	 * at a time. The synchronized wrapper keeps single get, put and remove calls from the timer
	 * thread and from callers from interleaving.
	 */
	private final Map<String,IFileDownloadAction> mDownloadActions = Collections.synchronizedMap(new HashMap<String,IFileDownloadAction>());
	/**
	 * Running uploads, keyed by the remote path given to uploadFile. That path is also each upload
	 * task's name, which lets processUploadFile remove an entry by task name.
	 */
	private final Map<String,IFileUploadAction> mUploadActions = Collections.synchronizedMap(new HashMap<String,IFileUploadAction>());
	/**
	 * Taken once when the instance is built; used only to send progress broadcasts.
	 */
	private Context mContext = SmartHomeSDK.getContext();
	/**
	 * Only stored and returned by this class.
	 */
	private FTPClient ftpClient;
	/**
	 * Handed to each XMPP upload task when it is created; it stays null until
	 * setFileTransferManager is called.
	 */
	private FileTransferManager fileTransferManager = null;

	/**
	 * Only stored and returned by this class.
	 */
	private String xmppTo = null;
	
	/**
	 * Registered on every download task. Both timeouts and task completions arrive at
	 * downloadComplete, which passes them to processFile.
	 */
	private final DownloadCallBack mDownloadCallBack = new DownloadCallBack(){

		@Override
		public void downloadComplete(IFileDownloadAction downloadAction) {
			if(downloadAction != null){
				processFile(downloadAction);
			}
		}

		@Override
		public void progress(IFileDownloadAction downloadAction,
				int pro) {
			if(downloadAction != null){
				downloadProgress(downloadAction,pro);
			}
		}
		
	};
	
	/**
	 * Maps XMPP transfer statuses for downloads onto task states. Error, refused and cancelled end
	 * the task as failed, and complete ends it as successful, both through processFile. The four
	 * in-progress and negotiating statuses only mark the task running, and any other status leaves
	 * it untouched.
	 */
	private final FileTransferCallBack mXMPPDownloadCallBack = new FileTransferCallBack(){
		@Override
		public int fileTransComplete(String fileName, long size, Status status) {
			Log.d("DIGITALHOME_DOWNLOAD","fileName:" + fileName +",state:" + status);
			// The lookup is by the transferred file name, so the transfer must use the name the
			// task was registered under in downLoad; when no task matches, the received file is
			// deleted from the system files directory.
			IFileDownloadAction downloadAction = mDownloadActions.get(fileName);
			if(downloadAction != null){
				if(status == Status.error || status == Status.refused || status == Status.cancelled){
					downloadAction.setTaskState(IFileDownloadAction.RUN_STATE_FAIL);
					processFile(downloadAction);
				}else if(status == Status.complete){
					downloadAction.setTaskState(IFileDownloadAction.RUN_STATE_SUCCESS);
					// 下载完成
					processFile(downloadAction);
				}else if(status == Status.in_progress || status == Status.negotiating_transfer ||
						status == Status.negotiating_stream || status == Status.negotiated){
					downloadAction.setTaskState(IFileDownloadAction.RUN_STATE_RUN);
				}
			}else{
				// 下载任务可能被取消
				deleteFile(fileName);
			}
			
			return 0;
		}

		@Override
		public void progress(String fileName, int pro) {
			Log.d("DIGITALHOME_DOWNLOAD","下载文件进度：" + pro);
			
			// Progress for unknown names is dropped; downloadProgress then also checks the task's
			// progress flag.
			IFileDownloadAction downloadAction = mDownloadActions.get(fileName);
			if(downloadAction != null){
				downloadProgress(downloadAction,pro);
			}
		}
		
	};
	
	/**
	 * Registered on every upload task; uploadState is reached both from task completion and from
	 * the 30-second timeout, which sets state 4.
	 */
	private UploadFileCallBack mUploadCallback = new UploadFileCallBack() {
		
		@Override
		public void uploadState(IFileUploadAction uploadAction) {
			if(uploadAction != null){
				// 处理文件上传
				processUploadFile(uploadAction);
			}
		}
		
		@Override
		public void uploadProgress(IFileUploadAction downloadAction, int pro) {
			if(downloadAction != null){
				uploadFileProgress(downloadAction,pro);
			}
		}
	};
	
	/**
	 * Uses the same status mapping as the download callback, but for uploads; a status for an
	 * unknown remote path is ignored and no local file is deleted.
	 */
	private FileTransferCallBack mXmppUploadCallback = new FileTransferCallBack(){
		@Override
		public int fileTransComplete(String fileName, long size, Status status) {
			Log.d("DIGITALHOME_DOWNLOAD","上传文件:" +fileName + ",状态:" +status);
			IFileUploadAction uploadAction = mUploadActions.get(fileName);
			if(uploadAction != null){
				if(status == Status.error || status == Status.refused || status == Status.cancelled){
					uploadAction.setTaskState(IFileUploadAction.RUN_STATE_FAIL);
					processUploadFile(uploadAction);
				}else if(status == Status.complete){
					uploadAction.setTaskState(IFileUploadAction.RUN_STATE_SUCCESS);
					// 上传完成
					processUploadFile(uploadAction);
				}else if(status == Status.in_progress || status == Status.negotiating_transfer ||
						status == Status.negotiating_stream || status == Status.negotiated){
					uploadAction.setTaskState(IFileUploadAction.RUN_STATE_RUN);
				}
			}
			
			return 0;
		}

		@Override
		public void progress(String fileName, int pro) {
			IFileUploadAction uploadAction = mUploadActions.get(fileName);
			if(uploadAction != null){
				uploadFileProgress(uploadAction,pro);
			}
		}
		
	};
	
	private FileDownloadCenter(){
		
	}
	
	/**
	 * Creates the instance again on demand after destory has set it to null.
	 */
	public static FileDownloadCenter getManager(){
		if(instance == null){
			instance = new FileDownloadCenter();
		}
		
		return instance;
	}
	
	public void init(){
		if(Configuration.getConfiguration().getNetType() == 1){
		}else if(Configuration.getConfiguration().getNetType() == 2){
		}
	}
	
	/**
	 * Starts a download without progress broadcasts.
	 */
	public int downLoad(String fileName,String url, DownloadNoticeCallBack downloadNoticeCallBack){
		return downLoad(fileName,url,false,downloadNoticeCallBack);
	}
	
	/**
	 * An existing task for the same name is reused: only its progress flag is updated and it is
	 * run again, and the notice callback passed in this call is not registered on it, so the first
	 * caller's callback is the one notified. A new task is built per net type: 1 makes an
	 * HttpDownloadAction, with or without a URL, and 2 makes an XMPPDownloadAction whose command
	 * is chosen from the file name. The task is stored before run, so a completion reported during
	 * run finds it instead of deleting the file. Always returns 0.
	 */
	public int downLoad(String fileName,String url,boolean hasProgress, DownloadNoticeCallBack downloadNoticeCallBack){
		Log.d("DIGITALHOME_DOORLOCK", "downLoad fileName = " + fileName);
		IFileDownloadAction downloadAction = mDownloadActions.get(fileName);
		if(downloadAction == null){
			if(Configuration.getConfiguration().getNetType() == 1){
				if(url == null){
					downloadAction = new HttpDownloadAction(fileName);
				}else{
					downloadAction = new HttpDownloadAction(fileName,url);
				}
				downloadAction.registerDownlaodCallback(mDownloadCallBack);
				downloadAction.registerDownloadNoticeCallBack(downloadNoticeCallBack);
			}else if(Configuration.getConfiguration().getNetType() == 2){
				String downloadCMD = null;
				// Each known configuration file name maps to its own command, "shm" maps to the
				// all-configuration command, and any other name goes to getOtherFile with the name
				// itself; for example, "room.json" selects getRoomCfg.
				if("config.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getVersionCfg();
				}else if("control.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getControlCfg();
				}else if("ipc.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getMonitorCfg();
				}else if("room.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getRoomCfg();
				}else if("scene.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getSceneCfg();
				}else if("security.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getSecurityDeviceCfg();
				}else if("securitynote.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getSecurityAlermCfg();
				}else if("doorlock.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getDoorLockCfg();
				}else if("doorlocknote.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getDoorLockAlarmCfg();
				}else if("doorlockcontrol.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getDoorLockControlCfg();
				}else if("shm".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getAllCfg();
				}else if("crontab.json".equals(fileName)){
					downloadCMD = XMPPFileDownloadCMD.getTimerCfg();
				}else{
					downloadCMD = XMPPFileDownloadCMD.getOtherFile(fileName);
				}
				if(downloadCMD != null){
					downloadAction = new XMPPDownloadAction(fileName,downloadCMD);
				}
				downloadAction.registerDownlaodCallback(mDownloadCallBack);
				downloadAction.registerDownloadNoticeCallBack(downloadNoticeCallBack);
			}
			Log.d("DIGITALHOME_DOWNLOAD","添加下载任务：" + fileName);
		}else{
			Log.d("DIGITALHOME_DOWNLOAD","下载任务已经存在：" + fileName + ",state:" + downloadAction.getTaskState());
		}
		downloadAction.setHasProgress(hasProgress);
		mDownloadActions.put(fileName, downloadAction);
		downloadAction.run();
		return 0;
	}
	
	/**
	 * Calls the notice callback of the task registered under the same name, passing the state of
	 * the finished action (for example 4 after a timeout). If no task is registered under that
	 * name, the file is treated as unwanted and deleted. The action is then destroyed, which
	 * cancels its timer and clears its callback, and removed from the map, so a later status for
	 * that name finds no task.
	 */
	private void processFile(IFileDownloadAction downloadAction){
		if(downloadAction != null){
			Log.d("DIGITALHOME_DOWNLOAD","接收到文件：" + downloadAction.getTaskName() + ",状态 " + downloadAction.getTaskState());
			IFileDownloadAction pre = mDownloadActions.get(downloadAction.getTaskName());
			if(pre != null){
				pre.getDownloadNoticeCallBack().downloadComplete(downloadAction.getTaskName(),downloadAction.getTaskState());
			}else{
				Log.d("DIGITALHOME_DOWNLOAD","接收到无用文件：" + downloadAction.getTaskName() + ", 删除！");
				deleteFile(downloadAction.getTaskName());
			}
			downloadAction.destory();
			mDownloadActions.remove(downloadAction.getTaskName());
		}
	}
	
	/**
	 * Broadcasts only when the task asked for progress and is still registered; receivers get the
	 * task name under "name" and the reported value under "progress".
	 */
	private void downloadProgress(IFileDownloadAction downloadAction,int pro){
		if(downloadAction != null && downloadAction.isHasProgress()){
			IFileDownloadAction pre = mDownloadActions.get(downloadAction.getTaskName());
			if(pre!= null){
				Intent intent = new Intent("com.smarthome.downlaod.download.download_file_progress");
				intent.putExtra("name", downloadAction.getTaskName());
				intent.putExtra("progress", pro);
				mContext.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Resolves the name relative to SystemConst.SYSTEM_FILES_PATH. Null or empty names and missing
	 * files are skipped, and the result of delete is not checked.
	 */
	private void deleteFile(String filePath){
		if(filePath != null && filePath.length() > 0){
			File file = new File(SystemConst.SYSTEM_FILES_PATH + File.separator + filePath);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	/**
	 * Unlike downLoad, an existing upload for the same remote path is not restarted; its current
	 * state is returned instead of 0. A new task is built per net type, given the center's
	 * callback and the progress flag, stored, and then run. The XMPP task also receives
	 * fileTransferManager and the XMPP upload callback.
	 */
	public int uploadFile(String remotePath,String localPath,boolean hasProgress,UploadNoticeCallback noticeCallback){
		Log.d("DIGITALHOME_DOWNLOAD","添加上传任务：" + remotePath);
		IFileUploadAction uploadAction = mUploadActions.get(remotePath);
		if(uploadAction == null){
			Log.d("DIGITALHOME_DOWNLOAD","开始上传任务：" + remotePath);
			if(Configuration.getConfiguration().getNetType() == 1){
				uploadAction = new HttpUploadAction(remotePath,localPath);
				uploadAction.setNoticeCallback(noticeCallback);
			}else if(Configuration.getConfiguration().getNetType() == 2){
				uploadAction = new XMPPUploadAction(remotePath,localPath,
						fileTransferManager,mXmppUploadCallback);
				uploadAction.setNoticeCallback(noticeCallback);
			}
			uploadAction.registerUploadFileCallBack(mUploadCallback);
			uploadAction.setHasProgress(hasProgress);
			mUploadActions.put(remotePath, uploadAction);
			uploadAction.run();
		}else{
			Log.d("DIGITALHOME_DOWNLOAD","上传任务【" + remotePath + "】存在，任务状态:" + uploadAction.getTaskState());
			return uploadAction.getTaskState();
		}
		return 0;
	}
	
	/**
	 * State 4 reports failure, and state 3 reports success along with that state; any other state
	 * sends no notice. The notice callback is read before destory because destory clears it on the
	 * task. The task is then removed by its name, which is the remote path it was stored under.
	 */
	private void processUploadFile(IFileUploadAction uploadAction){
		if(uploadAction != null){
			Log.d("DIGITALHOME_DOWNLOAD","上传任务：【" + uploadAction.getTaskName() + "】, 删除！");
			UploadNoticeCallback noticeCallback = uploadAction.getNoticeCallback();
			if(noticeCallback != null){
				if(uploadAction.getTaskState() == 4){
					noticeCallback.onUploadFail(uploadAction.getTaskName());
				}else if(uploadAction.getTaskState() == 3){
					noticeCallback.onUploadSuccess(uploadAction.getTaskName(), uploadAction.getTaskState());
				}
			}
			uploadAction.destory();
			mUploadActions.remove(uploadAction.getTaskName());
		}
	}
	
	/**
	 * Mirrors downloadProgress for uploads, using its own broadcast action.
	 */
	private void uploadFileProgress(IFileUploadAction downloadAction,int pro){
		Log.d("DIGITALHOME_DOWNLOAD","上传文件：" +downloadAction.getTaskName() + ",进度 " + pro);
		if(downloadAction != null && downloadAction.isHasProgress()){
			IFileUploadAction pre = mUploadActions.get(downloadAction.getTaskName());
			if(pre!= null){
				Intent intent = new Intent("com.smarthome.upload.upload_file_progress");
				intent.putExtra("name", downloadAction.getTaskName());
				intent.putExtra("progress", pro);
				mContext.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Drops the shared instance; the tasks and callbacks held by the old instance are not
	 * destroyed here.
	 */
	public static void destory(){
		instance = null;
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	public void setFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	public FileTransferCallBack getmXMPPDownloadCallBack() {
		return mXMPPDownloadCallBack;
	}


	public void setFileTransferManager(FileTransferManager fm) {
		this.fileTransferManager = fm;
	}

	public String getXmppTo() {
		return xmppTo;
	}

	public void setXmppTo(String xmppTo) {
		this.xmppTo = xmppTo;
	}
	
}
