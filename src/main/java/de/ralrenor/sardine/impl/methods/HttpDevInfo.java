package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Bodyless DEVINFOINQ request: the box answers MAC, FirmwareVer and DiskInfo headers.
 */
public class HttpDevInfo extends HttpRequestBase {
	public final static String METHOD_NAME = "DEVINFOINQ";

	public HttpDevInfo(URI sourceUrl) {
		setURI(sourceUrl);
	}

	public HttpDevInfo(String sourceUrl) {
		this(URI.create(sourceUrl));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
