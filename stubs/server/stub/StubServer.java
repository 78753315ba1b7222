// Part of the stand-in for the box and the portal servers, which can't be had here (see README).
package stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Stand-in for the media box and the portal: a small HTTP/1.1 server on 127.0.0.1:80 that keeps
 * header names exactly as written. Paths under /webdav/ go to the box, all others to the portal.
 * State is in memory, loaded from the data dir (system property stub.dir, default "stubs").
 */
public class StubServer {
	static final int PORT = 80;
	/** JVM-wide keys (System properties are shared by all class loaders, e.g. Robolectric sandboxes). */
	static final String HANDLER_KEY = "stub.server.handler";
	static final String BOUND_KEY = "stub.server.bound";

	private static boolean started;
	private static volatile Box box;
	private static volatile Portal portal;

	public static Box box() {
		return box;
	}

	public static Portal portal() {
		return portal;
	}

	/** Starts serving once per class loader; a port already bound by this JVM is taken over. */
	public static synchronized void start() {
		if (started)
			return;
		if (box == null)
			reset();
		// the accept loop asks for the newest handler, so the latest loaded copy answers
		System.getProperties().put(HANDLER_KEY, new Consumer<Socket>() {
			@Override
			public void accept(Socket socket) {
				serve(socket);
			}
		});
		try {
			final ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
			System.getProperties().put(BOUND_KEY, Boolean.TRUE);
			Thread acceptor = new Thread("stub-server") {
				@Override
				@SuppressWarnings("unchecked")
				public void run() {
					while (true) {
						try {
							final Socket socket = server.accept();
							final Consumer<Socket> handler = (Consumer<Socket>) System.getProperties().get(HANDLER_KEY);
							new Thread("stub-conn") {
								@Override
								public void run() {
									handler.accept(socket);
								}
							}.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
			acceptor.setDaemon(true);
			acceptor.start();
		} catch (BindException e) {
			if (System.getProperties().get(BOUND_KEY) == null)
				throw new IllegalStateException("port " + PORT + " is in use", e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		started = true;
	}

	/** Reloads box and portal state from the data files. */
	public static synchronized void reset() {
		File dir = new File(System.getProperty("stub.dir", "stubs"));
		box = new Box(dir);
		portal = new Portal(dir);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on http://127.0.0.1:" + PORT + "/ data "
				+ new File(System.getProperty("stub.dir", "stubs")).getAbsolutePath());
		Thread.sleep(Long.MAX_VALUE);
	}

	/** One request, one answer (none when the portal drops or the box hangs up), then the connection closes. */
	static void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			Request request = read(in);
			if (request == null)
				return;
			Response response;
			try {
				response = request.path.startsWith("/webdav/") ? box.handle(request) : portal.handle(request);
			} catch (Exception e) {
				e.printStackTrace();
				response = Response.status(500, String.valueOf(e));
			}
			if (response == null)
				return; // dropped: the connection closes unanswered
			write(socket.getOutputStream(), response, "HEAD".equals(request.method));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	static Request read(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty())
			return null;
		String[] parts = line.split(" ");
		Request r = new Request();
		r.method = parts[0];
		String target = parts.length > 1 ? parts[1] : "/";
		int q = target.indexOf('?');
		if (q >= 0) {
			r.parseQuery(target.substring(q + 1));
			target = target.substring(0, q);
		}
		r.path = Request.decode(target.replaceAll("/{2,}", "/"));
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			if (colon > 0)
				r.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		String host = r.header("Host");
		if (host != null)
			r.host = host.replaceFirst(":\\d+$", "").toLowerCase();
		String length = r.header("Content-Length");
		if (length != null) {
			r.body = new byte[Integer.parseInt(length.trim())];
			int off = 0;
			while (off < r.body.length) {
				int n = in.read(r.body, off, r.body.length - off);
				if (n < 0)
					break;
				off += n;
			}
		}
		return r;
	}

	/** A header line, read as ISO-8859-1 without its CRLF; null at end of stream. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			buf.write(c);
		if (c < 0 && buf.size() == 0)
			return null;
		String s = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	static void write(OutputStream out, Response r, boolean head) throws IOException {
		StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
		for (String[] h : r.headers)
			sb.append(h[0]).append(": ").append(h[1]).append("\r\n");
		sb.append("Content-Type: ").append(r.contentType).append("\r\n");
		sb.append("Content-Length: ").append(r.body.length).append("\r\n");
		sb.append("Connection: close\r\n\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!head)
			out.write(r.body);
		out.flush();
	}

	static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 400: return "Bad Request";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		default: return status < 400 ? "OK" : "Error";
		}
	}
}
