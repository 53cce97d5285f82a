/*
 * Runs a loop that takes device instructions off the shared instruction queue, waiting at most one
 * second per poll so the loop rechecks its run flag. The flag is copied at construction.
 * stopThread clears it, and an interrupt also ends the loop.
 */
package com.smarthome.core.controlcenter;

import android.util.Log;

import com.smarthome.model.Instruct;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 设备控制指令队列处理线程
 *
 */
public class InstructControlThread extends Thread {

	private ArrayBlockingQueue<Instruct> mDeviceInstructQueue;
	private volatile boolean mServerRunFlag;

	public InstructControlThread(ArrayBlockingQueue<Instruct> InstructQueue, boolean isrun) {
		mDeviceInstructQueue = InstructQueue;
		mServerRunFlag = isrun;
	}

	@Override
	public void run() {
		Log.d("DIGITALHOME_CONTROL", "Device Instruct Control run in thread : "
				+ Thread.currentThread().getId());
		while (mServerRunFlag) {
			Instruct instruct = null;
			try {
				instruct = mDeviceInstructQueue.poll(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

		}
	}

	public void stopThread(){
		mServerRunFlag = false;
	}
}
