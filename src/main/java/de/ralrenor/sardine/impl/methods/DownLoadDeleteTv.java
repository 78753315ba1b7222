/*
 * Builds a TVDELETE request that puts the code in the TVCode header and sends the episode string
 * as a UTF-8 body, so the server receives both values.
 */
package de.ralrenor.sardine.impl.methods;

import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;

public class DownLoadDeleteTv extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "TVDELETE";

    public DownLoadDeleteTv(URI sourceUrl, String code,String episode) {
        setHeader("TVCode", code);
        try {
            setEntity(new StringEntity(episode, "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            // If the charset lookup fails, the stack trace is printed and the request is still
            // built without a body.
            e.printStackTrace();
        }
        setURI(sourceUrl);
    }

    public DownLoadDeleteTv(String sourceUrl,String code,String episode) {
        // URI.create turns the string into a URI and throws IllegalArgumentException when the
        // string is malformed.
        this(URI.create(sourceUrl),code,episode);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
