/*
 * Starts a new thread and returns at once. The thread takes the shared sync semaphore and has
 * SecurityJsonUtil.writeSecurity fill security.json under the cache path. It then releases the
 * permit and uploads that file with the caller's callback. If the semaphore is null or the wait is
 * interrupted, nothing is written or uploaded.
 */
package com.smarthome.core.security.bw;

import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.synchronization.SecurityJsonUtil;

import java.io.File;
import java.util.concurrent.Semaphore;

public class SecurityJsonTool {
	
	public synchronized static void syncSecurityJsonFile2Gateway(final UploadNoticeCallback callback){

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
				    	// Interrupted before acquiring: the thread ends without releasing, writing
				    	// or uploading.
				    	return;
				    }
				    
				    String securityPath = null;
				    try{
				    	securityPath = SystemConst.SYSTEM_CACHE_PATH + File.separator + "security.json";
				    	SecurityJsonUtil.writeSecurity(securityPath);
				    }catch(Exception e){
				    	e.printStackTrace();
				    }finally{
				    	syncSemaphore.release();
				    }
				    // The upload runs after the permit is released. It still runs if writeSecurity
				    // threw, because the path is assigned before the write.
				    FileDownloadCenter.getManager().uploadFile("security.json", securityPath, false, callback);
				}
	         } 
	    }).start(); 
	}
}
