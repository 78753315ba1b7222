/*
 * Builds a DOWNLOADCONTINUE request with no body, naming the item through VideoCode and Episode
 * headers.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class DownLoadContinue extends HttpRequestBase {
    public final static String METHOD_NAME = "DOWNLOADCONTINUE";

    /**
     * Header values are sent exactly as given, without trimming, and setHeader replaces any
     * earlier header of the same name.
     */
    public DownLoadContinue(URI sourceUrl,String code,String episode) {
        setHeader("VideoCode",code);
        setHeader("Episode",episode);
        setURI(sourceUrl);
    }

    public DownLoadContinue(String sourceUrl,String code,String episode) {
        // URI.create rejects a malformed address with IllegalArgumentException before the main
        // constructor runs.
        this(URI.create(sourceUrl),code,episode);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
