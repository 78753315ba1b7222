/*
 * Stand-in for the Pgyer crash-report and update library, which no registry serves: crash
 * reporting. Nothing is reported; crashes go to the normal handler.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

	public static void register(Context context) {
	}
}
