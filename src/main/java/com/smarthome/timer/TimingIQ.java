/*
 * Smack IQ packet that carries one gateway timing command. getChildElementXML wraps the stored
 * command in a cmd element inside the crontab element of the com:crontab:iq namespace, inserting
 * the text as given without escaping. TimingIQProvider fills the command back in when such a
 * packet is parsed.
 */
package com.smarthome.timer;

import org.jivesoftware.smack.packet.IQ;

/**
 *  描述一条  TimingIQ
 *  
 *  对应的 xml
 *  <iq type="xxx" id="1001">
 *  	<crontab xmlns="com:crontab:iq">
 *  		<cmd>01010001020000160002090000</cmd>
 *  	</crontab>
 *  </iq>
 */
public class TimingIQ extends IQ {
	
	public static final String CMD_TAG_NAME = "cmd";
	private final String TAG_CRONTAB_START = "<crontab xmlns=\"com:crontab:iq\">";
	private final String TAG_CMD_START = "<" + "cmd" + ">";
	private final String TAG_CMD_END = "</" + "cmd" + ">";
	private final String TAG_CRONTAB_END = "</crontab>";
	private String mCmd;
	
	public void setCmd(String cmd){
		this.mCmd = cmd;
	}
	
	public String getCmd(){
		return mCmd;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		sb.append(TAG_CRONTAB_START);
		sb.append(TAG_CMD_START).append(mCmd).append(TAG_CMD_END);
		sb.append(TAG_CRONTAB_END);
		String xml = sb.toString();
		return xml;
	}
}
