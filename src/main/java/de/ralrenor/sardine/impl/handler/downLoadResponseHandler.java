/*
 * Handles a response by running the base-class validation and reading the body as UTF-8 text. The
 * text is passed to CacheUtils under the key "downloadresult" together with the context field, and
 * the response's header array is returned. The body itself is not returned.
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

public class downLoadResponseHandler extends ValidatingResponseHandler<Header[]> {
    Context context;

    @Override
    public Header[] handleResponse(HttpResponse response) throws IOException {
        super.validateResponse(response);
        HttpEntity entity = response.getEntity();
        String downloadresult = EntityUtils.toString(response.getEntity(), "utf-8");
        CacheUtils.cacheStringData(context, "downloadresult", downloadresult);
        // When there is no entity, the handler throws SardineException with the response's status
        // code and reason phrase.
        if (entity == null) {
            StatusLine statusLine = response.getStatusLine();
            throw new SardineException("No entity found in response",
                    statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }
        return response.getAllHeaders();
    }
}
