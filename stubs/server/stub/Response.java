// Part of the stand-in for the box and the portal servers, which can't be had here (see README).
package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One HTTP answer; header names are sent exactly as added. */
public class Response {
	public int status = 200;
	public final List<String[]> headers = new ArrayList<String[]>();
	public byte[] body = new byte[0];
	public String contentType = "application/json; charset=utf-8";

	public Response header(String name, String value) {
		headers.add(new String[] { name, value });
		return this;
	}

	public Response body(String text) {
		body = text.getBytes(StandardCharsets.UTF_8);
		return this;
	}

	public static Response json(String json) {
		return new Response().body(json);
	}

	public static Response status(int code, String text) {
		Response r = new Response().body(text);
		r.status = code;
		r.contentType = "text/plain; charset=utf-8";
		return r;
	}
}
