/*
 * Stand-in for the Pgyer crash-report and update library, which no registry serves: the newest
 * version as read from the update answer (Gson fills it).
 */
package com.pgyersdk.javabean;

public class AppBean {

	private String downloadURL;

	public String getDownloadURL() {
		return downloadURL;
	}
}
