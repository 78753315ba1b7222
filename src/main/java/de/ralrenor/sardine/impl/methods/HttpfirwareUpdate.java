/*
 * Builds a FIRWAREUPDATE request with no body, so only the URI and the verb are sent.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * @file Description:
 *固件升级
 **/

public class HttpfirwareUpdate  extends HttpRequestBase {
    public final static String METHOD_NAME = "FIRWAREUPDATE";

    public HttpfirwareUpdate(URI sourceUrl) {
        setURI(sourceUrl);
    }

    public HttpfirwareUpdate(String sourceUrl) {
        this(URI.create(sourceUrl));

    }

    /**
     * HttpRequestBase leaves getMethod abstract, and this override is what gives the request its
     * verb.
     */
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
