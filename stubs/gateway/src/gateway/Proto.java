// Stands in for the home gateway device: its framing helpers ("@#$%" packets, A55A frames, hex, RC4).
package gateway;

import java.nio.charset.StandardCharsets;

final class Proto {
	static final String HEAD = "@#$%";

	private Proto() {
	}

	static String hex2(int v) {
		return String.format("%02X", v & 0xFF);
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(hex2(x));
		return s.toString();
	}

	static byte[] unhex(String h) {
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static String hex(String text) {
		return hex(text.getBytes(StandardCharsets.UTF_8));
	}

	static String text(String h) {
		return new String(unhex(h), StandardCharsets.UTF_8);
	}

	/** Sum of the bytes mod 256, as the app's frames carry it. */
	static String cs(String h) {
		int s = 0;
		for (int i = 0; i + 1 < h.length(); i += 2) s += Integer.parseInt(h.substring(i, i + 2), 16);
		return hex2(s);
	}

	/** A55A, length byte (whole frame in bytes), rest, checksum. */
	static String frame(String rest) {
		String h = "A55A" + hex2((4 + rest.length()) / 2 + 2) + rest;
		return h + cs(h);
	}

	/** ACK status of a frame: 01 good, 03 too short, 04 length differs, 05 bad checksum, 02 not hex. */
	static String check(String f) {
		try {
			if (f.length() < 12) return "03";
			int n = f.length();
			if (Integer.parseInt(f.substring(4, 6), 16) * 2 != n) return "04";
			return cs(f.substring(0, n - 2)).equals(f.substring(n - 2)) ? "01" : "05";
		} catch (NumberFormatException e) {
			return "02";
		}
	}

	/** "@#$%" + source + action + total length (4 hex) + body. */
	static String packet(String src, String act, String body) {
		return HEAD + src + act + String.format("%04X", 12 + body.getBytes(StandardCharsets.UTF_8).length) + body;
	}

	static byte[] rc4(byte[] key, byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}

	/** Index of a marker at an even (byte) position of a hex string, or -1. */
	static int find(String h, String m, int from) {
		for (int i = h.indexOf(m, from); i >= 0; i = h.indexOf(m, i + 1)) {
			if (i % 2 == 0) return i;
		}
		return -1;
	}
}
