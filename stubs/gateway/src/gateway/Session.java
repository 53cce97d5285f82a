// Stands in for the home gateway device: one phone's TCP command link, framed with "@#$%".
package gateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class Session extends Thread {
	private final Gateway gw;
	private final Socket socket;
	private final OutputStream out;
	/** The user logged in on this link, or null. */
	volatile String user;

	Session(Gateway gw, Socket socket) throws IOException {
		super("gateway-session-" + socket.getPort());
		this.gw = gw;
		this.socket = socket;
		this.out = socket.getOutputStream();
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			String p;
			while ((p = read(in)) != null) {
				if (!p.isEmpty()) gw.handle(this, p);
			}
		} catch (IOException e) {
			// the phone closed the link
		} finally {
			close();
		}
	}

	/** One packet, "" for bytes skipped while looking for "@#$%", null at the end of the stream. */
	private static String read(InputStream in) throws IOException {
		for (int m = 0; m < 4;) {
			int c = in.read();
			if (c < 0) return null;
			m = c == Proto.HEAD.charAt(m) ? m + 1 : c == '@' ? 1 : 0;
		}
		byte[] h = in.readNBytes(8);
		if (h.length < 8) return null;
		int len;
		try {
			len = Integer.parseInt(new String(h, 4, 4, StandardCharsets.US_ASCII), 16);
		} catch (NumberFormatException e) {
			return "";
		}
		if (len <= 12 || len >= 5120) return "";
		byte[] body = in.readNBytes(len - 12);
		if (body.length < len - 12) return null;
		return Proto.HEAD + new String(h, StandardCharsets.US_ASCII) + new String(body, StandardCharsets.UTF_8);
	}

	synchronized void send(String packet) {
		try {
			out.write(packet.getBytes(StandardCharsets.UTF_8));
			out.flush();
			gw.sent(packet);
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		gw.closed(this);
	}
}
