/*
 * Builds a MOVIEDELETE request whose only payload is the code string as a UTF-8 body. It sets no
 * headers beyond the client defaults.
 */
package de.ralrenor.sardine.impl.methods;

import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * @file Description:删除电影列表信息
 */
public class deleteVodeoBoxInfo extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "MOVIEDELETE";

    /**
     * It uses the same verb and body layout as DownLoadDeleteMovie, whose body is that class's
     * episode argument.
     */
    public deleteVodeoBoxInfo(URI sourceUrl, String code) {
            try {
                setEntity(new StringEntity(code,  "UTF-8"));
            } catch (UnsupportedCharsetException e) {
                // The error is only printed, so the object is still created and can be sent with
                // no entity attached.
                e.printStackTrace();
            }
            setURI(sourceUrl);
        }

    public deleteVodeoBoxInfo(String sourceUrle, String code) {
        this(URI.create(sourceUrle), code);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
