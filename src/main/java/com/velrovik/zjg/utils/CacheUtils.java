/*
 * Wraps one app-private SharedPreferences file, cloudbox_client, with static get and put helpers
 * for boolean, String, int, float and long values. Whichever method runs first opens the file into
 * a static field, and every later call shares it, so the Context passed to later calls is ignored.
 * Each put commits at once, and each get returns the caller's default when the key is absent.
 */
package com.velrovik.zjg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class CacheUtils {

	/**
	 * Null until the first call. The check-then-assign in each method takes no lock, but
	 * getSharedPreferences returns the same instance for the same name, so a race only repeats the
	 * lookup.
	 */
	private static SharedPreferences mpreferences;
	
	
	/**
	 * True when the key holds a value of any type, including one that a typed getter here would
	 * not accept.
	 */
	public static boolean isExist(Context context, String key) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		return mpreferences.contains(key);
	}

	private static SharedPreferences getSp(Context context) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		return mpreferences;
	}

	// ==========================boolean型数据的存储与读取===========
	public static void cacheBooleanData(Context context, String key,
			boolean value) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		Editor sp = mpreferences.edit();
		sp.putBoolean(key, value);
		// commit() writes to disk synchronously and blocks the calling thread until the write
		// finishes. The same holds for every put below.
		sp.commit();
	}

	public static boolean getBooleanData(Context context, String key,
			boolean defValue) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		// Reading a key that was stored under another type throws ClassCastException instead of
		// returning the default. The same applies to every getter here.
		return mpreferences.getBoolean(key, defValue);
	}

	// ===================String型数据的存储与读取=======================
	public static void cacheStringData(Context context, String key, String value) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		Editor sp = mpreferences.edit();
		sp.putString(key, value);
		sp.commit();
	}

	public static String getStringData(Context context, String key,
			String defValue) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		return mpreferences .getString(key, defValue);
	}

	// ===================int型数据的存储与读取===========================
	public static void cacheIntData(Context context, String key, int value) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		Editor sp = mpreferences.edit();
		sp.putInt(key, value);
		sp.commit();
	}

	public static int getIntData(Context context, String key, int defValue) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		return mpreferences.getInt(key, defValue);
	}

	// ===================float型数据的存储与读取===========================
	public static void cacheFloatData(Context context, String key, float value) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		Editor sp =mpreferences.edit();
		sp.putFloat(key, value);
		sp.commit();
	}

	public static float getFloatData(Context context, String key, float defValue) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		return mpreferences.getFloat(key, defValue);
	}

	// ===================long型数据的存储与读取===========================
	public static void cacheLongData(Context context, String key, long value) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		Editor sp = mpreferences.edit();
		sp.putLong(key, value);
		sp.commit();
	}

	public static long getLongData(Context context, String key, long defValue) {
		if (mpreferences == null)
			mpreferences = context.getSharedPreferences("cloudbox_client", Activity.MODE_PRIVATE);
		return mpreferences.getLong(key, defValue);
	}
}
