/*
 * Builds an APPBINDDEV_INQ request with no body and no headers of its own, addressed only by its
 * URI.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * @file Description:
 * 查询绑定的信息
 */
public class queryBindBoxInfo extends HttpRequestBase {
    /**
     * Its verb differs from the bind request only in the suffix, and unlike that request it sends
     * no AppSN header.
     */
    public final static String METHOD_NAME = "APPBINDDEV_INQ";

    public queryBindBoxInfo(URI sourceUrl) {
        setURI(sourceUrl);
    }

    public queryBindBoxInfo(String sourceUrl) {
        this(URI.create(sourceUrl));

    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
