/*
 * Builds a MOVIETASKINQ request with no body and no extra headers, addressed only by its URI.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class downLoadReqInfo extends HttpRequestBase{
    public final static String METHOD_NAME = "MOVIETASKINQ";

    public downLoadReqInfo(URI sourceUrl) {
        setURI(sourceUrl);
    }

    public downLoadReqInfo(String sourceUrl) {
        // URI.create throws IllegalArgumentException when the string is not a valid URI.
        this(URI.create(sourceUrl));

    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
