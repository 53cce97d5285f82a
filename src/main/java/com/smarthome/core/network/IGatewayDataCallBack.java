package com.smarthome.core.network;

/**
 * NetworkManager passes each received string here while this callback is registered.
 */
public interface IGatewayDataCallBack {

	/**
	 * 将接收到的网关数据交由应用层进行处理
	 * 
	 * @param bytes
	 */
	void recvData(String bytes);
}
