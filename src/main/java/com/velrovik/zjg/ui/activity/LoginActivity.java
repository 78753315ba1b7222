/*
 * Runs a two-step sign-in. A tap on either provider button gets a token pair from the sign-in call
 * and hands it to LoginLogic. The reply comes back through onEvent under "login_success", where
 * the user id is cached and the profile is requested. The "userinfo_success" reply is then cached,
 * broadcast, and closes the screen. Both replies pass the same check of the success flag and the
 * "result" field.
 */
package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.logic.LoginLogic;
import com.velrovik.zjg.mgr.IUiObserver;
import com.velrovik.zjg.mgr.UiObserverManager;
import com.velrovik.zjg.utils.CacheUtils;

import org.json.JSONObject;

import signin.SignInStandIn;

/**
 * Sign in with QQ or WeChat (layout login_activity). The provider's token goes to the portal
 * (login_success: {"result","user_id"}), then the profile is asked for (userinfo_success:
 * {"result","nickname","headimgurl"}); the profile is cached as user_id, nickName, headImgurl
 * and broadcast as "action.xx" for MainMeFragment.
 */
public class LoginActivity extends Activity implements View.OnClickListener, IUiObserver {

	/**
	 * Set in onDestroy so that replies arriving after the screen has closed are dropped in onEvent
	 * instead of touching a finished activity.
	 */
	private boolean gone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_wechat).setOnClickListener(this);
		UiObserverManager.getInstance().registerEvent(
				new String[] { "login_success", "userinfo_success" }, this);
	}

	@Override
	protected void onDestroy() {
		gone = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any view other than the QQ button counts as WeChat; index 0 of the returned pair is
		// loginReq's first argument and index 1 its last.
		String[] token = SignInStandIn.signIn(v.getId() == R.id.login_qq
				? SignInStandIn.QQ : SignInStandIn.WECHAT);
		LoginLogic.getInstance().loginReq(token[0], this, token[1]);
	}

	@Override
	public void onEvent(String requestKey, boolean success, String failmesg,
			Object[] sendMessages) {
		if (gone || sendMessages == null) {
			return;
		}
		// A first message that is not a String or not valid JSON becomes an empty object, so the
		// "result" check below fails and the toast shows the default text.
		JSONObject root;
		try {
			root = new JSONObject((String) sendMessages[0]);
		} catch (Exception e) {
			root = new JSONObject();
		}
		// A transport failure or any result other than "success" ends the flow here, showing the
		// reply's "reason" when it has one.
		if (!success || !"success".equals(root.optString("result"))) {
			Toast.makeText(this, root.optString("reason", "登录失败"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestKey.equals("login_success")) {
			String userId = root.optString("user_id");
			// The id is cached before the profile request, so it stays cached even if that second
			// step fails.
			CacheUtils.cacheStringData(this, "user_id", userId);
			LoginLogic.getInstance().getUserInfo(this, userId);
		} else if (requestKey.equals("userinfo_success")) {
			String nickName = root.optString("nickname");
			String headImgurl = root.optString("headimgurl");
			CacheUtils.cacheStringData(this, "nickName", nickName);
			CacheUtils.cacheStringData(this, "headImgurl", headImgurl);
			Intent intent = new Intent("action.xx");
			// Limiting the broadcast to this package means only this app's receivers get the
			// profile.
			intent.setPackage(getPackageName());
			intent.putExtra("nickName", nickName);
			intent.putExtra("headImgurl", headImgurl);
			sendBroadcast(intent);
			// Only the second step closes the screen; after the first, the activity keeps waiting
			// for the profile reply.
			finish();
		}
	}
}
