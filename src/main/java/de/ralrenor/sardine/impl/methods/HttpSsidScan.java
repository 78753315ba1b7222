package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodyless SSIDSCAN request: the box answers the Wi-Fi networks it sees as an XML body.
 */
public class HttpSsidScan extends HttpRequestBase {
	public final static String METHOD_NAME = "SSIDSCAN";

	public HttpSsidScan(URI sourceUrl) {
		setURI(sourceUrl);
	}

	public HttpSsidScan(String sourceUrl) {
		this(URI.create(sourceUrl));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
