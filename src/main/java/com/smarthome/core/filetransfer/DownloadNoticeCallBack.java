/*
 * Reports a finished download by file name and final task state.
 */
package com.smarthome.core.filetransfer;

public interface DownloadNoticeCallBack {
	void downloadComplete(String fileName, int state);
}
