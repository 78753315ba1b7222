/*
 * Stand-in for the Vitamio player library, which no registry serves: the native-library check.
 * The stand-in player needs no native libraries, so the check always passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
