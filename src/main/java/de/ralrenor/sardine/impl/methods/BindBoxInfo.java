/*
 * Builds an HTTP request with the custom verb APPBINDDEV_REQ that carries the given AppSN as a
 * header and sends no body.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class BindBoxInfo extends HttpRequestBase {
    public final static String METHOD_NAME = "APPBINDDEV_REQ";

    public BindBoxInfo(URI sourceUrl,String AppSN) {
        setHeader("AppSN",AppSN);
        setURI(sourceUrl);
    }

    public BindBoxInfo(String sourceUrl,String AppSN) {
        // URI.create throws IllegalArgumentException when the string is not a valid URI.
        this(URI.create(sourceUrl),AppSN);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
