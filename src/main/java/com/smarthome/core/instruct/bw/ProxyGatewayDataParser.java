package com.smarthome.core.instruct.bw;

/**
 * 不同版本的ProxyGateway数据包协议解析器
 * 
 * 
 */
public abstract class ProxyGatewayDataParser {
	
	/**
	 * 解析两个proxyDevice设备层之间的数据交换的数据包，直接返回string数据
	 * 
	 * @param str
	 *            接收到的数据
	 * @return
	 */
	public abstract String parseData(String str, String proxyGatewayUuid);
}
