package com.velrovik.zjg.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The client id: a random UUID made on first use and kept in the app's private files, so it
 * stays the same for the life of the install.
 */
public class Uuid {

	private static final String FILE_NAME = "client_id";
	private static String sId = null;

	public static synchronized String id(Context context) {
		if (sId == null) {
			File file = new File(context.getFilesDir(), FILE_NAME);
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				byte[] bytes = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				int n = in.read(bytes);
				in.close();
				sId = new String(bytes, 0, Math.max(n, 0), "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sId;
	}
}
