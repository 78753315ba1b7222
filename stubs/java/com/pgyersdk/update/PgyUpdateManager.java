/*
 * Stand-in for the Pgyer crash-report and update library, which no registry serves: the update
 * check. register asks the update server for the newest version on a background thread; if its
 * versionCode is above the app's own, the listener gets onUpdateAvailable with the answer, else
 * onNoUpdateAvailable, on the main thread. A network or parse failure calls nothing. unregister
 * drops a delivery still pending.
 */
package com.pgyersdk.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

	private static final String LATEST_URL = "http://update.example/app/latest";

	// The listener of the last register, until delivered or unregistered.
	private static volatile UpdateManagerListener sListener;

	public static void register(Activity activity, final UpdateManagerListener listener) {
		int own = 0;
		try {
			own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		final int ownVersion = own;
		sListener = listener;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final String body;
				final int latest;
				try {
					body = fetch();
					latest = new JSONObject(body).getInt("versionCode");
				} catch (Exception e) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (sListener != listener)
							return;
						sListener = null;
						if (latest > ownVersion)
							listener.onUpdateAvailable(body);
						else
							listener.onNoUpdateAvailable();
					}
				});
			}
		}, "update-check");
		t.setDaemon(true);
		t.start();
	}

	public static void unregister() {
		sListener = null;
	}

	private static String fetch() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(LATEST_URL).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
