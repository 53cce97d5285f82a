/*
 * Contract for a gateway link: it is connected with a callback, sent arbitrary objects and
 * disconnected, and NetworkManager picks a TCP or XMPP implementation of it. The int constants are
 * the codes that implementations report through INetworkConnectCallBack.connectState.
 */
package com.smarthome.core.network;

public interface INetworkConnection {
	public static final int STATE_NONE = 16;
	public static final int STATE_LISTEN = 17;
	public static final int STATE_CONNECTING = 18;
	public static final int STATE_CONNECTED = 19;
	public static final int STATE_CONNECT_LOST = 20;
	public static final int STATE_RE_CONNECTING = 21;
	/**
	 * 请求已被接收，但被服务器拒绝。
	 */
	public static final int ERROR_ECONNREFUSED = 33;
	public static final int ERROR_TIMEOUT = 34;
	public static final int STATE_CONNECTED_FAIL = 35;
	/**服务器不可用***/
	public static final int XMPP_SERVER_UNAVAILABLE = 51;

	/**
	 * 连接到智能网关
	 */
	public void connect(INetworkConnectCallBack callback);
	
	/**
	 * 断开连接
	 */
	public void disConnect();
	/**
	 * 发送数据
	 */
	public void sendData(Object object);
	
}
