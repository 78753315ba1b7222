/*
 * Builds a MOVIELISTREQ request with no body and no extra headers, addressed only by its URI.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class boxMovieReqInfo extends HttpRequestBase{

    public final static String METHOD_NAME = "MOVIELISTREQ";

    public boxMovieReqInfo(URI sourceUrl) {
        setURI(sourceUrl);
    }

    public boxMovieReqInfo(String sourceUrl) {
        // This delegates after URI.create, which throws IllegalArgumentException for malformed
        // strings.
        this(URI.create(sourceUrl));

    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}
