package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * PASSWDINQ request: the box answers the password of the PassType header (MANAGE or WIFI) in PassWD.
 */
public class HttpGetPasswd extends HttpRequestBase {
	public final static String METHOD_NAME = "PASSWDINQ";

	public HttpGetPasswd(URI sourceUrl,String type) {
		setHeader("PassType", type);
		setURI(sourceUrl);
	}

	public HttpGetPasswd(String sourceUrl,String type) {
		this(URI.create(sourceUrl),type);
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
