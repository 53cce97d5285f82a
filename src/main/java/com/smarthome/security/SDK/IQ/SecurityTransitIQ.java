/*
 * Same IQ shape as SecurityRecvIQ: one command string serialized as a cmd element inside a
 * security element, but without the device="gateway" attribute on the opening tag.
 */
package com.smarthome.security.SDK.IQ;

import org.jivesoftware.smack.packet.IQ;

public class SecurityTransitIQ extends IQ {
	public static String CMD = "cmd";
	// 开始标签
	public static String START_TAG = "security xmlns=\"com:jiuzhou:security\"";
	// 结束标签
	public static String END_TAG = "security";
	private String mCmd = null;
	public String getCmd() {
		return mCmd;
	}
	public void setCmd(String mCmd) {
		this.mCmd = mCmd;
	}

	@Override
	public String getChildElementXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<" + START_TAG + ">");
		sb.append("<cmd>" + mCmd + "</cmd>");
		sb.append("</" + END_TAG + ">");
		return sb.toString();
	}

}
