// Stands in for the home gateway device: the small JSON reader and writer it uses for its config files.
package gateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i != j.s.length()) throw new IllegalArgumentException("JSON 尾部多余内容 @" + j.i);
		return v;
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private char next() {
		ws();
		if (i >= s.length()) throw new IllegalArgumentException("JSON 不完整");
		return s.charAt(i);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			if (next() == '}') { i++; return m; }
			while (true) {
				if (next() != '"') throw new IllegalArgumentException("JSON 缺键 @" + i);
				String k = string();
				if (next() != ':') throw new IllegalArgumentException("JSON 缺冒号 @" + i);
				i++;
				m.put(k, value());
				c = next();
				i++;
				if (c == '}') return m;
				if (c != ',') throw new IllegalArgumentException("JSON 对象错误 @" + i);
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			if (next() == ']') { i++; return l; }
			while (true) {
				l.add(value());
				c = next();
				i++;
				if (c == ']') return l;
				if (c != ',') throw new IllegalArgumentException("JSON 数组错误 @" + i);
			}
		}
		if (c == '"') return string();
		for (String w : new String[] {"true", "false", "null"}) {
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int b = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(b, i);
		if (n.isEmpty()) throw new IllegalArgumentException("JSON 非法字符 @" + i);
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		i++;
		while (true) {
			if (i >= s.length()) throw new IllegalArgumentException("JSON 字符串不完整");
			char c = s.charAt(i++);
			if (c == '"') return b.toString();
			if (c != '\\') { b.append(c); continue; }
			c = s.charAt(i++);
			switch (c) {
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
			default: b.append(c);
			}
		}
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first) b.append(',');
				first = false;
				write(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first) b.append(',');
				first = false;
				write(b, o);
			}
			b.append(']');
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else {
			b.append(v);
		}
	}

	/** The field as text: numbers as written, a missing field as "". */
	static String str(Object o, String k) {
		Object v = o instanceof Map ? ((Map<?, ?>) o).get(k) : null;
		return v == null ? "" : String.valueOf(v);
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o, String k) {
		Object v = o instanceof Map ? ((Map<?, ?>) o).get(k) : o;
		return v instanceof List ? (List<Object>) v : new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}
}
