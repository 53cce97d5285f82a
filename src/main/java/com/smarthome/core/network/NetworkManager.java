/*
 * Owns the single gateway connection: getManager lazily creates the instance and picks a TCP or
 * XMPP connection from Configuration's net type. connect hands the private callBack to that
 * connection. callBack forwards received data to the registered IGatewayDataCallBack and turns
 * state codes into listener calls and local broadcasts, but only when the state changes. A
 * heartbeat thread queues a heartbeat instruction every five seconds, and it is stopped on lost,
 * failed or unavailable states and by disConnect. disConnect drops the connection and both
 * listeners, so listeners must be registered again after it.
 */
package com.smarthome.core.network;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.instruct.bw.ProxyInstructionUtil;
import com.smarthome.core.network.tcp.TCPConnection;
import com.smarthome.core.network.xmpp.XMPPConnection;

import java.util.Timer;

public class NetworkManager {

	public static final int NET_TYPE_INTRANET = 1;
	public static final int NET_TYPE_NETWORK = 2;

	private static NetworkManager instance = null;

	/**
	 * 当前使用的网络连接
	 **/
	private INetworkConnection connection;

	private IGatewayDataCallBack recvDataCallback;

	private IConnectStateCallback stateCallback;
	
	/**状态是否工作**/
	private boolean isWork = false;
	/**当前的网络状态 */
	private int mNetWorkState = -1;
	private Timer mReconnectTask;
	
	public static synchronized NetworkManager getManager() {
		if (instance == null) {
			instance = new NetworkManager();
			instance.init();
		}
		return instance;
	}

	private void init() {
		// A net type other than 1 or 2 leaves connection null, so connect calls init again and
		// skips connecting.
		if (Configuration.getConfiguration().getNetType() == NET_TYPE_INTRANET) {
			instance.connection = new TCPConnection();
		} else if (Configuration.getConfiguration().getNetType() == NET_TYPE_NETWORK) {
			instance.connection = new XMPPConnection();
		}
	}

	/**
	 * 进行连接
	 */
	public void connect() {
		if(connection == null){
			init();
		}
		if(connection != null){
			connection.connect(callBack);
		}
		isWork = true;
	}

	
	/**
	 * 当前网络状态的回调接口,对网络连接过程中的状态进行处理
	 */
	private INetworkConnectCallBack callBack =  new INetworkConnectCallBack() {

		@Override
		public void recvData(String data) {
			if (recvDataCallback != null) {
				recvDataCallback.recvData(data);
			}
		}

		@Override
		public void connectState(int state) {
			// STATE_CONNECTED while a heartbeat runs falls through to the last branch and is only
			// logged.
			if (state == INetworkConnection.STATE_CONNECTED && mHeartThread == null) {
				/**已连接且心跳未启动时不做处理**/
			} else if (state == INetworkConnection.STATE_CONNECT_LOST || state == INetworkConnection.STATE_CONNECTED_FAIL) {
				stopHeartThread();
			} else if (state == INetworkConnection.XMPP_SERVER_UNAVAILABLE) {
				/**
				 * 服务器异常的情况下，停止心跳服务（如果存在）
				 */
				stopHeartThread();
			} 
			else {
				Log.d("DIGITALHOME_PROTOCOL", "未处理网络状态:" + state);
			}
			Log.d("DIGITALHOME_PROTOCOL", "mNetWorkState:" + mNetWorkState + ",state" + state);
			// Listeners and the broadcast fire only on a change, so CONNECT_LOST reported twice
			// notifies once. The broadcast also needs isWork, which disConnect clears.
			if(mNetWorkState != state){
				if(stateCallback != null){
					stateCallback.connectState(state);
				}
				if(isWork && SmartHomeSDK.getContext() != null){
					Intent intent = new Intent("com.smarthome.NETWORKSTATE");
					intent.putExtra("state", state);
					LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);	
				}
			}
			mNetWorkState = state;
		}
	};


	/**
	 * 断开服务
	 */
	public void disConnect() {
		isWork = false;
		stopHeartThread();
		if (connection != null) {
			connection.disConnect();
		}
		// Clearing connection makes the next connect run init again, which rereads the net type.
		connection = null;
		recvDataCallback = null;
		stateCallback = null;
	}

	public static void destory() {
		instance.disConnect();
		instance = null;
	}

	/**
	 * 发送数据
	 * 
	 * @param data
	 */
	public void sendData(Object data) {
		if (connection != null) {
			connection.sendData(data);
		}
	}
	
	private HeartBeatThread mHeartThread;
	/**
	 * 启动心跳机制
	 */
	public void startHeartThread() {
		// Stopping first keeps at most one heartbeat thread referenced by mHeartThread.
		stopHeartThread();
		mHeartThread = new HeartBeatThread();
		mHeartThread.start();
	}
	
	/**
	 * 停止心跳机制（如果存在）
	 */
	private void stopHeartThread() {
		if (mHeartThread != null) {
			// stopHeart only clears a flag, so the old thread may finish its current 5 s sleep
			// before it exits.
			mHeartThread.stopHeart();
			mHeartThread = null;
		}
	}
	
	/**注册当前的连接状态的回调函数**/
	public void registerConnectStateCallback(IConnectStateCallback mStateCallback){
		this.stateCallback = mStateCallback;
	}

	/**销毁当前的连接状态的回调函数,以防内存泄漏**/
	public void unRegisterConnectStateCallback(){
		this.stateCallback = null;
	}

	/** 注册回调函数*/
	public void registerIGatewayDataCallBack(IGatewayDataCallBack  mDataCallback){
		this.recvDataCallback = mDataCallback;
	}

	/**销毁回调函数,以防内存泄漏**/
	public void unRegisterIGatewayDataCallBack(){
		this.recvDataCallback = null;
	}
	
	private class HeartBeatThread extends Thread {

		private boolean runFlags = false;
		private final String CMD = ProxyInstructionUtil.createIns("10", "00",
				"FF");

		public HeartBeatThread() {
			this.runFlags = true;;
		}

		@Override
		public void run() {
			while (runFlags) {
				try {
					// The heartbeat goes through CentralAdministration's control task queue rather
					// than through sendData.
					if (connection != null) {
						CentralAdministration.getServer().addDeviceControlTask(CMD,1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void stopHeart() {
			this.runFlags = false;
		}

	}

	public int getNetWorkState() {
		return mNetWorkState;
	}

	private void setNetWorkState(int mNetWorkState) {
		this.mNetWorkState = mNetWorkState;
	}

}
