/*
 * Base for upload tasks: it holds the task name, local file path, state, progress flag, a state
 * and progress callback and a notice callback. A timeout that fires while the callback is
 * registered sets state 4 and calls uploadState. destory clears both callbacks and cancels the
 * timer.
 */
package com.smarthome.core.filetransfer;

public class AbsFileUploadAction extends AbsTimmerAction implements IFileUploadAction {
	// 任务名称
	protected String mTaskName = null;
	// 上传的本地文件地址
	protected String mLocalFilePath = null;
	// 任务执行状态
	protected int mSate = 0;
	// 是否上报上传进度
	protected boolean mHasProgress = false;
	// 上传回调函数
	protected UploadFileCallBack mCallBack = null;
	// 不管是上传成功还是失败的回调函数
	protected UploadNoticeCallback mNoticeCallback;

	public AbsFileUploadAction(String taskName) {
		mTaskName = taskName;
	}

	/**
	 * The second argument is stored as the local file path.
	 */
	public AbsFileUploadAction(String taskName, String url) {
		mTaskName = taskName;
		mLocalFilePath = url;
	}

	@Override
	public int run() {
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
	public void destory() {
		mCallBack = null;
		mNoticeCallback = null;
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

	@Override
	public void registerUploadFileCallBack(UploadFileCallBack callBack) {
		mCallBack = callBack;
	}
	
	@Override
	public void setNoticeCallback(UploadNoticeCallback callback) {
		mNoticeCallback = callback;
	}
	
	@Override
	public UploadNoticeCallback getNoticeCallback() {
		return mNoticeCallback;
	}
	
	/**
	 * Runs on the timer thread; without a registered callback nothing happens.
	 */
	@Override
	protected void processTimeOut() {
		if(mCallBack != null){
			mSate = 4;
			mCallBack.uploadState(this);
		}
	}

}
