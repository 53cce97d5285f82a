/*
 * Passed to INetworkConnection.connect to report received gateway data and state codes.
 */
package com.smarthome.core.network;

public interface INetworkConnectCallBack {

	/**
	 * 将接收到的网关数据交由应用层进行处理
	 * 
	 * @param data
	 */
	void recvData(String data);
	
	
	void connectState(int state);
	
}
