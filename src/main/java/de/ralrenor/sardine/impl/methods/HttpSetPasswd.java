package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * PASSWDSET request: sets the password of the PassType header (MANAGE or WIFI) to the PassWD header.
 */
public class HttpSetPasswd extends HttpRequestBase {
	public final static String METHOD_NAME = "PASSWDSET";

	public HttpSetPasswd(URI sourceUrl,String type,String passwd) {
		setHeader("PassType", type);
		setHeader("PassWD", passwd);
		setURI(sourceUrl);
	}

	public HttpSetPasswd(String sourceUrl,String type,String passwd) {
		this(URI.create(sourceUrl),type,passwd);
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
