/*
 * Builds a TVTASKINQ request that carries the trimmed video code in the VideoCode header and the
 * episode as a UTF-8 text body.
 */
package de.ralrenor.sardine.impl.methods;

import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;

public class DownLoadTvVideoExit extends HttpEntityEnclosingRequestBase{

    /**
     * Calling trim() on a literal with no surrounding spaces changes nothing, so the verb is
     * exactly TVTASKINQ.
     */
    public final static String METHOD_NAME = "TVTASKINQ".trim();

    public DownLoadTvVideoExit(URI sourceUrl,String code,String episode) {
        // Only the code is trimmed, and the body keeps the episode string exactly as passed.
        setHeader("VideoCode",code.trim());
        try {
            setEntity(new StringEntity(episode,"UTF-8"));
        } catch (UnsupportedCharsetException e) {
            // A charset failure is printed and construction continues, leaving the request without
            // a body.
            e.printStackTrace();
        }
        setURI(sourceUrl);
    }

    public DownLoadTvVideoExit(String sourceUrl,String code,String episode) {
        this(URI.create(sourceUrl),code,episode);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
