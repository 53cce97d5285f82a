/*
 * A Smack IQ that carries one control command string, serialised as a cmd element inside a control
 * element in its own namespace.
 */
package com.smarthome.core.network.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class ControlIQ extends IQ
{

    private String mCmd = null;
    
    
    public String getmCmd()
    {
        return mCmd;
    }


    public void setmCmd(String mCmd)
    {
        this.mCmd = mCmd;
    }


    @Override
    public String getChildElementXML()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<control xmlns=\"com:jiuzhou:control\">");
        // A null command is written as the text null, and the command is appended without
        // escaping.
        sb.append("<cmd>").append(getmCmd()).append("</cmd>");
        sb.append("</control>");
        return sb.toString();
    }


}
