/*
 * Builds an APPBINDDEV_REQ request with an AppSN header. Its verb and headers are the same as
 * BindBoxInfo, so only the URI distinguishes the two.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class unBindBoxInfo extends HttpRequestBase {

    public final static String METHOD_NAME = "APPBINDDEV_REQ";

    public unBindBoxInfo(URI sourceUrl,String AppSN) {
        // setHeader replaces any existing AppSN header rather than adding a second one.
        setHeader("AppSN",AppSN);
        setURI(sourceUrl);
    }

    public unBindBoxInfo(String sourceUrl,String AppSN) {
        this(URI.create(sourceUrl),AppSN);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
