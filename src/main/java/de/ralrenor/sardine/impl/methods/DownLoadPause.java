/*
 * Builds a DOWNLOADSTOP request with no body that names the item through VideoCode and Episode
 * headers and logs the values it receives.
 */
package de.ralrenor.sardine.impl.methods;

import android.util.Log;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class DownLoadPause extends HttpRequestBase {
    public final static String METHOD_NAME = "DOWNLOADSTOP".trim();

    public DownLoadPause(URI sourceUrl,String code,String episode) {
        // Both values are trimmed first, so code and episode must not be null or a
        // NullPointerException is thrown.
        setHeader("VideoCode", code.trim());
        setHeader("Episode", episode.trim());
        setURI(sourceUrl);
        // The log shows the untrimmed inputs, which can differ from the header values actually
        // sent.
        Log.d("mydown","接受的----code="+code+"----"+episode );
    }

    public DownLoadPause(String sourceUrl,String code, String episode) {
        this(URI.create(sourceUrl),code,episode);

    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
