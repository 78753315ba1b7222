/*
 * Stand-in for the JPush push-service library, which no registry serves: no push connection.
 * Registering gives this install a random registration id, kept in its own preferences file so
 * it stays the same across runs; the app sends it as client_id with download orders.
 */
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {

	private static final String PREFS = "push_stand_in";
	private static final String KEY_ID = "registration_id";
	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		String id = getRegistrationID(context);
		if (sDebug)
			Log.d("JPushInterface", "registered as " + id);
	}

	/** The id made at the first call (init or here) in this install. */
	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
