/*
 * Drives the Me tab's account screens against the stub servers. It covers a login through
 * LoginActivity that fills the header and preferences, a login that is cut off, the cached user's
 * comment list, and the watch history with a single delete, a delete the portal refuses and
 * clear-all. Each test starts activities from recorded intents and waits on the main looper until
 * the asynchronous answers show.
 */
package com.velrovik.zjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovik.zjg.ui.activity.HistoryActivity;
import com.velrovik.zjg.ui.activity.LoginActivity;
import com.velrovik.zjg.ui.activity.MyCommentActivity;
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Uuid;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Login, my comments and watch history, from the Me tab. */
public class AccountTest extends AppTestBase {

	/** MainActivity on its Me tab. */
	private Activity meTab() {
		// setup() runs create, start and resume; the click then switches to the Me tab, whose
		// views appear only once it is built, hence the wait.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fl_me).performClick();
		waitFor("the Me tab", () -> main.findViewById(R.id.frgment_me_loginRl) != null);
		return main;
	}

	/** Clicks the view and builds the activity it starts. */
	private <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		// Robolectric does not start the clicked activity; the recorded intent is checked for the
		// expected class and then used to build it, so its extras reach it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	private static List<String> titles(ListView lv, int id) {
		List<String> l = new ArrayList<String>();
		// Starts after the header views because the adapter's positions include them; getView
		// inflates each row afresh to read its text.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		return l;
	}

	@Test
	public void loginFillsTheHeader() {
		Activity main = meTab();
		TextView name = (TextView) main.findViewById(R.id.frgment_me_loginTv);
		LoginActivity login = open(main, R.id.frgment_me_loginRl, LoginActivity.class).get();
		login.findViewById(R.id.login_qq).performClick();
		// The login activity finishes once the profile has come back, and only then does the
		// header show the user name.
		waitFor("the profile", () -> login.isFinishing());
		waitFor("the header", () -> "小鹿".equals(name.getText().toString()));
		assertEquals(View.GONE, main.findViewById(R.id.frgment_me_ssTv).getVisibility());
		// The login stores the user id and head image URL in the preferences read by CacheUtils.
		assertEquals("10001", CacheUtils.getStringData(app, "user_id", ""));
		assertEquals("http://img.example/head/10001.png", CacheUtils.getStringData(app, "headImgurl", ""));
	}

	@Test
	public void loginCutOffSaysItFailed() {
		// The portal cuts the connection on the QQ OAuth path, so the login gets no answer and
		// must stay open.
		StubServer.portal().drop("/oauth2/qq_oauth2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		waitFor("the failure toast", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void myCommentsListed() {
		// Seeds the user id that a login would store, without going through LoginActivity.
		CacheUtils.cacheStringData(app, "user_id", "10001");
		Activity main = meTab();
		MyCommentActivity comments = open(main, R.id.frgment_me_fl_comment, MyCommentActivity.class).get();
		ListView lv = (ListView) comments.findViewById(R.id.comment_mine_list);
		waitFor("the comments", () -> lv.getCount() == 2);
		assertEquals(Arrays.asList("长河往事", "深空回声"), titles(lv, R.id.comment_mine_title));
		assertEquals(Arrays.asList("第一集就看哭了", "配乐太好了"), titles(lv, R.id.comment_mine_text));

		// Position 0 is the first comment; the click stores its video id before starting the
		// detail screen.
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(comments).getNextStartedActivity();
		assertEquals(TvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("tv01", CacheUtils.getStringData(app, "videoid", ""));
	}

	/** Deletes a history entry as another phone of the same client would. */
	private static void forget(String client, String code) throws Exception {
		// Posts the JSON body straight to the history service, bypassing the app, so the app's
		// next delete of that code meets a missing record.
		HttpURLConnection c = (HttpURLConnection) new URL("http://p.history-api.example/watch_history/delete").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"client_id\":\"" + client + "\",\"code\":\"" + code + "\"}").getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void historyListedOneDeletedAllCleared() throws Exception {
		Activity main = meTab();
		ActivityController<HistoryActivity> c = open(main, R.id.frgment_me_fl_history, HistoryActivity.class);
		HistoryActivity history = c.get();
		ListView lv = ((PullToRefreshListView) history.findViewById(R.id.historyLv)).getRefreshableView();
		waitFor("the history", () -> lv.getAdapter() != null && lv.getCount() > 1);
		// newest first; tv05 (watched 0 s) is left out
		assertEquals(Arrays.asList("纸鹤之旅", "云端恋人", "铁翼", "雾城疑案"), titles(lv, R.id.videoTitelTv));
		assertEquals("已看10:00", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.finishTV)).getText());

		// tap: the series' detail, where it was left
		int first = lv.getHeaderViewsCount();
		// first + 1 is the second row; its extras carry 600000 ms, the ten minutes of the 10:00
		// text asserted above, and episode 5.
		lv.performItemClick(null, first + 1, 0);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(TvDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("600000", detail.getStringExtra("historytime"));
		assertEquals(5, detail.getIntExtra("history_ep", 0));
		assertEquals("tv07", CacheUtils.getStringData(app, "videoid", ""));

		// long-press 铁翼: confirm, and the portal forgets it
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, first + 2, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该记录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String client = Uuid.id(app);
		// 铁翼 has code mv01; the wait checks the portal's record, and the list must then drop to
		// three rows.
		waitFor("the deletion", () -> !StubServer.portal().history(client).contains("mv01"));
		waitFor("the shorter list", () -> lv.getCount() == first + 3);
		assertEquals(Arrays.asList("纸鹤之旅", "云端恋人", "雾城疑案"), titles(lv, R.id.videoTitelTv));

		// another phone already deleted 雾城疑案: the portal's refusal shows and the row stays
		forget(client, "tv02");
		// After the earlier delete, first + 2 is 雾城疑案, the tv02 entry the portal no longer has.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, first + 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the refusal", () -> "没有这条观看记录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("纸鹤之旅", "云端恋人", "雾城疑案"), titles(lv, R.id.videoTitelTv));

		// the delete button's sheet: clear all
		history.findViewById(R.id.deleteBtn).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.action_sheet_clear).performClick();
		// Clear-all must empty both the portal record and the list, leaving only the header views.
		waitFor("all cleared", () -> StubServer.portal().history(client).isEmpty() && lv.getCount() == first);

		// coming back to an empty history
		c.pause().resume();
		// pause().resume() makes the activity reload its history, which now comes back empty.
		waitFor("the empty hint", () -> "没有播放历史，可以看看我们的视频".equals(ShadowToast.getTextOfLatestToast()));
	}
}
