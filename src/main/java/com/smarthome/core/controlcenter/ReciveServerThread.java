/*
 * Parses data received from the gateway. Strings taken from the shared receive queue go one at a
 * time to a BWAnalysis instance, whose feedback callback starts a configuration sync when the
 * gateway reports state "00". Each poll waits up to a second so the loop rechecks the flag that
 * stopThread clears.
 */
package com.smarthome.core.controlcenter;

import android.util.Log;

import com.smarthome.core.instruct.InformationCallback;
import com.smarthome.core.instruct.bw.BWAnalysis;
import com.smarthome.core.synchronization.SyncCallback;
import com.smarthome.core.synchronization.SystemSync;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 接收网络数据
 *
 */
public class ReciveServerThread extends Thread {

	private ArrayBlockingQueue<String> mRecvDataQueue;
	private volatile boolean mServerRunFlag;
	private BWAnalysis mBWAnalysis;

	public ReciveServerThread(ArrayBlockingQueue<String> dataQueue,boolean isrun){
		mRecvDataQueue = dataQueue;
		mServerRunFlag = isrun;
		mBWAnalysis = new BWAnalysis();
		// Field initializers run before this constructor body, so mCallback is already set when it
		// is registered here.
		mBWAnalysis.registerDeviceInfoCallback(mCallback);
	}

	@Override
	public void run() {

		Log.d("DIGITALHOME_CONTROL", "recv gateway data" + Thread.currentThread().getId());
		while (mServerRunFlag) {
			String data = null;
			try {
				data = mRecvDataQueue.poll(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

			if(data!=null){
				mBWAnalysis.parseData(data);
			}
		}

	}
	
	public void stopThread(){
		mServerRunFlag = false;
	}

	private InformationCallback mCallback = new InformationCallback() {

		@Override
		public void feedback(String gatewayState) {
			Log.d("DIGITALHOME_PROTOCOL", "网关返回状态："+gatewayState);
			// "00": the gateway reports updated configuration files
			if ("00".equals(gatewayState)){
				Log.d("DIGITALHOME_PROTOCOL",
						"接收到网关文件更新消息，开始同步配置文件......，【当前是否能执行同步任务："+ SystemSync.getSystemSync().canSync()+"】");
				if (SystemSync.getSystemSync().canSync()){
					// The sync callback is registered before sync() starts so that its results are
					// reported. When canSync() is false, the update notice is only logged.
					SystemSync.getSystemSync().registerCallback(syncCallback);
					SystemSync.getSystemSync().sync();
				}
			}
		}
	};

	private SyncCallback syncCallback = new SyncCallback() {
		@Override
		public void downloadFail(String s) {
			
		}

		@Override
		public void syncOK() {
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE","系统配置文件同步成功----------");
		}

		@Override
		public void roomDownloadOK() {
		}

		@Override
		public void downloadTimeout() {
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE","系统配置文件同步超时！");
		}

	};
}
