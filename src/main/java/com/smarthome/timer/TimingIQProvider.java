/*
 * Smack provider that advances the pull parser until it meets a cmd start tag, whose text becomes
 * the TimingIQ command, or a cmd end tag. Other tags and text are skipped.
 */
package com.smarthome.timer;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 定时的 Provider
 */
public class TimingIQProvider implements IQProvider {

	/**
	 * 根据 TimingIQ.java 中描述的 xml ，设置到 TimingIQ 的属性中
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		TimingIQ result = new TimingIQ();
		boolean done = false;
		while(!done){
			int eventType = parser.next();
			
			if(eventType == XmlPullParser.START_TAG){
				if(TimingIQ.CMD_TAG_NAME.equals(parser.getName())){
					result.setCmd(parser.nextText());
					done = true;
				}
			}else if(eventType == XmlPullParser.END_TAG){
				if(TimingIQ.CMD_TAG_NAME.equals(parser.getName())){
					done = true;
				}
			}
		}
		return result;
	}

}
