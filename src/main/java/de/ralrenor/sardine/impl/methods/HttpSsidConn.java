package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * SSIDCONN request: joins the upstream Wi-Fi named in the SSID header with the Password header.
 */
public class HttpSsidConn extends HttpRequestBase {
	public final static String METHOD_NAME = "SSIDCONN";

	public HttpSsidConn(URI sourceUrl,String ssid,String pass) {
		setHeader("SSID", ssid);
		setHeader("Password", pass);
		setURI(sourceUrl);
	}

	public HttpSsidConn(String sourceUrl,String ssid,String pass) {
		this(URI.create(sourceUrl),ssid,pass);
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
