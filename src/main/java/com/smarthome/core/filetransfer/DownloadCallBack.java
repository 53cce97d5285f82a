/*
 * Receives a download task's completion, including timeouts, and its progress values.
 */
package com.smarthome.core.filetransfer;

public interface DownloadCallBack {
	void downloadComplete(IFileDownloadAction downloadAction);
	void progress(IFileDownloadAction downloadAction, int pro);
}
