/*
 * Defines a bodyless HTTP request whose method line reads RESTART, aimed at the given URI.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodyless RESTART request: restarts the box.
 */
public class HttpRestart extends HttpRequestBase {
	public final static String METHOD_NAME = "RESTART";

	public HttpRestart(URI sourceUrl) {
		setURI(sourceUrl);
	}

	public HttpRestart(String sourceUrl) {
		// A malformed string makes URI.create throw IllegalArgumentException.
		this(URI.create(sourceUrl));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
