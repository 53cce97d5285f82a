package com.smarthome.core.instruct.bw;

/**
 * 设备层向上层传递消息的回调接口
 * 
 * 
 */
public interface ProxyDeviceCallback {

	/**
	 * 设备连接状态发生改变
	 * 
	 * @param state
	 *            当前的连接状态
	 */
	public void stateChange(int state);

	/**
	 * 接收到tcp层传来的数据
	 * 
	 * @param str
	 */
	public void receiveTcp(String str);

}
