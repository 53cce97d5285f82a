// Stands in for the home gateway's XMPP client (remote mode): it joins the XMPP server as <SN>@<domain>/root, passes
// each phone's command IQs to a TCP link of its own on the gateway's command port and that link's packets back as IQs,
// and sends and receives the config files by XEP-0096 over in-band bytestreams (uploads go to the gateway's HTTP upload).
package gateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.bytestreams.BytestreamRequest;
import org.jivesoftware.smackx.bytestreams.ibb.InBandBytestreamManager;
import org.jivesoftware.smackx.bytestreams.ibb.InBandBytestreamSession;
import org.jivesoftware.smackx.si.packet.StreamInitiation;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.xmlpull.v1.XmlPullParser;

final class Xmpp {
	static final String PASSWORD = "YOUR_OPENFIRE_PASSWORD", RESOURCE = "root";
	/** Element and namespace of the command IQs, by the packet's source: 10 gateway, 70 security, 80 timers, others control. */
	static final String[][] NS = {{"gateway", "com:jiuzhou:gateway"}, {"security", "com:jiuzhou:security"}, {"crontab", "com:crontab:iq"}, {"control", "com:jiuzhou:control"}};
	/** The file a chat request "@#$%1002LLLL<code>" asks for; code 10 carries the name itself. */
	static final List<String> CODES = Arrays.asList("02config", "03control", "04ipc", "05room", "06scene", "07security", "08securitynote", "09crontab", "A0doorlock", "A1doorlocknote", "A2doorlockcontrol");
	private static final Pattern CMD = Pattern.compile("^<(gateway|control|security|crontab) xmlns=\"[^\"]*\"[^>]*><cmd>(.*)</cmd>", Pattern.DOTALL);

	private final Gateway gw;
	private final XMPPTCPConnection conn;
	/** One TCP link on the gateway's command port per phone (its full JID). */
	private final Map<String, Socket> links = new ConcurrentHashMap<>();
	/** Files the phones offered: stream id → file name. */
	private final Map<String, String> offers = new ConcurrentHashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "gateway-xmpp");
		t.setDaemon(true);
		return t;
	});

	/** A command IQ: {@code <element xmlns=...><cmd>packet</cmd></element>}. */
	static final class Cmd extends IQ {
		final String el, ns, cmd;

		Cmd(String el, String ns, String cmd) {
			this.el = el;
			this.ns = ns;
			this.cmd = cmd;
		}

		@Override
		public CharSequence getChildElementXML() {
			return "<" + el + " xmlns=\"" + ns + "\"" + ("security".equals(el) ? " device=\"gateway\"" : "") + "><cmd>" + StringUtils.escapeForXML(cmd) + "</cmd></" + el + ">";
		}
	}

	/** Joins the server at host[:port] (the host is also the XMPP domain, as the app has it) as the gateway's SN. */
	Xmpp(Gateway gw, String server, String password) throws IOException {
		this.gw = gw;
		for (String[] n : NS) {
			// The app registers its own parsers for these; where they are in place (same JVM) they stay.
			if (ProviderManager.getIQProvider(n[0], n[1]) == null) ProviderManager.addIQProvider(n[0], n[1], (IQProvider) Xmpp::parse);
		}
		String[] hp = server.split(":");
		ConnectionConfiguration c = new ConnectionConfiguration(hp[0], hp.length > 1 ? Integer.parseInt(hp[1]) : 5222);
		c.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		conn = new XMPPTCPConnection(c);
		conn.addPacketListener(this::packet, null);
		InBandBytestreamManager.getByteStreamManager(conn).addIncomingBytestreamListener(r -> pool.execute(() -> receive(r)));
		try {
			conn.connect();
			conn.login(gw.sn(), password, RESOURCE);
		} catch (Exception e) {
			throw new IOException("XMPP 登录失败：" + e, e);
		}
		log("已登录 " + conn.getUser());
	}

	private static IQ parse(XmlPullParser p) throws Exception {
		String el = p.getName(), ns = p.getNamespace(), cmd = "";
		for (int e = p.next(); e != XmlPullParser.END_TAG || !el.equals(p.getName()); e = p.next()) {
			if (e == XmlPullParser.START_TAG && "cmd".equals(p.getName())) cmd = p.nextText();
		}
		return new Cmd(el, ns, cmd);
	}

	private static void log(String msg) {
		System.out.println("[网关 XMPP] " + msg);
	}

	private void send(Packet p) {
		try {
			conn.sendPacket(p);
		} catch (Exception e) {
			log("发送失败：" + e);
		}
	}

	/** Packets from the phones, i.e. the other resources of the gateway's own account. */
	private void packet(Packet p) {
		String from = p.getFrom();
		if (from == null || from.equals(conn.getUser()) || !StringUtils.parseBareAddress(from).equalsIgnoreCase(StringUtils.parseBareAddress(conn.getUser()))) return;
		if (p instanceof Presence) {
			if (((Presence) p).isAvailable()) {
				Presence me = new Presence(Presence.Type.available);
				me.setTo(from);
				send(me);
			} else {
				close(links.remove(from));
			}
		} else if (p instanceof Message) {
			String b = ((Message) p).getBody(), code = b != null && b.length() >= 14 && b.startsWith(Proto.HEAD + "1002") ? b.substring(12) : "";
			String name = code.startsWith("10") ? code.substring(2) : null;
			for (String c : CODES) {
				if (c.substring(0, 2).equals(code)) name = c.substring(2) + ".json";
			}
			String file = name;
			if (file != null) pool.execute(() -> offer(from, file));
		} else if (p instanceof StreamInitiation && ((IQ) p).getType() == IQ.Type.SET) {
			StreamInitiation si = (StreamInitiation) p;
			offers.put(si.getSessionID(), si.getFile().getName());
			StreamInitiation r = new StreamInitiation();
			r.setTo(from);
			r.setPacketID(si.getPacketID());
			r.setType(IQ.Type.RESULT);
			r.setFeatureNegotiationForm(method(Form.TYPE_SUBMIT));
			send(r);
		} else if (p instanceof IQ && (((IQ) p).getType() == IQ.Type.GET || ((IQ) p).getType() == IQ.Type.SET)) {
			Matcher m = CMD.matcher(((IQ) p).getChildElementXML());
			if (!m.find()) return;
			send(IQ.createResultIQ((IQ) p));
			String cmd = m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
			try {
				link(from).getOutputStream().write(cmd.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				close(links.remove(from));
			}
		}
	}

	/** The phone's link to the gateway's command port; every packet the gateway sends on it goes back as an IQ set. */
	private Socket link(String jid) throws IOException {
		Socket s = links.get(jid);
		if (s != null && !s.isClosed()) return s;
		Socket n = new Socket(Gateway.HOST, gw.tcpPort());
		n.setTcpNoDelay(true);
		links.put(jid, n);
		pool.execute(() -> {
			try {
				InputStream in = n.getInputStream();
				for (byte[] h; (h = in.readNBytes(12)).length == 12;) {
					String q = new String(h, StandardCharsets.US_ASCII), src = q.substring(4, 6);
					q += new String(in.readNBytes(Integer.parseInt(q.substring(8, 12), 16) - 12), StandardCharsets.UTF_8);
					String[] ns = NS["10".equals(src) ? 0 : "70".equals(src) ? 1 : "80".equals(src) ? 2 : 3];
					Cmd iq = new Cmd(ns[0], ns[1], q);
					iq.setType(IQ.Type.SET);
					iq.setTo(jid);
					send(iq);
				}
			} catch (IOException | RuntimeException e) {
				// the link closed
			}
			links.remove(jid, n);
		});
		return n;
	}

	private static void close(Socket s) {
		try {
			if (s != null) s.close();
		} catch (IOException e) {
			// closed anyway
		}
	}

	private static DataForm method(String type) {
		DataForm f = new DataForm(type);
		FormField m = new FormField("stream-method");
		if (Form.TYPE_FORM.equals(type)) {
			m.setType(FormField.TYPE_LIST_SINGLE);
			m.addOption(new FormField.Option(InBandBytestreamManager.NAMESPACE));
		} else {
			m.addValue(InBandBytestreamManager.NAMESPACE);
		}
		f.addField(m);
		return f;
	}

	/** Offers the file the gateway serves under this name (XEP-0096, in-band bytestream only) and sends it. */
	private void offer(String to, String name) {
		String text = gw.file(name);
		if (text == null) {
			log("无此文件：" + name);
			return;
		}
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		StreamInitiation si = new StreamInitiation();
		si.setSessionID("gw" + StringUtils.randomString(10));
		si.setMimeType("application/json");
		si.setFile(new StreamInitiation.File(name, b.length));
		si.setFeatureNegotiationForm(method(Form.TYPE_FORM));
		si.setTo(to);
		si.setType(IQ.Type.SET);
		try {
			conn.createPacketCollectorAndSend(si).nextResultOrThrow(10000);
			InBandBytestreamSession s = InBandBytestreamManager.getByteStreamManager(conn).establishSession(to, si.getSessionID());
			s.getOutputStream().write(b);
			s.close();
			log("已发送 " + name + "（" + b.length + " 字节）→ " + to);
		} catch (Exception e) {
			log("发送 " + name + " 失败：" + e);
		}
	}

	/** A file a phone sends: stored through the gateway's own HTTP upload, as a phone on the LAN would post it. */
	private void receive(BytestreamRequest r) {
		String name = offers.remove(r.getSessionID());
		try {
			if (name == null) {
				r.reject();
				return;
			}
			byte[] b = r.accept().getInputStream().readAllBytes();
			String boundary = "xmpp" + System.nanoTime();
			HttpURLConnection h = (HttpURLConnection) new URL("http://" + Gateway.HOST + ":" + gw.httpPort() + "/cgi-bin/cgipostfile.cgi/").openConnection();
			h.setDoOutput(true);
			h.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream o = h.getOutputStream()) {
				o.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				o.write(b);
				o.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			log("收到 " + name + "（" + b.length + " 字节），上传结果 " + new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			log("接收 " + name + " 失败：" + e);
		}
	}

	void stop() {
		for (Socket s : links.values()) close(s);
		pool.shutdownNow();
		try {
			conn.disconnect();
		} catch (Exception e) {
			// gone already
		}
	}
}
