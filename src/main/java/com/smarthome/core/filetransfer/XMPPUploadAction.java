/*
 * Sends a local file over XMPP to the address held by FileDownloadCenter's manager, reporting
 * through XMPPFileTransferListener.watch. If the file is missing, run returns RUN_STATE_FAIL
 * without starting. Otherwise it starts the timer, sends the file and returns the base run state.
 */
package com.smarthome.core.filetransfer;

import android.util.Log;

import java.io.File;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.filetransfer.FileTransferCallBack;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

public class XMPPUploadAction extends AbsFileUploadAction
{
	private FileTransferCallBack mCallBack = null;
	private FileTransferManager mFileTransferManager = null;
    /**
     * 构造上传任务对象
     * @param taskName
     */
	public XMPPUploadAction(String taskName, String localPath , 
			FileTransferManager manager, FileTransferCallBack callBack )
	{
		super(taskName, localPath);
		mCallBack = callBack;
		mFileTransferManager = manager;
	}

	/**
	 * 开始执行上传文件操作
	 */
	public int run() 
	{
		Log.d("DIGITALHOME_DOWNLOAD", "xmpp上传文件：" + mTaskName + ", path:"+mLocalFilePath);
		OutgoingFileTransfer transfer = mFileTransferManager.createOutgoingFileTransfer( FileDownloadCenter.
				getManager().getXmppTo() ) ;
		File file = new File( mLocalFilePath ) ;
		int state;
		if( !file.exists() )
		{
			Log.d("DIGITALHOME_DOWNLOAD", "文件不存在!" + mTaskName + ", path:"+mLocalFilePath);
			state = IFileUploadAction.RUN_STATE_FAIL;
		}else{
			creatTimer() ;
			try
			{
				transfer.sendFile( file, mTaskName ) ;
				// The watcher is keyed by task name and uses the file length as the size for the
				// percentage.
				XMPPFileTransferListener.watch( transfer, mTaskName, file.length(), mCallBack );
			} catch (SmackException e)
			{
				e.printStackTrace();
			}
			state = super.run();
		}
		return state ;
	}
    
    /**
     * The new callback applies only to later run calls; a watcher already started keeps the
     * callback it captured.
     */
    public void registerDownlaodCallback( FileTransferCallBack callBack )
    {
    	mCallBack = callBack;
    }

	@Override
	public void destory()
	{
		// Clears the callback before base cleanup so this object no longer holds it.
		mCallBack = null;
		super.destory();
	}
}
