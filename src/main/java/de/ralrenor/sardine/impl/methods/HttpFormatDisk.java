/*
 * Builds a request with the custom verb DISKFORMAT and no body, addressed only by its URI.
 */
package de.ralrenor.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * @file Description:
 * 格式化硬盘指令
 **/

public class HttpFormatDisk extends HttpRequestBase {
    public final static String METHOD_NAME = "DISKFORMAT";

    public HttpFormatDisk(URI sourceUrl) {
        setURI(sourceUrl);
    }

    public HttpFormatDisk(String sourceUrl) {
        this(URI.create(sourceUrl));

    }

    /**
     * HttpClient sends whatever getMethod returns as the verb in the request line, and that is how
     * this custom verb reaches the server.
     */
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
