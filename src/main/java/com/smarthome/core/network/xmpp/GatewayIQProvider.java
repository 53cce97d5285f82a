/*
 * A Smack provider that turns an incoming gateway IQ back into a GatewayIQ, keeping the text of
 * its cmd element.
 */
package com.smarthome.core.network.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GatewayIQProvider implements IQProvider
{

    @Override
    public IQ parseIQ(XmlPullParser xp) throws Exception
    {
        GatewayIQ result = new GatewayIQ();
        boolean done = false;
        // Advances until the closing gateway tag and leaves the parser on it. Other elements are
        // skipped, a later cmd overwrites an earlier one, and with no cmd the command stays null.
        while (!done)
        {
            int n = xp.next();
            if (n == XmlPullParser.START_TAG)
            {
                if ("cmd".equals(xp.getName()))
                {
                    result.setmCmd(xp.nextText());
                }
            }
            else if (n == XmlPullParser.END_TAG)
            {
                if ("gateway".equals(xp.getName()))
                {
                    done = true;
                    break;
                }
            }

        }
        return result;
    }

}
