/*
 * Smack calls parseIQ to turn a received security element into a SecurityRecvIQ. It scans parser
 * events until the closing security tag and stores the text of each cmd element, so the last one
 * wins.
 */
package com.smarthome.security.SDK.IQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

//接受到的数据的提取
public class SecurityIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser xp) throws Exception {
		SecurityRecvIQ result = new SecurityRecvIQ();

		boolean done = false;
		while (!done) {
			int n = xp.next();
			if (n == XmlPullParser.START_TAG) {
				if (SecurityRecvIQ.CMD.equals(xp.getName())) {
					result.setCmd(xp.nextText());
				}
			} else if (n == XmlPullParser.END_TAG) {
				if (SecurityRecvIQ.END_TAG.equals(xp.getName())) {
					done = true;
				}
			}
		}
		return result;
	}

}
