/*
 * Receives incoming XMPP file transfers into SystemConst.SYSTEM_FILES_PATH. fileTransferRequest
 * resolves the offered name under that directory and drops it if the canonical path falls outside.
 * Otherwise it accepts, recreates the file empty and starts receiving. It then passes the transfer
 * to watch, which polls on its own thread and reports progress and completion to the
 * FileTransferCallBack. XMPPUploadAction also uses watch for outgoing transfers.
 */
package com.smarthome.core.filetransfer;

import android.content.Context;
import android.util.Log;

import com.smarthome.core.config.SystemConst;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferCallBack;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

public class XMPPFileTransferListener implements FileTransferListener
{
    private Context mContext = null;
    private FileTransferCallBack mCallBack = null;
    public XMPPFileTransferListener( Context context, FileTransferCallBack cb )
    {
    	mContext = context;
    	mCallBack = cb;
    }

	@Override
	public void fileTransferRequest(FileTransferRequest request)
	{
		Log.d("DIGITALHOME_DOWNLOAD", "接收到文件：" + request.getFileName());
		File baseDir = new File( SystemConst.SYSTEM_FILES_PATH+File.separator );
		File file = new File( SystemConst.SYSTEM_FILES_PATH+File.separator+request.getFileName() );
		// This check runs before accept, so a name like "../x" that resolves outside the directory
		// is never accepted or written, and the callback is not called.
		if( !isInsideDir( baseDir, file ) )
		{
			Log.d("DIGITALHOME_DOWNLOAD", "文件路径无效：" + request.getFileName());
			return;
		}
		IncomingFileTransfer infiletransfer = request.accept();
		
	    try  
	    {  
	        file.getParentFile().mkdirs();
	        // Any existing file is deleted and recreated so the receive always starts from an
	        // empty file.
	        if( file.exists() )
	        {
	        	file.delete();
	        	file.createNewFile();
	        }else{
	            file.createNewFile();
	        }
	        
	        infiletransfer.recieveFile( file );
	        watch( infiletransfer, request.getFileName(), request.getFileSize(), mCallBack );
	    }  
	    catch( Exception e )
	    {
	    	Log.d("DIGITALHOME_DOWNLOAD", "接收文件：" + request.getFileName() + "异常！");
	    	e.printStackTrace();
	    	// A failure anywhere in setup or in starting the receive is reported as an error
	    	// completion with elapsed time 0.
	    	mCallBack.fileTransComplete( request.getFileName(), 0, FileTransfer.Status.error );
	    }  
	}

	/**
	 * Feeds cb from the transfer's own status until it is done (the last progress included), keyed by name.
	 */
	static void watch( final FileTransfer t, final String name, final long size, final FileTransferCallBack cb )
	{
		final long start = System.currentTimeMillis();
		new Thread() {
			public void run()
			{
				boolean done;
				do
				{
					// done is read before progress is reported, so the last pass still sends the
					// final amount before completion. For example, size 2000 with 1500 written
					// gives 75; a size of 0 or less reports 0 and avoids dividing by zero.
					done = t.isDone();
					cb.progress( name, size > 0 ? (int) ( t.getAmountWritten() * 100 / size ) : 0 );
					try
					{
						if( !done ) Thread.sleep( 100 );
					}
					catch( InterruptedException e )
					{
						// An interrupt ends the thread without a completion callback.
						return;
					}
				} while( !done );
				cb.fileTransComplete( name, System.currentTimeMillis() - start, t.getStatus() );
			}
		}.start();
	}

	private static boolean isInsideDir( File baseDir, File file )
	{
		try
		{
			String basePath = baseDir.getCanonicalPath();
			// The trailing separator stops a sibling such as "/files2" from matching the base
			// "/files". An IOException counts as outside.
			if( !basePath.endsWith( File.separator ) )
			{
				basePath += File.separator;
			}
			return file.getCanonicalPath().startsWith( basePath );
		}
		catch( IOException e )
		{
			return false;
		}
	}

}
