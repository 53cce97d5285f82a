// Stands in for the app's upgrade server (Const.UPGRADE_SERVER, settings upgrade.server/upgrade.port): HTTP on loopback
// serving /upgrade/upgrade.json and the package it names, upgrade.json computed from the package (name-<version>.apk).
package upgrade;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpgradeServer {
	private final Path pkg;
	private final HttpServer http;

	/** Serves the package on a free loopback port and points the app's settings at it. */
	public static UpgradeServer start(Path pkg) throws IOException {
		UpgradeServer u = new UpgradeServer(pkg);
		System.setProperty("upgrade.server", "127.0.0.1");
		System.setProperty("upgrade.port", String.valueOf(u.port()));
		return u;
	}

	private UpgradeServer(Path pkg) throws IOException {
		this.pkg = pkg;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/upgrade/", this::get);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** verName from the package's name, apkName its file name, verLog its size. */
	String json() throws IOException {
		String name = pkg.getFileName().toString();
		Matcher m = Pattern.compile("-(\\d+(\\.\\d+)*)\\.apk$").matcher(name);
		if (!m.find())
			throw new IOException("包名须为 名称-版本.apk：" + name);
		return "{\"verName\":\"" + m.group(1) + "\",\"verLog\":\"新版本 " + m.group(1) + "，大小 " + Files.size(pkg) + " 字节\",\"apkName\":\"" + name + "\"}";
	}

	private void get(HttpExchange ex) throws IOException {
		String want = ex.getRequestURI().getPath().substring("/upgrade/".length());
		byte[] b = "upgrade.json".equals(want) ? json().getBytes(StandardCharsets.UTF_8) : want.equals(pkg.getFileName().toString()) ? Files.readAllBytes(pkg) : null;
		ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
		if (b != null)
			ex.getResponseBody().write(b);
		ex.close();
	}

	public void stop() {
		http.stop(0);
	}
}
