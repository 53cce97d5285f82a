/*
 * Listener for FtpClientDownload: per-chunk progress percentages, then returnFile with the local
 * path, or error().
 */
package com.smarthome.core.filetransfer;

public interface FtpResposeCallBack {
	public void process(String processText);
	public void handle(String handleText);
	public void error();
	public void returnFile(String fileName, String path);
	public void progress(String fileName,int progress);
}
