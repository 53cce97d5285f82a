// Stands in for the push-registration server the home page sends its push ids to (setting smarthome.push.server,
// host:port; the app's default is 192.168.1.125:20000): a TCP listener on loopback that keeps what each connection sent.
package push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PushServer {
	private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
	private final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

	/** Listens on a free loopback port and points the app's setting at it. */
	public static PushServer start() throws IOException {
		PushServer p = new PushServer();
		System.setProperty("smarthome.push.server", "127.0.0.1:" + p.server.getLocalPort());
		Thread t = new Thread(p::serve, "push-server");
		t.setDaemon(true);
		t.start();
		return p;
	}

	private PushServer() throws IOException {
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				for (int n; (n = in.read(b)) > 0;)
					out.write(b, 0, n);
				received.add(out.toByteArray());
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** What each connection sent, in order. */
	public List<byte[]> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	public void stop() throws IOException {
		server.close();
	}
}
