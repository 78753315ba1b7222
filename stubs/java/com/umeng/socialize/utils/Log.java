/*
 * Stand-in for the Umeng social-sharing library, which no registry serves: its log helper,
 * passing on to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
