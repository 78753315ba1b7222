/*
 * Runs one HTTP POST of a JSON object for a caller that listens on a Handler, in the same way as
 * HttpGetThread. When offline it shows a dialog that links to Wi-Fi settings. When online a new
 * thread posts the JSON with the cached cookie and hands the response body to the handler only on
 * status 200.
 */
package com.velrovik.zjg.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.velrovik.zjg.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpPostThread {

	private Handler handler;
	private String url;
	private Context context;

	public HttpPostThread(Handler handler, String url, Context context) {
		this.handler = handler;
		this.url = url;
		this.context = context;
	}

	/**
	 * The offline branch builds an AlertDialog, so call this on the UI thread with a Context that
	 * can show one, such as an Activity.
	 */
	public void RequestHttpClientPost(final int REQUEST_SUCCESS, final JSONObject params) {

		if (!(NetworkUitls.getInstance().isNetworkConnected(context))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("请连接网络");
			builder.setPositiveButton(
					context.getResources().getString(R.string.confire),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(
									Settings.ACTION_WIFI_SETTINGS));

						}

					})
					.setNegativeButton(
							context.getResources()
									.getString(R.string.cancel),
							null).show();

		} else {
		new Thread() {

			@Override
			public void run() {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost post = new HttpPost(url);
					post.addHeader("Cookie", CacheUtils.getStringData(context, Constants.cookie, ""));
					post.addHeader("Content-Type", "application/json");
					
					// The JSON is serialized with toString() and sent as UTF-8. A null params
					// throws inside the try, so the error is only printed and no message is sent.
					StringEntity entity = new StringEntity(params.toString(),"UTF-8");
					
					
					post.setEntity(entity);

					HttpResponse response = httpclient.execute(post);

					// Non-200 replies send nothing. A 200 body is decoded as UTF-8 and delivered
					// as msg.obj, with what set to REQUEST_SUCCESS.
					if (response.getStatusLine().getStatusCode() == 200) {

						String strText = EntityUtils.toString(
								response.getEntity(),"utf-8");
						 Message msg = Message.obtain(handler,
						 REQUEST_SUCCESS, strText);
						 msg.sendToTarget();
						
					} 

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
		}
	}
}
