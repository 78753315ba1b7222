/*
 * Stand-in for the Pgyer crash-report and update library, which no registry serves: the update
 * check's callback, called on the main thread by PgyUpdateManager.
 */
package com.pgyersdk.update;

import com.google.gson.Gson;
import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

	/** result: the update answer, a JSON object with versionCode, versionName, downloadURL, releaseNote. */
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	public static AppBean getAppBeanFromString(String result) {
		return new Gson().fromJson(result, AppBean.class);
	}
}
