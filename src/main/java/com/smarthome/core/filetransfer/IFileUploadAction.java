/*
 * Contract for an upload task. The RUN_STATE codes 0 to 4 follow a task from init through queue
 * and run to success or failure, and the UPLOAD_TYPE codes name the transport. A task exposes its
 * name, state and progress flag, plus two listeners: one for state and progress, one for the final
 * result. run returns an int.
 */
package com.smarthome.core.filetransfer;

public interface IFileUploadAction
{
	
	public static final int RUN_STATE_INIT = 0;
	public static final int RUN_STATE_QUEUE = 1;
	public static final int RUN_STATE_RUN = 2;
	public static final int RUN_STATE_SUCCESS = 3;
	public static final int RUN_STATE_FAIL = 4;

	public static final int UPLOAD_TYPE_HTTP = 0;
	public static final int UPLOAD_TYPE_XMPP = 1;
	public static final int UPLOAD_TYPE_FTP = 2;
	
	public void setTaskState( int state ) ;
	
	/**
	 * 返回任务中标识
	 * @return
	 */
	public String getTaskName() ;
	
	/**
	 * 获取任务状态
	 * @return
	 */
	public int getTaskState() ;
	
	/**
	 * 注册任务通知类
	 * @param callBack
	 */
	public void registerUploadFileCallBack( UploadFileCallBack callBack ) ;
	
	/**
	 * 设置上传结果通知类
	 */
	public void setNoticeCallback( UploadNoticeCallback mNoticeCallback );
	
	public void destory() ;
	
	public UploadNoticeCallback getNoticeCallback() ;
	
	public int run();
	
	/**
	 * 获取该任务是否可以计算进度
	 * @return{@link boolean}true则可以，false则不可以
	 */
	public boolean isHasProgress() ;
	
	public void setHasProgress( boolean flge ) ;
	
};
