// Part of the stand-in for the box and the portal servers, which can't be had here (see README).
package stub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** One HTTP request as the stub server read it off the socket. */
public class Request {
	public String method;
	/** Path without the query string, percent-decoded. */
	public String path;
	/** Host header without a port, lower case. */
	public String host;
	/** Header names compared without case. */
	public final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public byte[] body = new byte[0];

	public String header(String name) {
		return headers.get(name);
	}

	public String param(String name) {
		return params.get(name);
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** Fills params from a query string such as {@code a=1&b=%E4%B8%AD}. */
	public void parseQuery(String query) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
