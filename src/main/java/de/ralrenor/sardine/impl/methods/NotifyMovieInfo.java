/*
 * Builds a NOTIFYTASKGET request with no body, addressed only by its URI.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * @file Description:获取通知电影内容
 */
public class NotifyMovieInfo  extends HttpRequestBase {
    /**
     * NotifyTvInfo uses the same verb, so on the wire the two requests differ only in the URI they
     * are given.
     */
    public final static String METHOD_NAME = "NOTIFYTASKGET";

    public NotifyMovieInfo(URI sourceUrl) {
        setURI(sourceUrl);
    }

    public NotifyMovieInfo(String sourceUrl) {
        this(URI.create(sourceUrl));

    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
