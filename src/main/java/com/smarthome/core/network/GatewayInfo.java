/*
 * Plain bean carrying a discovered gateway's serial number, IP text and port; toString prints all
 * three.
 */
package com.smarthome.core.network;

/**
 * 局域网搜索到的网关：序列号、IP、端口
 */
public class GatewayInfo {
	private String sn;
	private String ip;
	private int port;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		return "GatewayInfo [sn=" + sn + ", ip=" + ip + ", port=" + port + "]";
	}
}
