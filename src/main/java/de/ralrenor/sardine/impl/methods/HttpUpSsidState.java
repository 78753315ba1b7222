package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodyless UPSSIDINQ request: the box answers the upstream Wi-Fi in UP_SSID.
 */
public class HttpUpSsidState extends HttpRequestBase {
	public final static String METHOD_NAME = "UPSSIDINQ";

	public HttpUpSsidState(URI sourceUrl) {
		setURI(sourceUrl);
	}

	public HttpUpSsidState(String sourceUrl) {
		this(URI.create(sourceUrl));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
