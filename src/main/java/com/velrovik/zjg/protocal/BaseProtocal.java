/*
 * Posts params as a UTF-8 JSON body, with a cookie and one caller-chosen header, and returns the
 * status code. The response and code stay in fields for getStrText to read afterwards.
 */
package com.velrovik.zjg.protocal;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseProtocal {
	private String mUrl;
	private HttpResponse mResponse;
	private String mCookie;
	private int code;

	public BaseProtocal(String mUrl, String mCookie) {
		super();
		this.mUrl = mUrl;
		this.mCookie = mCookie;
	}

	/**
	 * dataType and data are one header name and value; each params value becomes a JSON string, so
	 * {a=1} is sent as {"a":"1"}.
	 */
	public int net(String dataType, String data, Map<String, String> params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(mUrl);
		httpPost.addHeader("Cookie", mCookie);
		httpPost.addHeader(dataType, data);

		JSONObject jsonMap = new JSONObject();
		try {
			Set<String> keys = params.keySet();
			for (String k : keys) {
				String v = params.get(k);
				jsonMap.put(k, v);
			}
			StringEntity se = new StringEntity(jsonMap.toString(), "UTF-8");
			httpPost.setEntity(se);

			mResponse = httpclient.execute(httpPost);
			code = mResponse.getStatusLine().getStatusCode();

			getStrText();
			return code;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any exception, including one while reading the body in getStrText, ends here with 0.
		return 0;

	}

	public String getStrText() throws IOException {
		String strText = null;
		// Only a 200 body is read; other codes, or code still 0 before net, give null.
		if (code == 200) { // 获取返回的数据details
			// buffered, so that net's own read leaves the body for the caller's
			mResponse.setEntity(new BufferedHttpEntity(mResponse.getEntity()));
			strText = EntityUtils.toString(mResponse.getEntity(), "utf-8");
		}
		return strText;

	}

}
