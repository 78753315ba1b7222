/*
 * Handles a response by running the base-class validation, reading the body as UTF-8 text and
 * storing it through CacheUtils under the key "movieresult". The method returns the response's
 * headers only, so the body text reaches callers through that key.
 */
package de.ralrenor.sardine.impl.handler;

import android.content.Context;

import com.velrovik.zjg.utils.CacheUtils;

import de.ralrenor.sardine.impl.SardineException;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

public class boxMovieReqResponseHandler extends ValidatingResponseHandler<Header[]> {
    Context context;

    public boxMovieReqResponseHandler(Context context) {
        this.context = context;
    }

    public Header[] handleResponse(HttpResponse httpresponse) throws IOException {
        super.validateResponse(httpresponse);
        HttpEntity httpentity = httpresponse.getEntity();
        // EntityUtils.toString reads the entity's content stream to its end, so the cached string
        // is the body text this handler keeps.
        String boxresult = EntityUtils.toString(httpresponse.getEntity(), "utf-8");
        CacheUtils.cacheStringData(context, "movieresult", boxresult);
        httpresponse.getAllHeaders();
        // When there is no entity, the handler throws SardineException with the status code and
        // reason phrase instead of returning headers.
        if (httpentity == null) {
            StatusLine statusline = httpresponse.getStatusLine();
            throw new SardineException("No entity found in response", statusline.getStatusCode(), statusline.getReasonPhrase());
        } else {
            return httpresponse.getAllHeaders();
        }
    }
}
