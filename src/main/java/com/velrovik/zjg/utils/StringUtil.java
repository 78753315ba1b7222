/*
 * Shared helpers: getUrl builds the GET URLs used for portal requests. Static helpers read the app
 * version, read and set the music stream volume, and give the screen size in pixels.
 */
package com.velrovik.zjg.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.DisplayMetrics;

import com.velrovik.zjg.bean.ScreenBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds request URLs; app version, music volume and screen size helpers.
 */
public class StringUtil {

	private static final StringUtil instance = new StringUtil();

	public static StringUtil getInstance() {
		return instance;
	}

	/**
	 * base + "?k=v&..." with keys and values URL-encoded as UTF-8; base unchanged when params is
	 * null or empty.
	 */
	public String getUrl(String base, HashMap<String, String> params) {
		// No '?' is added in this case.
		if (params == null || params.isEmpty()) {
			return base;
		}
		StringBuilder sb = new StringBuilder(base);
		// The first pair gets '?' and each later one '&'; with several params the order follows
		// the HashMap's iteration, not insertion.
		char sep = '?';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				// A null value yields "key=" with nothing after the sign.
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not expected to
			// run.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string, not null, when the package lookup fails.
			return "";
		}
	}

	private static AudioManager audio(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static int getMaxVolume(Context context) {
		return audio(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getCurVolume(Context context) {
		return audio(context).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setCurVolume(Context context, int index) {
		// Flags 0 changes the volume without showing the system volume panel or playing a sound.
		audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
	}

	public static ScreenBean getScreenPix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new ScreenBean(dm.widthPixels, dm.heightPixels);
	}
}
