/*
 * Builds a NOTIFYTASKGET request with no body. Its verb matches NotifyMovieInfo, so only the
 * supplied URI tells the two apart.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * @file Description:获取通知电视剧
 */
public class NotifyTvInfo extends HttpRequestBase {
    public final static String METHOD_NAME = "NOTIFYTASKGET";

    public NotifyTvInfo(URI sourceUrl) {
        setURI(sourceUrl);
    }

    public NotifyTvInfo(String sourceUrl) {
        // URI.create throws IllegalArgumentException on a malformed address.
        this(URI.create(sourceUrl));

    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
