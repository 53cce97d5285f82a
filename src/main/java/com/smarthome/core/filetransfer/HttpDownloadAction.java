package com.smarthome.core.filetransfer;

import com.smarthome.core.config.Configuration;

/**
 * HTTP下载类
 * 
 */
public class HttpDownloadAction extends AbsFileDownloadAction {
	private HttpClientDownload mHttpClientDownload = null;

	public HttpDownloadAction(String taskName, String url) {
		super(taskName, url);
	}

	/**
	 * The default URL is the gateway on port 80 (setting smarthome.http.port) plus the config
	 * folder, with taskName appended as is.
	 */
	public HttpDownloadAction(String taskName) {
		super(
				taskName,
				"http://"
						+ Configuration.getConfiguration().getGatewayIP()
						+ ":" + System.getProperty("smarthome.http.port", "80")
						+ "/digitalhomephonev2/configfile/" + taskName);
	}

	@Override
	public int run() {
		mHttpClientDownload = new HttpClientDownload(mUrl, mTaskName,
				mHttpResposeCallBack);
		// Marks RUN_STATE_RUN and arms the time-out before the worker thread starts, so the
		// thread's 3 (success) or 4 (failure) and its cancel of the timer come after both.
		setTaskState(RUN_STATE_RUN);
		int state = super.run();
		mHttpClientDownload.start();
		return state;
	}

	private final HttpResposeCallBack mHttpResposeCallBack = new HttpResposeCallBack() {

		@Override
		public void process(String content) {
		}

		@Override
		public void handle(String content) {
		}

		@Override
		public void error() {
			// 4 is RUN_STATE_FAIL and 3 is RUN_STATE_SUCCESS. Both end states report through
			// downloadComplete.
			setTaskState(RUN_STATE_FAIL);
			if (mCallBack != null) {
				mCallBack.downloadComplete(HttpDownloadAction.this);
			}
		}

		@Override
		public void returnFile(String fileName, String path) {
			setTaskState(RUN_STATE_SUCCESS);
			if (mCallBack != null) {
				mCallBack.downloadComplete(HttpDownloadAction.this);
			}
		}

		@Override
		public void progress(String fileName, int pro) {
			//回调
			if (mCallBack != null) {
				mCallBack.progress(HttpDownloadAction.this, pro);
			}
		}
	};

}
