/*
 * Base for download tasks: it holds the task name, URL, state, progress flag and two callbacks,
 * and arms a 30-second timeout when run. If the timeout fires while a callback is registered, the
 * task sets state 4 and reports completion through that callback. destory clears the callback and
 * cancels the timer, so a task destroyed before the timeout fires produces no timeout report.
 */
package com.smarthome.core.filetransfer;

import android.util.Log;

public class AbsFileDownloadAction extends AbsTimmerAction implements IFileDownloadAction{
	// 任务名称，就是下载后保存的名称
	protected String mTaskName = null;
	// 下载的URL地址
	protected String mUrl = null;
	// 任务执行状态
	protected int mSate= 0;
	// 下载任务回调对象
	protected DownloadCallBack mCallBack = null;
	// 是否上报下载进度
	protected boolean mHasProgress = false;
	protected DownloadNoticeCallBack mDownloadNoticeCallBack = null;
	
	public AbsFileDownloadAction(String taskName){
		mTaskName = taskName;
	}
	
	public AbsFileDownloadAction(String taskName, String url){
		mTaskName = taskName;
		mUrl = url;
	}
	
	@Override
	public int run() {
		Log.d("DIGITALHOME_DOWNLOAD","下载任务定时开始：" + mTaskName);
		creatTimer();
		return mSate;
	}

	@Override
	public String getTaskName() {
		return mTaskName;
	}

	@Override
	public int getTaskState() {
		return mSate;
	}

	@Override
	public void registerDownlaodCallback(DownloadCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void registerDownloadNoticeCallBack(DownloadNoticeCallBack callBack){
		mDownloadNoticeCallBack = callBack;
	}
	
	@Override
	public DownloadNoticeCallBack getDownloadNoticeCallBack() {
		return mDownloadNoticeCallBack;
	}
	
	@Override
	public void destory() {
		// The elapsed time is measured from mStartTime, which creatTimer sets.
		Log.d("DIGITALHOME_DOWNLOAD","销毁任务：" + mTaskName + ",任务执行时间：" + (System.currentTimeMillis() - mStartTime));
		mCallBack = null;
		removeTimer();
	}

	@Override
	public void setTaskState(int state) {
		mSate = state;
	}

	@Override
	public boolean isHasProgress() {
		return mHasProgress;
	}

	@Override
	public void setHasProgress(boolean hasProgress) {
		mHasProgress = hasProgress;
	}

	/**
	 * Runs on the timer thread after 30 seconds. With no registered callback the timeout is
	 * ignored and the state is left unchanged.
	 */
	@Override
	protected void processTimeOut() {
		if(mCallBack != null){
			mSate = 4;
			mCallBack.downloadComplete(this);
		}
	}
	
}
