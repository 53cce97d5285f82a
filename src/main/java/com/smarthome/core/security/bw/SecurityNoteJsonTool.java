/*
 * Starts a new thread and returns immediately. The thread takes the shared sync semaphore and has
 * SecurityJsonUtil.writeAlarm produce securitynote.json under the cache path. It then releases the
 * permit and uploads the file using the caller's callback. A null semaphore or an interrupted wait
 * means no file is written or uploaded.
 */
package com.smarthome.core.security.bw;

import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.synchronization.SecurityJsonUtil;

import java.io.File;
import java.util.concurrent.Semaphore;

public class SecurityNoteJsonTool {

	public synchronized static void syncSecurityNoteJsonFile2Gateway(final UploadNoticeCallback callback){
		
		new Thread(new Runnable() { 
	         @Override 
	         public void run() { 
	        	
	        	//获取信号量
				Semaphore syncSemaphore = SmartHomeSDKMananger.getSyncSemaphore();
				if(syncSemaphore != null)
				{
				    try {
				    	syncSemaphore.acquire();
				    } catch (InterruptedException e1) {
				    	e1.printStackTrace();
				    	// Interrupted before acquiring: the thread ends with nothing released,
				    	// written or uploaded.
				    	return;
				    }
				    
				    String securityNotePath = null;
				    try{
				    	securityNotePath = SystemConst.SYSTEM_CACHE_PATH + File.separator + "securitynote.json";
				    	SecurityJsonUtil.writeAlarm(securityNotePath);
				    }catch(Exception e){
				    	e.printStackTrace();
				    }finally{
				    	syncSemaphore.release();
				    }
				    // Runs outside the semaphore and also after a failed writeAlarm, since the
				    // path is set before the write call.
				    FileDownloadCenter.getManager().uploadFile("securitynote.json", securityNotePath, false, callback);
				}
	        	
	         } 
	    }).start(); 
	}
}
