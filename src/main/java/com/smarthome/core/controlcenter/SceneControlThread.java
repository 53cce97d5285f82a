/*
 * Plays scenes one device at a time. For each scene taken from the shared queue, it waits each
 * device's interval, hands the device's value to CentralAdministration as a new control task, then
 * sends a local broadcast describing that step. The run flag is checked only between scenes, so
 * stopThread lets the current scene finish.
 */
package com.smarthome.core.controlcenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.services.IDeviceService;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 场景设备控制
 *
 */
public class SceneControlThread extends Thread {

    private ArrayBlockingQueue<Scene> mSceneQueue;
    private volatile boolean mServerRunFlag;
    private IDeviceService mDeviceService;

    public SceneControlThread(ArrayBlockingQueue<Scene> sceneQueue,boolean isrun) {
        mSceneQueue = sceneQueue;
        mServerRunFlag = isrun;
    }

    @Override
    public void run() {
        Log.d("DIGITALHOME_CONTROL", "Device Instruct Control run in thread : "
                + Thread.currentThread().getId());
        while (mServerRunFlag) {
            Scene scene = null;
            try {
                scene = mSceneQueue.poll(1, TimeUnit.SECONDS);

                if (null != scene) {
                    // 场景的设备列表
                    List<SceneDevice> devices = scene.getDevices();
                    if (null != devices) {
                        for (SceneDevice device : devices) {
                            String delay = null;
                            // Intervals are in seconds and add up, since devices run in order.
                            // With intervals "1.5" and "2", the second device starts 3.5 s after
                            // the scene is taken. The value must parse as a float, and the
                            // millisecond count is truncated to an int.
                            if (null == (delay = device.getInterval())
									|| "".equals(delay)) {
								//ignore
							} else {
								// 延时
                                sleep((int) (Float.parseFloat(delay) * 1000));
                            }
                            // 设备指令
                            CentralAdministration.getServer().addDeviceControlTask(
                                    device.getValue());

                            // Sent after the task is queued, not after the device acts. The delay
                            // extra is the raw interval string and may be null.
                            Intent mIntent = new Intent("com.smarthome.SCENCE_EXCUTE");
                            mIntent.putExtra("dev", device.getName());
                            mIntent.putExtra("operation", device.getOperation());
                            mIntent.putExtra("delay", device.getInterval());
                            LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
                                    .sendBroadcast(mIntent);
                        }
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

    }

    public void stopThread() {
        mServerRunFlag = false;
    }
}
