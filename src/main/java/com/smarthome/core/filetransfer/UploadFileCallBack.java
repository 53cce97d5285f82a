package com.smarthome.core.filetransfer;

/**
 * Registered through IFileUploadAction.registerUploadFileCallBack; each call passes the action, so
 * one listener can serve several tasks.
 */
public interface UploadFileCallBack
{
	
	/**
	 * 回调状态
	 * @param uploadAction
	 */
	public void uploadState( IFileUploadAction uploadAction ) ;
	
	/**
	 * 回调进度 0~100
	 * @param process
	 */
	public void uploadProgress( IFileUploadAction uploadAction, int process ) ;
};
