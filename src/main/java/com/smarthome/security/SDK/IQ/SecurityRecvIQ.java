/*
 * IQ packet holding one command string. Its name constants drive SecurityIQProvider's parsing.
 * getChildElementXML wraps the command as a cmd element inside a security element marked
 * device="gateway", writing "null" if no command was set.
 */
package com.smarthome.security.SDK.IQ;

import org.jivesoftware.smack.packet.IQ;

public class SecurityRecvIQ extends IQ{
	public static String CMD = "cmd";
	//开始标签
	public static String START_TAG = "security xmlns=\"com:jiuzhou:security\" device=\"gateway\"";
	//结束标签
	public static String END_TAG ="security";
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
		sb.append("<"+START_TAG+">");
		sb.append("<cmd>"+mCmd+"</cmd>");
		sb.append("</"+END_TAG+">");
		return sb.toString();
	}

}
