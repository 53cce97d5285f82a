/*
 * Registers Smack IQ providers so that incoming gateway, control, security and crontab IQ elements
 * are parsed by this program's providers. It also builds a filter that accepts those IQ types plus
 * presence, message and roster packets. One eagerly created shared instance serves all callers.
 */
package com.smarthome.core.network.xmpp;

import com.smarthome.security.SDK.IQ.SecurityIQProvider;
import com.smarthome.security.SDK.IQ.SecurityRecvIQ;
import com.smarthome.timer.TimingIQ;
import com.smarthome.timer.TimingIQProvider;

import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 注册网关、控制、安防、定时四种IQ的解析器，并给出连接监听用的包过滤器
 */
public class XmppControlConfigure {
	private static XmppControlConfigure mInstance = new XmppControlConfigure();

	public static XmppControlConfigure getInstance() {
		return mInstance;
	}

	public void configure() {
		// Each registration maps an element name and namespace pair to a provider; configure needs
		// to run before such IQs arrive, so the providers are in place to parse them.
		ProviderManager.addIQProvider("gateway", "com:jiuzhou:gateway", new GatewayIQProvider());
		ProviderManager.addIQProvider("control", "com:jiuzhou:control", new ControlIQProvider());
		ProviderManager.addIQProvider("security", "com:jiuzhou:security", new SecurityIQProvider());
		ProviderManager.addIQProvider("crontab", "com:crontab:iq", new TimingIQProvider());
	}

	public PacketFilter getOrFilter() {
		// The OrFilter accepts a packet when any one of its seven type filters matches the
		// packet's class.
		return new OrFilter(new PacketTypeFilter(GatewayIQ.class), new PacketTypeFilter(ControlIQ.class),
				new PacketTypeFilter(SecurityRecvIQ.class), new PacketTypeFilter(TimingIQ.class),
				new PacketTypeFilter(Presence.class), new PacketTypeFilter(Message.class),
				new PacketTypeFilter(RosterPacket.class));
	}
}
