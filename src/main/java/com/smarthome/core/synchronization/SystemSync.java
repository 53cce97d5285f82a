/*
 * Runs one configuration sync with the console at a time. sync() creates a DownloadCfgOneByOne and
 * starts SyncRunnable on a new thread. That thread registers the stored callback, starts the
 * download thread and asks FileDownloadCenter for config.json. On state 3 the file is handed to
 * processFile on another thread; otherwise the download thread is stopped and downloadFail is
 * reported. canSync and sync both read isRun under the instance lock, and stop unregisters the
 * callback before stopping.
 */
package com.smarthome.core.synchronization;

import android.util.Log;

import com.smarthome.core.filetransfer.DownloadNoticeCallBack;
import com.smarthome.core.filetransfer.FileDownloadCenter;

public class SystemSync {
    
    /**
     *  与控制台同步配置信息
     */
    private static SystemSync instance = null;
    
    /**
     *  与控制台同步配置信息的 线程
     */
    private DownloadCfgOneByOne downloadCfgThread = null;
    
    /**
     * 同步回调接口
     */
    private SyncCallback syncCallback = null;
    
    /**
     * 同步线程
     */
    private SyncRunnable syncRunnable = new SyncRunnable();
    
    /**
     * Private, so instances come only from getSystemSync.
     */
    private SystemSync() {
        
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SystemSync getSystemSync() {
        if(instance == null){
            instance = new SystemSync();
        }
        return instance;
    }
    
    public synchronized boolean canSync() {
        // True when no download thread was ever made or the last one has stopped running.
        return downloadCfgThread == null || downloadCfgThread.isRun == false;
    }
    
    public synchronized void sync() {
        if(downloadCfgThread == null || downloadCfgThread.isRun == false){
            // Made here, under the lock, so a second call before the run starts finds it running.
            downloadCfgThread = new DownloadCfgOneByOne();
            // The same SyncRunnable is reused for each sync, and it reads downloadCfgThread at run
            // time.
            new Thread(syncRunnable).start();
        }
    }
    
    /**
     * 注册回调接口
     * @param syncCallback
     */
    public void registerCallback(SyncCallback syncCallback) {
        // Kept on the instance so that the next SyncRunnable run passes it to its new download
        // thread.
        instance.syncCallback = syncCallback;
        // Forwarded as well, so a sync already under way reports to the new callback.
        if (downloadCfgThread != null) {
            downloadCfgThread.registerCallback(syncCallback);
        }
    }
    
    /**
     * 反注册
     */
    public void unRegisterCallback() {
        instance.syncCallback = null;
        if (downloadCfgThread != null) {
            downloadCfgThread.unRegisterCallback();
        }        
    }
    
    /**
     * 同步结束
     */
    public void stop() {
        // Does nothing before the first sync, since no download thread exists yet.
        if (downloadCfgThread != null) {
            Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "--------停止同步配置文件,线程id：");
            // Callbacks are cleared first, so a stopped sync does not go on to report through
            // them.
            unRegisterCallback();
            downloadCfgThread.stopRun();
        }
    }
    
    class SyncRunnable implements Runnable {

        @Override
        public void run() {
            Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "开始同步配置文件------线程id："+ Thread.currentThread().getId());
            // The download thread made by sync() is started before config.json is requested, so
            // processFile always has a thread to hand the file to.
            downloadCfgThread.registerCallback(syncCallback);
            downloadCfgThread.start(); 
            
            // The download-complete notice arrives through this callback with the file name and a
            // state code.
            FileDownloadCenter.getManager().downLoad("config.json", null, new DownloadNoticeCallBack() {
                
                @Override
                public void downloadComplete(final String fileName, int state) {
                    // Logged on every completion, even when state is not 3 and the failure path
                    // runs.
                    Log.d("DIGITALHOME_SYNC_CONFIG_FILE", fileName + "同步成功！");
                    // 状态3表示下载成功
                    if(3 == state) {
                        
                        // processFile runs on its own thread rather than inside the download
                        // callback.
                        new Thread(new Runnable() {
                            
                            @Override
                            public void run() {
                                downloadCfgThread.processFile(fileName);
                            }
                        }).start();
                        
                    }else{
                        // Stops the download thread started above, then reports the failing file
                        // name if a callback is registered.
                        downloadCfgThread.stopRun();
                        // 同步失败
                        if(syncCallback != null){
                            syncCallback.downloadFail(fileName);
                        }
                    }
                }
            });
        }
}}
