package com.smarthome.core.synchronization;

/**
 * 同步监听  
 *
 */
public interface SyncCallback {
    
    /**
     * 同步失败
     */
    public void downloadFail(String fileName);
    
    /**
     * 同步成功
     */
    public void syncOK();
    
    /**
     * 同步超时
     */
    public void downloadTimeout();
    
    /**
     * 房间同步成功
     */
    public void roomDownloadOK(); 

}
