/*
 * Timing operation that queues the same 01 command as ProxyTimingOperation, but passes 5 as the
 * extra argument of addDeviceControlTask and does not log it.
 */
package com.smarthome.timer;

import com.smarthome.core.controlcenter.CentralAdministration;

import org.jivesoftware.smack.XMPPConnection;

public class XmppTimingOperation extends ATimingOperation{
	@SuppressWarnings("unused")
	private XMPPConnection mXmppConnection;
	
	@SuppressWarnings("unused")
	private String mTo;
	
	public XmppTimingOperation(XMPPConnection xmppConnection, String to){
		this.mXmppConnection = xmppConnection;
		this.mTo = to;
	}
	
	@Override
	public void update() {
		String cmd = genCommand("01");
		CentralAdministration.getServer().addDeviceControlTask(cmd, 5);
	}
}
