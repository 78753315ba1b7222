/*
 * Builds a TVDELETE request, the same verb as DownLoadDeleteTv, with the parameter roles reversed:
 * id goes into the TVCode header and code becomes the UTF-8 body.
 */
package de.ralrenor.sardine.impl.methods;

import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * @file Description:删除电视剧列表信息
 */
public class deleteTvBoxInfo  extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "TVDELETE";

    /**
     * For example, new deleteTvBoxInfo(url, "3", "42") sends the header TVCode: 42 and the body 3.
     */
    public deleteTvBoxInfo(URI sourceUrl, String code,String id) {
        setHeader("TVCode", id);
        try {
            setEntity(new StringEntity(code, "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            // A charset failure is printed and the request is still built, just without a body.
            e.printStackTrace();
        }
        setURI(sourceUrl);
    }

    public deleteTvBoxInfo(String sourceUrle, String code, String id) {
        this(URI.create(sourceUrle), code,id);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
