/*
 * Builds a MOVIESTATEINQ request with no body that names the video in a VideoCode header.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class DownLoadVideoExit extends HttpRequestBase{

    public final static String METHOD_NAME = "MOVIESTATEINQ".trim();

    public DownLoadVideoExit(URI sourceUrl,String code) {
        // The code is trimmed, so surrounding whitespace is dropped and a null code throws
        // NullPointerException.
        setHeader("VideoCode",code.trim());
        setURI(sourceUrl);
    }

    public DownLoadVideoExit(String sourceUrl,String code) {
        this(URI.create(sourceUrl),code);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
