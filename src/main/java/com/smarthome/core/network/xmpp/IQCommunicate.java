/*
 * Builds outgoing XMPP stanzas. Each IQ factory wraps a command string in its own IQ type and
 * marks it as a GET request, while getGatewayMessage puts the command in the body of a chat
 * message.
 */
package com.smarthome.core.network.xmpp;

import android.util.Log;

import com.smarthome.security.SDK.IQ.SecurityTransitIQ;
import com.smarthome.timer.TimingIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

public class IQCommunicate
{
    
    /**
     * Under XMPP rules a GET IQ must be answered with a result or error IQ, and this holds for all
     * four factories.
     */
    public static IQ getControlIQ(String cmd){
        ControlIQ transferIQ = new ControlIQ();
        transferIQ.setmCmd(cmd);
        transferIQ.setType(IQ.Type.GET);
        return transferIQ;
    }
    
    public static IQ getSecurityIQ(String cmd){
        SecurityTransitIQ transferIQ = new SecurityTransitIQ();
        transferIQ.setCmd(cmd);
        transferIQ.setType(IQ.Type.GET);
        return transferIQ;
    }
    public static IQ getTimingIQ(String cmd){
        TimingIQ timingIQ = new TimingIQ();
        timingIQ.setCmd(cmd);
        timingIQ.setType(IQ.Type.GET);
        return timingIQ;
    }
    
    public static IQ getGatewayIQ(String cmd){
        GatewayIQ transferIQ = new GatewayIQ();
        transferIQ.setmCmd(cmd);
        transferIQ.setType(IQ.Type.GET);
        return transferIQ;
    }
    
    
    
    /**
     * No recipient is set on the message here.
     */
    public static Message getGatewayMessage(String cmd){
        Message message = new Message();
        message.setBody(cmd);
        message.setType(Message.Type.chat);

        return message;
    }
 
    /**
     * Logs the full stanza XML under the protocol log tag.
     */
    private static void log(IQ iq){
        Log.d("DIGITALHOME_PROTOCOL", "Send iq:\r\n" + iq.toXML());
    }
    
    private static void log(Message message){
        Log.d("DIGITALHOME_PROTOCOL", "Send message:\r\n" + message.toXML());
    }

}
