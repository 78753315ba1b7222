/*
 * Builds a FIRWAREVERSION request with no body and no headers beyond the client defaults. Its
 * target is given only by the URI.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * @file Description:
 * 获取最新版本的固件版本号
 **/

public class HttpNewFirwareVersion extends HttpRequestBase {
    public final static String METHOD_NAME = "FIRWAREVERSION";

    public HttpNewFirwareVersion(URI sourceUrl) {
        setURI(sourceUrl);
    }

    public HttpNewFirwareVersion(String sourceUrl) {
        // URI.create throws IllegalArgumentException when the address string is not a valid URI.
        this(URI.create(sourceUrl));

    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
