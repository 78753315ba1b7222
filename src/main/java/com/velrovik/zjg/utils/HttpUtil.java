/*
 * Sends GET and POST requests on new threads and reports each reply through UiObserverManager as
 * an event named by the caller. Unlike HttpGetThread and HttpPostThread, non-200 replies are
 * dispatched too, with the success flag false and the body attached. An offline device gets no
 * dialog and no event.
 */
package com.velrovik.zjg.utils;

import android.content.Context;
import android.util.Log;

import com.velrovik.zjg.mgr.UiObserverManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * The argument order is event name, context, url, whereas HttpClientPost takes the context
	 * first.
	 */
	public static void HttpClientGet(final String REQUEST_SUCCESS,
			final Context context, final String url) {

		if (NetworkUitls.getInstance().isNetworkConnected(context)) {
			new Thread() {
				

				@Override
				public void run() {
					try {
						HttpClient httpclient = new DefaultHttpClient();
						HttpGet get;
						get = new HttpGet(url);

						get.addHeader("Content-Type", "application/json");
						
						get.addHeader("Cookie", CacheUtils.getStringData(context, Constants.cookie, ""));

						HttpResponse response = httpclient.execute(get);
						
						int code = response.getStatusLine().getStatusCode();
						
						// Dispatch runs on the worker thread. The arguments are the event name,
						// whether the status was 200, an empty string, and a one-element array
						// holding the UTF-8 body.
						UiObserverManager.getInstance().dispatchEvent(
								REQUEST_SUCCESS, code == 200 ? true : false, "",
								new Object[]{EntityUtils.toString(response.getEntity(), "utf-8")});

					} catch (Exception e) {
						// An exception from the request or from reading the body dispatches
						// nothing, so listeners receive no event for it.
						e.printStackTrace();
						

					}

				}

			}.start();
		}

	}

	public static void HttpClientPost(final Context context,
			final String REQUEST_SUCCESS, final String url,
			final JSONObject params) {

		if (NetworkUitls.getInstance().isNetworkConnected(context)) {
			new Thread() {

				@Override
				public void run() {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost post = new HttpPost(url);

					post.addHeader("Cookie", CacheUtils.getStringData(context, Constants.cookie, ""));
					post.addHeader("Content-Type", "application/json");


					try {
						StringEntity entity = new StringEntity(
								params.toString(), "UTF-8");
						post.setEntity(entity);
						HttpResponse response = httpclient.execute(post);

						int code = response.getStatusLine().getStatusCode();
						Log.d("code=", code+"");
						UiObserverManager.getInstance().dispatchEvent(
								REQUEST_SUCCESS, code == 200 ? true : false, "",
								new Object[]{EntityUtils.toString(response.getEntity(), "utf-8")});

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}.start();
		}

	}

}
