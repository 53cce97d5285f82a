/*
 * Contract for download actions: run() starts a task whose state moves through the RUN_STATE
 * values, with callbacks for completion and notices.
 */
package com.smarthome.core.filetransfer;

public interface IFileDownloadAction {
	/**
	 * The shown actions set 2 while working, then 3 on success or 4 on failure.
	 */
	public final static int RUN_STATE_INIT = 0;//初始状态
	public final static int RUN_STATE_QUEUE = 1;//正在队列中
	public final static int RUN_STATE_RUN = 2;//正在运行
	public final static int RUN_STATE_SUCCESS = 3;//成功
	public final static int RUN_STATE_FAIL = 4;//失败
	
	public final static int DOWNLAOD_TYPE_HTTP = 0;//http引擎下载
	public final static int DOWNLAOD_TYPE_XMPP = 1;//XMPP下载
	/**
	 * FtpDownloadAction and HttpDownloadAction return the superclass's value from run(); the
	 * transfer itself finishes later on its own thread.
	 */
	public int run();
	public void setTaskState(int taskState);
	public int getTaskState();
	public void destory();
	public String getTaskName();
	public void registerDownlaodCallback(DownloadCallBack downlaodCallback);
	public void registerDownloadNoticeCallBack(DownloadNoticeCallBack downloadNoticeCallBack);
	public DownloadNoticeCallBack getDownloadNoticeCallBack();
	public boolean isHasProgress();
	public void setHasProgress(boolean hasProgress);
	
}
