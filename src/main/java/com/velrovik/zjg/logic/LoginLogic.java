/*
 * Posts a JSON body to a remote OAuth endpoint on a new background thread and reports the outcome
 * through UiObserverManager rather than returning it. Each request sends the cached "cookie" value
 * as a Cookie header, so that value should already be stored through CacheUtils. loginReq reports
 * under LOGIN_SUCCESS and getUserInfo under USERINFO_SUCCESS. Observers receive success as status
 * == 200 and the response body as the only element of the data array. With no network connection,
 * neither method starts a thread or dispatches an event.
 */
package com.velrovik.zjg.logic;

import android.content.Context;

import com.velrovik.zjg.mgr.LogicManager;
import com.velrovik.zjg.mgr.UiObserverManager;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.NetworkUitls;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginLogic implements LocalCmdConst {

	/**
	 * LogicManager creates and caches the instance, so every call returns the same object until
	 * LogicManager.clearAllInstances runs.
	 */
	public static LoginLogic getInstance() {
		return (LoginLogic) LogicManager.getInstance(LoginLogic.class);
	}

	public void loginReq(final String access_token, final Context context,
			final String uid) {
		if (NetworkUitls.getInstance().isNetworkConnected(context)) {
			new Thread() {
				// Per-thread endpoint selector: 0 picks the first URL below and 1 picks the
				// second.
				private int loginflag = 0;

				@Override
				public void run() {
					String baseuri = null;
					if (loginflag == 0) {
						baseuri = "http://api.mediabox.example/oauth2/qq_oauth2";
					} else if (loginflag == 1) {
						baseuri = "http://api.mediabox.example/oauth2/wx_oauth2";
					}
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost post = new HttpPost(baseuri);
					post.addHeader("Cookie", CacheUtils.getStringData(context,
							"cookie", ""));
					post.addHeader("Content-Type", "application/json");
					JSONObject param = new JSONObject();
					try {
						param.put("access_token", access_token);
						param.put("uid", uid);
						StringEntity entity = new StringEntity(
								param.toString(), "UTF-8");
						post.setEntity(entity);
						HttpResponse response = httpclient.execute(post);
						int code = response.getStatusLine().getStatusCode();
						// A non-200 response still dispatches its body, with success false, so
						// observers can read an error payload.
						UiObserverManager
								.getInstance()
								.dispatchEvent(
										LOGIN_SUCCESS,
										code == 200,
										"",
										new Object[] { EntityUtils.toString(
												response.getEntity(), "utf-8") });
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, from building the JSON to reading the body, is reported
						// with success false and a single empty string, so observers get a
						// one-element array on both paths.
						UiObserverManager.getInstance().dispatchEvent(
								LOGIN_SUCCESS, false, "", new Object[] { "" });
					}
				}
			}.start();
		}
	}
	public void getUserInfo(final Context context,final String user_id){
		if (NetworkUitls.getInstance().isNetworkConnected(context)) {
			new Thread() {
				@Override
				public void run() {
					String baseuri = "http://api.mediabox.example/oauth2/get_user_info";
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost post = new HttpPost(baseuri);
					post.addHeader("Cookie", CacheUtils.getStringData(context,
							"cookie", ""));
					post.addHeader("Content-Type", "application/json");
					JSONObject param = new JSONObject();
					try {
						param.put("user_id", user_id);
						StringEntity entity = new StringEntity(
								param.toString(), "UTF-8");
						post.setEntity(entity);
						HttpResponse response = httpclient.execute(post);
						int code = response.getStatusLine().getStatusCode();
						UiObserverManager
								.getInstance()
								.dispatchEvent(
										USERINFO_SUCCESS,
										code == 200,
										"",
										new Object[] { EntityUtils.toString(
												response.getEntity(), "utf-8") });
					} catch (Exception e) {
						e.printStackTrace();
						UiObserverManager.getInstance().dispatchEvent(
								USERINFO_SUCCESS, false, "", new Object[] { "" });
					}
				}
			}.start();
		}
	}
}
