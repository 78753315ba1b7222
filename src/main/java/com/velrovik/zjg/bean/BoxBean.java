/*
 * Holds the fields of one box or video entry and can fill five of them from a JSON reply fetched
 * over HTTP. readJson starts an AsyncTask whose worker thread reads the whole response as UTF-8
 * text, parses it, takes the first element of its "videos" array and copies title, slogan,
 * director, actor and synopsis into this object's public fields. When the task ends, onPostExecute
 * passes the current boxtitle to the registered TitleChangeListen.
 */
package com.velrovik.zjg.bean;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxBean {
	public String boxtitle;
	public String boxslogon;
	public String boxdirector;
	public String boxactor;
	public String details;
	public String title;
	public String boxId;
	public String boxName;
	public String boxPoster;
	public String boxVideoPATH;
	private String content;
	/**
	 * Read only in onPostExecute, so a listener set at any time before a fetch ends still receives
	 * that fetch's title.
	 */
	private TitleChangeListen mListen;

	public String getBoxtitle() {
		return boxtitle;
	}

	public void setBoxtitle(String boxtitle) {
		this.boxtitle = boxtitle;
	}

	public String getBoxslogon() {
		return boxslogon;
	}

	public void setBoxslogon(String boxslogon) {
		this.boxslogon = boxslogon;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBoxId() {
		return boxId;
	}

	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public String getBoxName() {
		return boxName;
	}

	public void setBoxName(String boxName) {
		this.boxName = boxName;
	}

	public String getBoxPoster() {
		return boxPoster;
	}

	public void setBoxPoster(String boxPoster) {
		this.boxPoster = boxPoster;
	}

	public String getBoxVideoPATH() {
		return boxVideoPATH;
	}

	public void setBoxVideoPATH(String boxVideoPATH) {
		this.boxVideoPATH = boxVideoPATH;
	}

	/**
	 * Starts the fetch in the background and returns at once. boxtitle, boxslogon, boxdirector,
	 * boxactor and details (the synopsis) are filled later on the worker thread, and the listener
	 * is called on the main thread when the fetch ends.
	 */
	public void readJson(String tUrl) {
		new MyBobAsynctack(tUrl).execute();
	}

	class MyBobAsynctack extends AsyncTask<String, Object, Object> {

		public MyBobAsynctack(String tUrl) {
			this.tUrl = tUrl;
		}

		private String tUrl;

		/**
		 * The varargs are ignored because readJson calls execute() with no arguments; the URL
		 * comes from tUrl, set in the constructor.
		 */
		@Override
		protected Object doInBackground(String... params) {
			try {
				URL url = new URL(tUrl);
				InputStream is = url.openConnection().getInputStream();
				int size;
				char buf[] = new char[1024];
				StringBuffer sb = new StringBuffer();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				while ((size = isr.read(buf)) > 0) {
					sb.append(buf, 0, size);
				}
				content = sb.toString();
				try {
					JSONObject obj = new JSONObject(content);
					JSONArray videos = obj.getJSONArray("videos");
					// Only the first video is used; an empty or missing array throws
					// JSONException, which is caught, so the five fields keep whatever they held
					// before.
					JSONObject video = videos.getJSONObject(0);
					// optString yields an empty string, not null, for a missing key, so a parsed
					// reply without "slogan" sets boxslogon to "".
					boxtitle = video.optString("title");
					boxslogon = video.optString("slogan");
					boxdirector = video.optString("director");
					boxactor = video.optString("actor");
					details = video.optString("synopsis");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return boxtitle;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the main thread after any outcome; for example, if the connection fails on a
			// fresh bean, the listener receives null.
			if (mListen != null) {
				mListen.titleChange(boxtitle);
			}
		}
	}

	public interface TitleChangeListen {
		void titleChange(String title);
	}

	public void setTitleChangeListen(TitleChangeListen listen) {
		mListen = listen;
	}
}
