/*
 * Builds a MOVIEDELETE request whose body is the episode string encoded as UTF-8 text. It extends
 * the entity-enclosing base so that a body can go with a custom verb.
 */
package de.ralrenor.sardine.impl.methods;

import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;

public class DownLoadDeleteMovie extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "MOVIEDELETE";

    /**
     * No headers are set here, so the server receives only the URI and the body.
     */
    public DownLoadDeleteMovie(URI sourceUrl, String code,String episode) {
        try {
            setEntity(new StringEntity(episode, "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            // The charset error is only printed, so construction goes on and the request is left
            // with no entity.
            e.printStackTrace();
        }
        setURI(sourceUrl);
    }

    public DownLoadDeleteMovie(String sourceUrl,String code, String episode) {
        this(URI.create(sourceUrl), code,episode);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
