package com.velrovik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrovik.zjg.utils.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new APK whose URL the caller cached as "downuRL" into the app's files folder
 * (external if there is one), named after the URL's last segment, then stops.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = CacheUtils.getStringData(this, "downuRL", null);
		new Thread() {
			@Override
			public void run() {
				try {
					if (url != null) {
						File dir = getExternalFilesDir(null);
						String name = new URL(url).getPath();
						name = name.substring(name.lastIndexOf('/') + 1);
						File file = new File(dir != null ? dir : getFilesDir(),
								"".equals(name) ? "update.apk" : name);
						InputStream in = new URL(url).openStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
