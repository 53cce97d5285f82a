/*
 * Adapts FtpClientDownload to the AbsFileDownloadAction task model. run() starts a download thread
 * for mTaskName using the FTP client currently held by FileDownloadCenter. The inner callback
 * turns the thread's results into task states and DownloadCallBack notifications. The
 * constructors' url goes to the superclass, while the FTP transfer is given only the task name.
 */
package com.smarthome.core.filetransfer;

import android.util.Log;

import com.smarthome.core.config.Configuration;

/**
 * FTP下载类
 * 
 */
public class FtpDownloadAction extends AbsFileDownloadAction {

	private FtpClientDownload mFtpClientDownload = null;

	public FtpDownloadAction(String taskName, String url,
			DownloadCallBack downCallBack) {
		super(taskName, url);
		mCallBack = downCallBack;
	}

	/**
	 * Builds a default URL from the gateway IP on port 80, the config folder and the raw task
	 * name; FtpClientDownload never sees it.
	 */
	public FtpDownloadAction(String taskName, DownloadCallBack downCallBack) {
		super(
				taskName,
				"http://"
						+ Configuration.getConfiguration().getGatewayIP()
						+ ":80"
						+ "/digitalhomephonev2/configfile/" + taskName);
		mCallBack = downCallBack;
	}

	@Override
	public int run() {
		Log.d("DIGITALHOME_DOWNLOAD", "ftp \u4e0b\u8f7d\u6587\u4ef6\uff1a" + mTaskName);
		// A fresh thread is made on every run(); the shared client may be null or disconnected
		// here, and the thread then connects itself.
		mFtpClientDownload = new FtpClientDownload(FileDownloadCenter
				.getManager().getFtpClient(), mTaskName, mFtpResposeCallBack);
		mFtpClientDownload.start();
		return super.run();
	}

	/**
	 * Runs on the download thread. error() sets state 4 and returnFile() sets state 3, each
	 * followed by downloadComplete; process and handle do nothing.
	 */
	private final FtpResposeCallBack mFtpResposeCallBack = new FtpResposeCallBack() {

		@Override
		public void process(String content) {
		}

		@Override
		public void handle(String content) {
		}

		@Override
		public void error() {
			setTaskState(RUN_STATE_FAIL);
			if (mCallBack != null) {
				mCallBack.downloadComplete(FtpDownloadAction.this);
			}
		}

		@Override
		public void returnFile(String fileName, String path) {
			setTaskState(RUN_STATE_SUCCESS);
			if (mCallBack != null) {
				mCallBack.downloadComplete(FtpDownloadAction.this);
			}
		}

		@Override
		public void progress(String fileName, int pro) {
			if (mCallBack != null) {
				mCallBack.progress(FtpDownloadAction.this, pro);
			}
		}
	};
}
