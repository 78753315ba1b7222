/*
 * Runs one HTTP GET for a caller that listens on a Handler. With no network it shows a dialog
 * whose positive button opens Wi-Fi settings. Otherwise a new thread sends the request with the
 * cached cookie and, only on status 200, posts the body to the handler as msg.obj under the
 * caller's what code.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetThread {

	private Handler handler;
	private String url;
	private Context context;

	public HttpGetThread(Handler handler, String url, Context context) {
		this.handler = handler;
		this.url = url;
		this.context = context;
	}

	public void RequestHttpClientGet(final int REQUEST_SUCCESS) {
		// Call this on the UI thread with a Context that can host a dialog, such as an Activity,
		// because the offline branch builds and shows an AlertDialog there.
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
						HttpGet get;
						get = new HttpGet(url);

						get.addHeader("Content-Type", "application/json");
						
						// If no cookie is cached, the request carries an empty Cookie header.
						get.addHeader("Cookie", CacheUtils.getStringData(context, Constants.cookie, ""));

						HttpResponse response = httpclient.execute(get);
			
						// Any other status, or any exception caught below, sends no message at
						// all.
						if (response.getStatusLine().getStatusCode() == 200) {

							 String strText = EntityUtils.toString(
							 response.getEntity(),"utf-8");
							 Message msg = Message.obtain(handler,REQUEST_SUCCESS,strText);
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
