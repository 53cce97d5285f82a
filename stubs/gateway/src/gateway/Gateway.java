// Stands in for the home gateway device: discovery over UDP, the "@#$%" TCP command link, and the config files over HTTP,
// all on 127.0.0.1, every answer computed from the request and the state it keeps (users, devices, files, timers, zones, logs).
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Gateway {
	/**
	 * Every socket below binds to this loopback address, so unlike a gateway device on the home
	 * network, this one can be reached only from the same machine.
	 */
	static final String HOST = "127.0.0.1";
	/** The names config.json lists, in its order; each is served as name + ".json". */
	static final List<String> FILES = Arrays.asList("control", "ipc", "room", "scene", "security", "securitynote", "crontab", "doorlock", "doorlocknote");
	/** Door-lock roles in the order of the lock's part numbers 0-7. */
	static final List<String> ROLES = Arrays.asList("男主人", "女主人", "小孩", "保姆", "朋友", "亲戚", "老人", "其他");
	/** Sensor properties in the order of their type codes 00-05; the last two are door/window sensors (04). */
	static final List<String> SENSORS = Arrays.asList("煤气", "烟雾", "CO气体探测器", "红外探测器", "门窗磁探测器", "紧急按钮", "门磁探测器", "窗磁探测器");
	static final int LOCK_SECONDS = 5, JOIN_SECONDS = 60, MAX_USERS = 50, MAX_LOG = 100;

	static final class User {
		String pw;
		final int id;

		User(String pw, int id) {
			this.pw = pw;
			this.id = id;
		}
	}

	/** A device with a number; st holds its state bytes after the number, as its status frame carries them. */
	static final class Dev {
		String name, property, type, number, st, cfg = "050000";
		int port;
	}

	private final String sn, resetPassword;
	private final byte[] key;
	private final Path data;
	private final ServerSocket tcp;
	private final DatagramSocket udp;
	private final HttpServer http;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(new Thread(r, "gateway-timer")));
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final List<String> received = Collections.synchronizedList(new ArrayList<>());
	private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
	private final List<String> fired = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> versions = new LinkedHashMap<>();
	private final Map<String, String> files = new HashMap<>();
	private final Map<String, Object> docs = new HashMap<>();
	private final Map<String, Dev> devices = new LinkedHashMap<>();
	private final List<String[]> joiners = new ArrayList<>();
	private final Map<String, Integer> served = new ConcurrentHashMap<>();
	private volatile long clockOffset;
	private volatile long lastMinute;
	private volatile boolean running = true;
	/** The XMPP client of the remote mode (--xmpp host[:port]), or null. */
	private Xmpp xmpp;
	/** A file made from state changed and the phones have not been told yet. */
	private boolean pending;

	public static void main(String[] args) throws Exception {
		Gateway g = start(args);
		System.out.println("网关替身已启动 SN=" + g.sn + " TCP=" + g.tcpPort() + " HTTP=" + g.httpPort() + " UDP=" + g.udpPort() + " 数据=" + g.data);
		Runtime.getRuntime().addShutdownHook(new Thread(g::stop));
		new CountDownLatch(1).await();
	}

	/** Options: --sn, --tcp-port, --http-port, --udp-port, --seed dir, --data dir, --key (RC4 key), --reset-password, --xmpp host[:port] (joins that XMPP server, off by default), --xmpp-password. Port 0 picks a free port. */
	public static Gateway start(String... args) throws IOException {
		Map<String, String> o = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		return new Gateway(o);
	}

	private Gateway(Map<String, String> o) throws IOException {
		sn = o.getOrDefault("sn", "GW00000000000000000000000001");
		if (sn.getBytes(StandardCharsets.UTF_8).length != 28 || !sn.matches("\\p{ASCII}+")) throw new IllegalArgumentException("SN 须为 28 个 ASCII 字符：" + sn);
		key = o.getOrDefault("key", "RC4_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8);
		resetPassword = o.getOrDefault("reset-password", "123456");
		data = o.containsKey("data") ? Paths.get(o.get("data")) : Files.createTempDirectory("gateway");
		Files.createDirectories(data);
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(Paths.get(o.getOrDefault("seed", "stubs/gateway/seed")))) {
			for (Path p : ds) {
				if (!Files.exists(data.resolve(p.getFileName().toString()))) Files.copy(p, data.resolve(p.getFileName().toString()));
			}
		}
		load();
		lastMinute = clock() / 60000;
		int want = Integer.parseInt(o.getOrDefault("tcp-port", "8899"));
		ServerSocket s;
		do {
			s = new ServerSocket();
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(HOST, want));
			if (want != 0 || Proto.hex(announce(s.getLocalPort())).indexOf("9D9D", 1) < 0) break;
			s.close();
		} while (true);
		tcp = s;
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(HOST, Integer.parseInt(o.getOrDefault("udp-port", "4321"))));
		http = HttpServer.create(new InetSocketAddress(HOST, Integer.parseInt(o.getOrDefault("http-port", "80"))), 0);
		http.createContext("/digitalhomephonev2/configfile/", this::get);
		http.createContext("/cgi-bin/cgipostfile.cgi", this::post);
		http.setExecutor(Executors.newCachedThreadPool(r -> daemon(new Thread(r, "gateway-http"))));
		http.start();
		daemon(new Thread(this::accept, "gateway-tcp")).start();
		daemon(new Thread(this::discover, "gateway-udp")).start();
		timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
		try {
			if (o.containsKey("xmpp")) xmpp = new Xmpp(this, o.get("xmpp"), o.getOrDefault("xmpp-password", Xmpp.PASSWORD));
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	private static Thread daemon(Thread t) {
		t.setDaemon(true);
		return t;
	}

	private static void log(String msg) {
		System.out.println("[网关] " + msg);
	}

	// ---- state on disk: seed copied into the data dir, users.txt, versions.properties, <name>.json ----

	private void load() throws IOException {
		for (String l : Files.readAllLines(data.resolve("users.txt"), StandardCharsets.UTF_8)) {
			String[] f = l.trim().split("\\s+");
			if (f.length == 3) users.put(f[0], new User(f[1], Integer.parseInt(f[2])));
		}
		Properties v = new Properties();
		Path vp = data.resolve("versions.properties");
		if (Files.exists(vp)) v.load(new java.io.StringReader(Files.readString(vp)));
		for (String n : FILES) {
			versions.put(n, Integer.parseInt(v.getProperty(n, "1")));
			Path p = data.resolve(n + ".json");
			files.put(n, Files.exists(p) ? Files.readString(p) : "doorlock".equals(n) ? "{\"doorlock_users\":[]}" : "scene".equals(n) ? "{\"scenes\":[]}" : "[]");
			docs.put(n, Json.parse(files.get(n)));
			apply(n);
		}
	}

	private void apply(String n) {
		if (!"control".equals(n)) return;
		Map<String, Dev> old = new HashMap<>(devices);
		devices.clear();
		for (Object com : Json.list(docs.get(n), null)) {
			int port = (int) Long.parseLong(Json.str(com, "com"));
			for (Object dv : Json.list(com, "device")) {
				String maker = Json.str(dv, "type");
				for (Object c : Json.list(dv, "content")) {
					for (Object x : Json.list(c, "value")) {
						String v = Json.str(x, "value");
						Dev d = new Dev();
						if ("baiwei".equals(maker) && v.length() >= 18) {
							d.type = v.substring(8, 10);
							d.number = v.substring(12, 18);
						} else if ("jiuzhou".equals(maker) && v.length() >= 22) {
							d.type = v.substring(8, 12);
							d.number = v.substring(12, 22);
						} else {
							continue; // no number: reached by raw bytes on its port only
						}
						d.name = Json.str(x, "name");
						d.property = Json.str(c, "property");
						d.port = port;
						Dev p = old.get(d.number);
						d.st = p != null && p.type.equals(d.type) ? p.st : initial(d);
						d.cfg = p != null ? p.cfg : d.cfg;
						devices.put(d.number, d);
					}
				}
			}
		}
	}

	private static String initial(Dev d) {
		switch (d.type) {
		case "03": return "00000134"; // off, no swing, low speed, 26 °C
		case "06": return "00FFFF";
		case "08": return d.number.endsWith("15") ? "0000" : "0200";
		case "0A": {
			int i = SENSORS.indexOf(d.property);
			return Proto.hex2(i > 5 ? 4 : Math.max(i, 0)) + "00";
		}
		case "0C": return "80"; // locked
		default: return "00";
		}
	}

	private void write(String file, String text) throws IOException {
		Files.write(data.resolve(file), text.getBytes(StandardCharsets.UTF_8));
	}

	private void bump(String n) {
		versions.put(n, versions.get(n) + 1);
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Integer> e : versions.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		try {
			write("versions.properties", b.toString());
		} catch (IOException e) {
			log("写版本失败：" + e);
		}
	}

	private void flush() {
		if (pending) configChanged();
		pending = false;
	}

	/** A file made from state changed: keep its text, bump its version; flush() tells the phones. */
	private void store(String n) {
		files.put(n, Json.write(docs.get(n)));
		bump(n);
		pending = true;
		try {
			write(n + ".json", files.get(n));
		} catch (IOException e) {
			log("写文件失败：" + e);
		}
	}

	private void saveUsers() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, User> e : users.entrySet()) b.append(e.getKey()).append(' ').append(e.getValue().pw).append(' ').append(e.getValue().id).append('\n');
		try {
			write("users.txt", b.toString());
		} catch (IOException e) {
			log("写用户失败：" + e);
		}
	}

	/** Wall time plus the offset a date sync or setClock gave; java.time keeps it real time even where System is faked. */
	private long clock() {
		return Instant.now().toEpochMilli() + clockOffset;
	}

	private String now() {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(clock()), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	// ---- UDP discovery ----

	private byte[] announce(int port) {
		ByteBuffer b = ByteBuffer.allocate(50);
		b.put((byte) 0x9D).put((byte) 0x9D).put((byte) 50).put((byte) 0xE1).put(sn.getBytes(StandardCharsets.US_ASCII)).put((byte) 0);
		b.put(new byte[] {127, 0, 0, 1}).put(new byte[8]).putInt(port).put((byte) 0);
		return b.array();
	}

	private void discover() {
		byte[] b = new byte[1024];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(b, b.length);
				udp.receive(p);
				if (p.getLength() < 4 || (b[0] & 0xFF) != 0x9D || (b[1] & 0xFF) != 0x9D || (b[3] & 0xFF) != 0xE0) continue;
				InetSocketAddress to = (InetSocketAddress) p.getSocketAddress();
				// The phone's socket shares port 4321 on this machine: an answer to 127.0.0.1:4321 would come back here.
				if (to.getPort() == udp.getLocalPort() && to.getAddress().equals(udp.getLocalAddress())) to = new InetSocketAddress("127.0.0.2", to.getPort());
				byte[] r = announce(tcpPort());
				udp.send(new DatagramPacket(r, r.length, to));
			} catch (IOException e) {
				if (running) log("UDP 错误：" + e);
			}
		}
	}

	// ---- TCP command link ----

	private void accept() {
		while (running) {
			try {
				Socket c = tcp.accept();
				c.setTcpNoDelay(true);
				Session s = new Session(this, c);
				sessions.add(s);
				s.start();
			} catch (IOException e) {
				if (running) log("TCP 错误：" + e);
			}
		}
	}

	void closed(Session s) {
		sessions.remove(s);
	}

	void sent(String p) {
		sent.add(p);
	}

	private static void reply(Session s, String p) {
		if (s != null) s.send(p);
	}

	private void broadcast(String p) {
		for (Session s : sessions) {
			if (s.user != null) s.send(p);
		}
	}

	private static String at(int port, String frame) {
		if (port >= 0 && port <= 3) return Proto.packet("0" + port, "01", frame);
		return port == 64 ? Proto.packet("40", "01", frame) : Proto.packet("60", "01", String.format("%08X", port) + frame);
	}

	void handle(Session s, String p) {
		received.add(p);
		String src = p.substring(4, 6), act = p.substring(6, 8), body = p.substring(12);
		if ("10".equals(src)) {
			if ("03".equals(act)) auth(s, body);
			return;
		}
		if (s.user == null) {
			log("未登录，丢弃：" + p);
			return;
		}
		dispatch(s, src, body);
	}

	/** Runs the packets of a stored command (timer, switch scene) as if a phone had sent them. */
	private void run(String cmd) {
		for (String p : cmd.split("(?=@#\\$%)")) {
			if (p.startsWith(Proto.HEAD) && p.length() > 12) dispatch(null, p.substring(4, 6), p.substring(12));
		}
	}

	private synchronized void dispatch(Session s, String src, String body) {
		try {
			if ("70".equals(src)) {
				security(s, body);
			} else if ("80".equals(src)) {
				boolean ok = true;
				try {
					docs.put("crontab", Json.parse(files.get("crontab")));
				} catch (RuntimeException e) {
					ok = false;
				}
				reply(s, Proto.packet("80", "01", ok ? "0100" : "0101"));
			} else if (src.matches("0[0-3]|40|60")) {
				String ip = "60".equals(src) ? body.substring(0, 8) : "";
				int port = !ip.isEmpty() ? (int) Long.parseLong(ip, 16) : "40".equals(src) ? 64 : Integer.parseInt(src);
				for (String f : body.substring(ip.length()).split("/")) device(s, src, ip, port, f);
			}
		} catch (RuntimeException e) {
			log("无法处理：" + src + " " + body + " " + e);
		}
		flush();
	}

	// ---- users (source 10, action 03) ----

	private void auth(Session s, String body) {
		String code = body.length() >= 2 ? body.substring(0, 2) : "";
		String d = body.substring(Math.min(2, body.length())).toUpperCase();
		String r;
		synchronized (this) {
			User me = users.get(s.user);
			boolean admin = me != null && me.id == 0;
			String[] c = "01".equals(code) || "02".equals(code) || "05".equals(code) ? creds(d) : null;
			try {
				switch (s.user == null && !"01".equals(code) ? "" : code) {
				case "":
					r = "01";
					break;
				case "01":
					r = login(s, c);
					break;
				case "02":
					r = admin && c != null && c[1] != null && c[0].matches("[^&,\\s]+") && !users.containsKey(c[0]) && add(c[0], c[1]) ? "00" : "01";
					break;
				case "03":
				case "04": {
					User u = users.get(Proto.text(d));
					boolean ok = admin && u != null && ("04".equals(code) || u.id != 0);
					if (ok && "03".equals(code)) users.remove(Proto.text(d));
					if (ok && "04".equals(code)) u.pw = resetPassword;
					r = ok ? "00" : "01";
					break;
				}
				case "05": {
					User u = c == null ? null : users.get(c[0]);
					boolean ok = u != null && (admin || c[0].equals(s.user)) && u.pw.equals(c[1]) && c[2] != null && !c[2].isEmpty();
					if (ok) u.pw = c[2];
					r = ok ? "00" : "01";
					break;
				}
				case "06": {
					List<String> l = new ArrayList<>();
					String six = String.valueOf(Instant.now().toEpochMilli() % 1000000 + 1000000).substring(1);
					for (Map.Entry<String, User> e : users.entrySet()) {
						if (admin || e.getKey().equals(s.user)) l.add(e.getKey() + "&" + Proto.hex(Proto.rc4(key, (e.getValue().pw + six).getBytes(StandardCharsets.UTF_8))) + "&" + e.getValue().id);
					}
					r = me == null ? "01" : "00" + String.join(",", l);
					break;
				}
				case "08":
					clockOffset = Long.parseLong(Proto.text(d).trim()) * 1000 - Instant.now().toEpochMilli();
					lastMinute = clock() / 60000;
					r = "00";
					break;
				default:
					return;
				}
			} catch (RuntimeException e) {
				r = "01";
			}
			if (!"01".equals(code) && !"06".equals(code) && !"08".equals(code) && "00".equals(r)) saveUsers();
		}
		s.send(Proto.packet("10", "03", code + r));
		if ("01".equals(code) && r.startsWith("00") && Math.abs(clockOffset) > 60000) s.send(Proto.packet("10", "03", "08#" + clock() / 1000 + "#"));
		log("用户命令 " + code + " → " + r.substring(0, 2) + " " + (s.user == null ? "" : s.user));
	}

	/** username=, &password= and &newpassword= of a user command; passwords RC4-decrypted with the 6 clock digits dropped. */
	private String[] creds(String d) {
		String u = Proto.hex("username="), pw = Proto.hex("&password="), np = Proto.hex("&newpassword=");
		int p = d.startsWith(u) ? Proto.find(d, pw, u.length()) : -1;
		if (p < 0) return null;
		String rest = d.substring(p + pw.length());
		int n = Proto.find(rest, np, 0);
		try {
			return new String[] {Proto.text(d.substring(u.length(), p)), plain(n < 0 ? rest : rest.substring(0, n)), n < 0 ? null : plain(rest.substring(n + np.length()))};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private String plain(String h) {
		String t = new String(Proto.rc4(key, Proto.unhex(h)), StandardCharsets.UTF_8);
		return t.length() >= 6 ? t.substring(0, t.length() - 6) : null;
	}

	private String login(Session s, String[] c) {
		User u = c == null ? null : users.get(c[0]);
		if (u == null) return "0101";
		if (!u.pw.equals(c[1])) return "0102";
		if (c[0].equals(s.user)) return "0100";
		for (Session o : sessions) {
			if (o != s && c[0].equals(o.user)) {
				o.user = null;
				o.send(Proto.packet("10", "03", "07"));
				o.close();
			}
		}
		s.user = c[0];
		return "00" + Proto.hex2(u.id);
	}

	private boolean add(String name, String pw) {
		for (int id = 1; id <= MAX_USERS; id++) {
			boolean used = false;
			for (User u : users.values()) used |= u.id == id;
			if (!used) {
				users.put(name, new User(pw, id));
				return true;
			}
		}
		return false;
	}

	// ---- device frames (sources 00-03, 40, 60) ----

	private void device(Session s, String src, String ip, int port, String f) {
		if (!f.startsWith("A55A")) {
			// a third-party device on the port answers with the bytes it was sent
			broadcast(Proto.packet(src, "01", ip + f));
			return;
		}
		String ack = Proto.check(f);
		String cmd = "01".equals(ack) ? f.substring(6, 8) : "";
		if ("01".equals(ack) && !cmd.matches("0[359F]|07|7[DE]")) ack = "02";
		reply(s, Proto.packet(src, "01", ip + Proto.frame("FF" + ack)));
		if (!"01".equals(ack)) return;
		String type = f.substring(8, 10), num = f.length() >= 18 ? f.substring(10, 16) : "";
		if ("09".equals(cmd)) {
			if ("FE".equals(type)) permitJoin(src, ip, port);
			return;
		}
		List<Dev> hit = new ArrayList<>();
		for (Dev d : devices.values()) {
			if (d.type.equals(type) && ("FFFFFF".equals(num) ? d.port == port : d.number.equals(num))) hit.add(d);
		}
		String v = f.length() > 18 ? f.substring(16, f.length() - 2) : "";
		for (Dev d : hit) {
			if ("0F".equals(cmd)) continue; // identify: the device blinks, only the ACK goes back
			if (cmd.startsWith("7")) {
				boolean ok = true;
				if ("7E".equals(cmd)) {
					ok = v.length() >= 8 && Integer.parseInt(v.substring(2, 4), 16) < 16;
					if (ok) d.cfg = v.substring(2, 8);
				}
				broadcast(at(d.port, Proto.frame("7F09" + d.number + "00" + (ok ? "00" : "01") + d.cfg)));
			} else if ("09".equals(d.type)) {
				// the pass-through module's far side answers with the same bytes
				if ("05".equals(cmd) && v.length() >= 2 && !v.substring(2).startsWith("A55A")) broadcast(at(d.port, Proto.frame("0409" + d.number + v)));
			} else {
				if (!"03".equals(cmd)) control(s, d, cmd, v);
				status(d);
			}
		}
	}

	private void status(Dev d) {
		broadcast(at(d.port, Proto.frame("04" + d.type + d.number + d.st)));
	}

	private void control(Session s, Dev d, String cmd, String v) {
		switch (d.type) {
		case "02": // a curtain is sent 64 to open and reports itself open as FF
			if (v.length() >= 2) d.st = "00".equals(v.substring(0, 2)) ? "00" : "FF";
			break;
		case "03":
			if (v.length() >= 8) d.st = v.substring(0, 8);
			break;
		case "06": // 05: output, mode, value (FF keeps the output); 07: learn into an IR slot
			if ("07".equals(cmd) && v.length() >= 4) d.st = d.st.substring(0, 2) + v.substring(0, 4);
			else if (v.length() >= 6) d.st = ("FF".equals(v.substring(0, 2)) ? d.st.substring(0, 2) : v.substring(0, 2)) + v.substring(2, 6);
			break;
		case "08":
			if (v.length() >= 4) d.st = v.substring(0, 4);
			break;
		case "0C":
			if (v.length() >= 2) lock(s == null ? null : s.user, d, v.substring(0, 2));
			break;
		default:
			if (v.length() >= 2) d.st = v.substring(0, 2);
		}
	}

	/** 00 opens the lock (state 03, opened by the gateway); it locks itself again (80) after LOCK_SECONDS. Both go to the lock log. */
	private void lock(String user, Dev d, String v) {
		if (!"00".equals(v)) {
			d.st = v;
			return;
		}
		d.st = "03";
		lockEvent(d, user, "3");
		timer.schedule(() -> {
			synchronized (Gateway.this) {
				if (!"03".equals(d.st)) return;
				d.st = "80";
				lockEvent(d, user, "128");
				status(d);
				flush();
			}
		}, LOCK_SECONDS, TimeUnit.SECONDS);
	}

	private void lockEvent(Dev d, String user, String op) {
		String part = "";
		for (Object r : Json.list(docs.get("doorlock"), "doorlock_users")) {
			if (Json.str(r, "user_name").equals(user) && ROLES.contains(Json.str(r, "member_role"))) part = String.valueOf(ROLES.indexOf(Json.str(r, "member_role")));
		}
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("alarmTime", now());
		e.put("devID", d.number);
		e.put("operateNum", op);
		e.put("partNum", part);
		e.put("powerMsg", "0");
		e.put("alarmMsg", "0");
		append(Json.list(docs.get("doorlocknote"), null), e);
		store("doorlocknote");
	}

	private static void append(List<Object> l, Object e) {
		l.add(e);
		while (l.size() > MAX_LOG) l.remove(0);
	}

	private void permitJoin(String src, String ip, int port) {
		broadcast(Proto.packet(src, "01", ip + Proto.frame("10" + Proto.hex2(JOIN_SECONDS))));
		timer.schedule(() -> {
			synchronized (Gateway.this) {
				String[] j = joiners.isEmpty() ? new String[] {"01", null} : joiners.remove(0);
				Dev d = new Dev();
				d.type = j[0];
				d.number = j[1];
				for (int i = 1; d.number == null || devices.containsKey(d.number); i++) d.number = j[0] + String.format("F%03X", i);
				d.name = d.property = "";
				d.port = port;
				d.st = initial(d);
				devices.put(d.number, d);
				broadcast(Proto.packet(src, "01", ip + Proto.frame("02" + d.type + "00" + d.number)));
			}
		}, 1, TimeUnit.SECONDS);
		timer.schedule(() -> broadcast(Proto.packet(src, "01", ip + Proto.frame("1000"))), JOIN_SECONDS, TimeUnit.SECONDS);
	}

	// ---- security module (source 70): 00 arm, 01 disarm, 04 cancel alarms, 05 query, 06 alarm-log version ----

	private List<Object> sec(String type) {
		for (Object o : Json.list(docs.get("security"), null)) {
			if (type.equals(Json.str(o, "type"))) return Json.list(o, "content");
		}
		return new ArrayList<>();
	}

	private List<Object> zones(String addr) {
		List<Object> z = sec("zone");
		if ("FF".equals(addr)) return z;
		int i = Integer.parseInt(addr, 16) - 1;
		return i >= 0 && i < z.size() ? z.subList(i, i + 1) : new ArrayList<>();
	}

	private void security(Session s, String body) {
		String addr = body.substring(0, 2), a = body.substring(2, 4), c = body.substring(4);
		List<Object> zs = zones(addr);
		String r = "00";
		if (("00".equals(a) || "01".equals(a)) && !zs.isEmpty()) {
			for (Object z : zs) arm(z, "00".equals(a));
			store("security");
			r = "FF";
		} else if ("04".equals(a)) {
			for (Object x : Json.list(docs.get("securitynote"), null)) Json.map(x).put("isDeal", "true");
			store("securitynote");
			r = "FF";
		} else if ("05".equals(a)) {
			for (Object z : zs) r = "1".equals(Json.str(z, "state")) ? "01" : r;
		} else if ("06".equals(a)) {
			r = c + versions.get("securitynote");
		}
		reply(s, Proto.packet("70", "02", addr + a + r));
	}

	/** As the app arms a zone: its sensors marked in the zone are armed, the others not watched round the clock are disarmed. */
	private void arm(Object z, boolean on) {
		Json.map(z).put("state", on ? "1" : "0");
		Json.map(z).put("handled", "1");
		for (Object m : Json.list(z, "sensor")) {
			for (Object x : sec("sensor")) {
				if (!Json.str(x, "sensorName").equals(Json.str(m, "name"))) continue;
				if (on && "1".equals(Json.str(m, "state"))) Json.map(x).put("isAlarm", "1");
				else if (!"1".equals(Json.str(x, "sensor24h"))) Json.map(x).put("isAlarm", "0");
			}
		}
	}

	// ---- timers ----

	private void tick() {
		long now = clock();
		if (now / 60000 == lastMinute) return;
		lastMinute = now / 60000;
		LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault());
		synchronized (this) {
			for (Object x : Json.list(docs.get("crontab"), null)) {
				try {
					if ("on".equals(Json.str(x, "status")) && due(x, t)) fire(Json.str(x, "id"), Json.list(x, "instructions"), "cmd", "delay", 0);
				} catch (RuntimeException e) {
					log("定时出错：" + e);
				}
			}
		}
	}

	private static boolean due(Object x, LocalDateTime t) {
		try {
			String[] hm = Json.str(x, "time").trim().split(":");
			if (Integer.parseInt(hm[0]) != t.getHour() || Integer.parseInt(hm[1]) != t.getMinute()) return false;
			String rep = Json.str(x, "repeat").replaceAll("[^1-7]", "");
			if (!rep.isEmpty()) return rep.indexOf('0' + t.getDayOfWeek().getValue()) >= 0;
			String[] d = Json.str(x, "date").trim().split("-");
			return Integer.parseInt(d[0]) == t.getYear() && Integer.parseInt(d[1]) == t.getMonthValue() && Integer.parseInt(d[2]) == t.getDayOfMonth();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Runs each command after its delay (seconds, added up in order); a timer id, if given, is pushed once all ran. */
	private void fire(String id, List<Object> steps, String cmdKey, String delayKey, double first) {
		double at = first;
		for (Object x : steps) {
			try {
				at += Double.parseDouble(Json.str(x, delayKey));
			} catch (NumberFormatException e) {
				// "null" or empty: no wait
			}
			String cmd = Json.str(x, cmdKey);
			timer.schedule(() -> run(cmd), (long) (at * 1000), TimeUnit.MILLISECONDS);
		}
		if (id == null) return;
		fired.add(id);
		log("定时触发：" + id);
		String p = Proto.packet("80", "01", "10" + id);
		timer.schedule(() -> broadcast(p), (long) (at * 1000), TimeUnit.MILLISECONDS);
	}

	// ---- HTTP ----

	private static void answer(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private void get(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/digitalhomephonev2/configfile/".length());
		served.merge(name, 1, Integer::sum);
		String body = file(name);
		answer(ex, body == null ? 404 : 200, body == null ? "" : body);
	}

	private void post(HttpExchange ex) throws IOException {
		String r = upload(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
		answer(ex, 200, r);
		if ("1000".equals(r)) configChanged();
	}

	/** Stores the multipart part "file" under its file name, bumps its version and applies it: 1000 done, 2001 bad file, 2000 not stored. */
	private synchronized String upload(String type, byte[] in) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!m.find()) return "2001";
		for (String part : new String(in, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + m.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!part.substring(0, Math.max(h, 0)).contains("name=\"file\"") || !fn.find()) continue;
			String name = fn.group(1).replaceFirst("^.*[/\\\\]", "");
			String n = name.endsWith(".json") ? name.substring(0, name.length() - 5) : "";
			String text = new String(part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			Object doc;
			try {
				doc = Json.parse(text);
			} catch (RuntimeException e) {
				log("上传的 " + name + " 不是 JSON：" + e.getMessage());
				return "2001";
			}
			if (!FILES.contains(n)) return "2001";
			try {
				write(name, text);
			} catch (IOException e) {
				return "2000";
			}
			files.put(n, text);
			docs.put(n, doc);
			apply(n);
			bump(n);
			log("收到上传 " + name + "，版本 " + versions.get(n));
			return "1000";
		}
		return "2001";
	}

	// ---- test API ----

	public String sn() {
		return sn;
	}

	public int tcpPort() {
		return tcp.getLocalPort();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	public void stop() {
		running = false;
		if (xmpp != null) xmpp.stop();
		timer.shutdownNow();
		http.stop(0);
		udp.close();
		try {
			tcp.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (Session s : sessions) s.close();
	}

	/** What GET /digitalhomephonev2/configfile/&lt;name&gt; answers, or null (404). */
	public synchronized String file(String name) {
		if (!name.endsWith(".json")) return null;
		String n = name.substring(0, name.length() - 5);
		if ("config".equals(n)) {
			List<Object> l = new ArrayList<>();
			for (String f : FILES) {
				Map<String, Object> e = new LinkedHashMap<>();
				e.put("name", f);
				e.put("version", String.valueOf(versions.get(f)));
				l.add(e);
			}
			return Json.write(l);
		}
		if ("doorlockcontrol".equals(n)) {
			List<Object> l = new ArrayList<>();
			for (Dev d : devices.values()) {
				if (!"0C".equals(d.type)) continue;
				Map<String, Object> e = new LinkedHashMap<>();
				e.put("devID", d.number);
				e.put("current_state", d.st);
				l.add(e);
			}
			return Json.write(Collections.singletonMap("doorlocks", l));
		}
		if ("securitynote".equals(n) || "doorlocknote".equals(n)) return Json.write(docs.get(n));
		return files.get(n);
	}

	public synchronized int version(String name) {
		return versions.getOrDefault(name.replaceFirst("\\.json$", ""), 0);
	}

	/** State bytes of a device after its number as its status frame carries them (e.g. "64" for a light on), or null. */
	public synchronized String state(String number) {
		Dev d = devices.get(number);
		return d == null ? null : d.st;
	}

	/** Device number → name (empty for a device that joined but is not in control.json yet). */
	public synchronized Map<String, String> devices() {
		Map<String, String> m = new LinkedHashMap<>();
		for (Dev d : devices.values()) m.put(d.number, d.name);
		return m;
	}

	/** User name → password. */
	public synchronized Map<String, String> users() {
		Map<String, String> m = new LinkedHashMap<>();
		for (Map.Entry<String, User> e : users.entrySet()) m.put(e.getKey(), e.getValue().pw);
		return m;
	}

	/** Users logged in on a live link. */
	public List<String> loggedIn() {
		List<String> l = new ArrayList<>();
		for (Session s : sessions) {
			if (s.user != null) l.add(s.user);
		}
		return l;
	}

	/** How often GET served this file (e.g. "config.json", which each config sync fetches first). */
	public int served(String name) {
		return served.getOrDefault(name, 0);
	}

	/** Packets received from phones, in order. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	/** Packets sent to phones, in order. */
	public List<String> sent() {
		synchronized (sent) {
			return new ArrayList<>(sent);
		}
	}

	/** Ids of the timers that fired. */
	public List<String> firedTimers() {
		synchronized (fired) {
			return new ArrayList<>(fired);
		}
	}

	/** Tells every logged-in phone that the config files changed. */
	public void configChanged() {
		broadcast(Proto.packet("10", "02", "00"));
	}

	/** Sends a packet as it is to every logged-in phone. */
	public void push(String packet) {
		broadcast(packet);
	}

	/** Sets the gateway's clock; timers follow it from the next second. */
	public void setClock(long millis) {
		clockOffset = millis - Instant.now().toEpochMilli();
		lastMinute = -1;
	}

	/** The security sensor with this MAC is triggered: if armed (or watched round the clock) an alarm is logged and pushed. */
	public synchronized boolean alarm(String mac) {
		for (Object x : sec("sensor")) {
			if (!mac.equalsIgnoreCase(Json.str(x, "sensorMac"))) continue;
			if (!"1".equals(Json.str(x, "isAlarm")) && !"1".equals(Json.str(x, "sensor24h"))) return false;
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("alarmTime", now());
			e.put("alarmType", "0"); // 0 sensor alarm, 1 power alarm
			e.put("devMac", Json.str(x, "sensorMac"));
			e.put("isDeal", "false");
			append(Json.list(docs.get("securitynote"), null), e);
			store("securitynote");
			flush();
			return true;
		}
		return false;
	}

	/** An I/O input goes high or low: its state is reported and the switch scenes (type 2, id number+01/00, status on) run. */
	public synchronized void input(String number, boolean high) {
		Dev d = devices.get(number);
		if (d == null || !"08".equals(d.type)) return;
		d.st = (high ? "01" : "00") + "00";
		status(d);
		String id = number.substring(0, 6) + (high ? "01" : "00");
		List<Object> scenes = Json.list(docs.get("scene"), "scenes");
		for (Object sc : scenes) {
			if (!"2".equals(Json.str(sc, "type")) || !id.equalsIgnoreCase(Json.str(sc, "id")) || !"on".equals(Json.str(sc, "status"))) continue;
			Object target = sc;
			for (Object o : scenes) {
				if (Json.str(o, "name").equals(Json.str(sc, "scene"))) target = o;
			}
			double delay = 0;
			try {
				delay = Double.parseDouble(Json.str(sc, "delay"));
			} catch (NumberFormatException e) {
				// no delay
			}
			fire(null, Json.list(target, "device"), "value", "interval", delay);
		}
	}

	/** The next permit-join brings in this device (type, 6-hex number) instead of a new light. */
	public synchronized void addJoiner(String type, String number) {
		joiners.add(new String[] {type, number});
	}
}
