/*
 * Sends queued commands to the gateway. Each poll waits up to one second and either yields a
 * packet or string, which goes to NetworkManager.sendData, or times out so the loop can recheck
 * its own run flag. stopThread clears that flag, and an interrupt also ends the loop.
 */
package com.smarthome.core.controlcenter;

import android.util.Log;

import com.smarthome.core.network.NetworkManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 向网关发控制命令的线程类
 *
 */
public class CommandControlThread extends Thread {

	private ArrayBlockingQueue<Object> mCommandQueue;
	private volatile boolean mServerRunFlag;

	public CommandControlThread(ArrayBlockingQueue<Object> commandQueue,boolean isrun){
		mCommandQueue = commandQueue;
		mServerRunFlag = isrun;
	}

	@Override
	public void run() {

		Log.d("DIGITALHOME_CONTROL", "Device Instruct Control run in thread : "
				+ Thread.currentThread().getId());
		while (mServerRunFlag) {
			Object command = null;
			try {
				command = mCommandQueue.poll(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

			if(command!=null){
				NetworkManager.getManager().sendData(command);
			}
		}

	}
	
	public void stopThread(){
		mServerRunFlag = false;
	}
}
