/*
 * Collects the timers from the timer service, writes them as crontab.json under the system cache
 * path, and hands that file to the download center for upload. All of this runs on a newly started
 * thread, so the caller returns at once and learns the outcome only through the callback.
 */
package com.smarthome.core.timer;

import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.model.Timer;
import com.smarthome.services.ServiceManager;
import com.smarthome.timer.TimerJsonUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class CrontabJsonTool {
   
    /**
     * Shared monitor that keeps two background threads from rewriting crontab.json at the same
     * time, or from rewriting it while another thread is starting its upload.
     */
    private static final Object FILE_LOCK = new Object();

    /**
     * Writing and starting the upload of crontab.json run on the worker thread, one call at a time.
     */
    public synchronized static void syncCrontabJsonFile2Gateway(final UploadNoticeCallback callback) {
        // The method's synchronized modifier only covers creating and starting this thread; the
        // file work runs later, outside that monitor.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 将timer对象写入crontab.json文件并上传
                    synchronized (FILE_LOCK) {
                    List<Timer> timerList = ServiceManager.getTimerService().getAllTimers();                   
                    String file = SystemConst.SYSTEM_CACHE_PATH + File.separator + "crontab.json";
                    TimerJsonUtil tJsonUtil = new TimerJsonUtil();
                    tJsonUtil.write(timerList, file);
                    // Upload starts only after write returns; if write throws, uploadFile is not
                    // called and the callback is never passed on.
                    FileDownloadCenter.getManager().uploadFile("crontab.json", file, false, callback);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; any other exception ends the thread.
                    e.printStackTrace();
                }
                
            }
        }).start();

    }
}
