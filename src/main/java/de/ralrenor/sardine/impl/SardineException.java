package de.ralrenor.sardine.impl;

import java.io.IOException;

/** A box reply that was not what the call needs (e.g. a non-2xx status). */
public class SardineException extends IOException {
	private final int statusCode;
	private final String responsePhrase;

	public SardineException(String msg, int statusCode, String responsePhrase) {
		super(msg + " (" + statusCode + " " + responsePhrase + ")");
		this.statusCode = statusCode;
		this.responsePhrase = responsePhrase;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponsePhrase() {
		return responsePhrase;
	}
}
