/*
 * Gives response handlers a shared status check: any status outside 200–299 is thrown as a
 * SardineException carrying the code and the reason phrase.
 */
package de.ralrenor.sardine.impl.handler;

import de.ralrenor.sardine.impl.SardineException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;

/** Base of the handlers: a non-2xx status becomes a SardineException. */
public abstract class ValidatingResponseHandler<T> implements ResponseHandler<T> {
	protected void validateResponse(HttpResponse response) throws SardineException {
		StatusLine statusLine = response.getStatusLine();
		int code = statusLine.getStatusCode();
		// Both ends are inclusive: 204 passes, while 199 and 300 throw.
		if (code < 200 || code > 299)
			throw new SardineException("Unexpected response", code, statusLine.getReasonPhrase());
	}
}
