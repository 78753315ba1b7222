/*
 * Reports through one shared instance whether the active network is connected.
 */
package com.velrovik.zjg.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUitls {

	private static final NetworkUitls instance = new NetworkUitls();

	public static NetworkUitls getInstance() {
		return instance;
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
