package com.velrovik.zjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovik.zjg.bean.WiFiBean;
import com.velrovik.zjg.ui.activity.AboutsActivity;
import com.velrovik.zjg.ui.activity.InternetSetActivity;
import com.velrovik.zjg.ui.activity.WifiSetActivity;
import com.velrovik.zjg.utils.Constants;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The Me tab's box settings: device info, format, firmware, passwords, upstream Wi-Fi, feedback. */
public class BoxSettingsTest extends AppTestBase {
	/**
	 * The box's WebDAV root, the same value the base class puts in Constants.host, used by the
	 * second Sardine client.
	 */
	private static final String BOX = "http://127.0.0.1/webdav/";

	/** MainActivity with the Me tab open and its first box answers shown. */
	private Activity meTab() {
		return meTab(Robolectric.buildActivity(MainActivity.class).setup());
	}

	/**
	 * Takes a controller so that a test can later destroy MainActivity itself.
	 */
	private Activity meTab(ActivityController<MainActivity> controller) {
		Activity main = controller.get();
		main.findViewById(R.id.fl_me).performClick();
		// memeorySize exists once the Me tab is built; its text starting with a parenthesis means
		// the box's disk answer has arrived.
		waitFor("the Me tab", () -> main.findViewById(R.id.memeorySize) != null);
		final TextView disk = (TextView) main.findViewById(R.id.memeorySize);
		waitFor("the disk use", () -> disk.getText().toString().startsWith("("));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void toastAfter(String what, String expected) {
		waitFor(what, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the AsyncTasks queued so far have run, then runs what they posted. */
	private static void afterQueuedTasks() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so a marker queued last finishes only
		// after every task queued before it; get throws if that takes over 15 s.
		FutureTask<Void> marker = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get(15, TimeUnit.SECONDS);
		// Idling then runs what those tasks posted to the main thread, such as onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deviceInfoShownAndReloadedByPull() throws Exception {
		// The expected figures match megabytes over 1024 with two decimals: 3812/1024 ≈ 3.72 and
		// 30000/1024 ≈ 29.30.
		Activity me = meTab();
		// 512 M other + 2 movies x 1200 + 3 episodes x 300 = 3812 M of 30000 M
		assertEquals("(3.72G/29.30G)", text(me, R.id.memeorySize));
		assertEquals("1.0.3", text(me, R.id.bindedboxTv));
		waitFor("the upstream SSID", () -> "HomeNet".equals(text(me, R.id.internetSetTv_wifi)));

		// another phone formats the box and moves it to another network; a pull shows it
		Sardine other = SardineFactory.begin();
		// A second client changes the box directly, so only a reload can show the change.
		other.formatDisk(BOX);
		other.ssidConn(BOX, "CafeFree", "");
		((PullToRefreshScrollView) me.findViewById(R.id.pull_refresh_scrollview)).setRefreshing();
		// setRefreshing starts the pull's reload; the formatted disk gives 0.00G used.
		waitFor("the reloaded disk use", () -> "(0.00G/29.30G)".equals(text(me, R.id.memeorySize)));
		waitFor("the new upstream SSID", () -> "CafeFree".equals(text(me, R.id.internetSetTv_wifi)));
	}

	@Test
	public void formatEmptiesTheBox() {
		// off the box's Wi-Fi the tab gets no device info, so no box to format
		Activity off = Robolectric.buildActivity(MainActivity.class).setup().get();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Wi-Fi was switched off after the activity was built, so opening the Me tab now finds no
		// box.
		off.findViewById(R.id.fl_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		off.findViewById(R.id.formatRl).performClick();
		assertEquals("请连接盒子", ShadowToast.getTextOfLatestToast());
		waitFor("no upstream SSID", () -> "N/A".equals(text(off, R.id.internetSetTv_wifi)));
		// Restores the box Wi-Fi for the rest of the test.
		onBoxWifi();

		Activity me = meTab();
		me.findViewById(R.id.formatRl).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("格式化后将删除盒子所有内容，是否继续？", shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toastAfter("the format toast", "磁盘格式化成功");
		// The stub box confirms its disk is empty, not just the toast.
		assertTrue(StubServer.box().diskEmpty());
	}

	@Test
	public void firmwareUpdateAfterCountdown() {
		Activity me = meTab();
		// the tab asks the box's firmware versions on its own thread: click once they are in
		waitFor("the firmware prompt", () -> {
			// The click is repeated on each pass because it shows the prompt only once the
			// versions are in.
			me.findViewById(R.id.bindboxRl).performClick();
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			return shown != null && "是否更新盒子固件版本？".equals(shadowOf(shown).getMessage().toString());
		});
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog countdown = ShadowDialog.getLatestDialog();
		TextView message = (TextView) countdown.findViewById(R.id.message);
		// Moves the main looper clock on by 5 s: the countdown text then reads 116s and the
		// firmware is still unchanged.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("固件升级中...，请勿关闭盒子(116s)", message.getText().toString());
		assertEquals("1.0.3", StubServer.box().firmware());
		// 120 s more runs the countdown to its end, after which the box reports 1.1.0 and the
		// dialog has closed.
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		toastAfter("the upgrade toast", "固件升级成功");
		assertFalse(countdown.isShowing());
		assertEquals("1.1.0", StubServer.box().firmware());

		// the box now reports the new version, and it is the newest
		Activity again = meTab();
		assertEquals("1.1.0", text(again, R.id.bindedboxTv));
		waitFor("the up-to-date toast", () -> {
			// Clicked again on each pass until the up-to-date toast appears, as the version query
			// is again asynchronous.
			again.findViewById(R.id.bindboxRl).performClick();
			return "当前固件版本为最新版本".equals(ShadowToast.getTextOfLatestToast());
		});
	}

	private Activity wifiSet(Activity me) {
		me.findViewById(R.id.wifiSetRl).performClick();
		Intent next = shadowOf(me).getNextStartedActivity();
		assertEquals(WifiSetActivity.class.getName(), next.getComponent().getClassName());
		// Built from the recorded intent; idling runs anything its setup posted.
		Activity a = Robolectric.buildActivity(WifiSetActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void submit(Activity a, int button, String admin, String pw, String again, String toast) {
		// R.id.sure selects the Wi-Fi tab's three fields; any other button selects the admin
		// tab's.
		type(a, button == R.id.sure ? R.id.wifi_admin_password : R.id.admin_password, admin);
		type(a, button == R.id.sure ? R.id.wifi_new_password : R.id.admin_new_password, pw);
		type(a, button == R.id.sure ? R.id.wifi_new_password_reconfirm : R.id.admin_new_password_reconfirm, again);
		// Clearing earlier toasts keeps toastAfter from matching a toast left by a previous submit
		// with the same text.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		toastAfter(toast, toast);
	}

	@Test
	public void wifiTabChecksAndChangesThePassword() {
		Activity a = wifiSet(meTab());
		// Each rejected case leaves the box untouched: empty admin, empty new password, 5
		// characters, a password with spaces, a mismatched repeat and a wrong admin password.
		submit(a, R.id.sure, "", "newwifi99", "newwifi99", a.getString(R.string.setfrag_wifi_trim_admin));
		submit(a, R.id.sure, "admin123", "", "", a.getString(R.string.setfrag_wifi_trim_wifiPwd));
		submit(a, R.id.sure, "admin123", "short", "short", a.getString(R.string.setfrag_wifi_trim_length));
		submit(a, R.id.sure, "admin123", "new wifi 9", "new wifi 9", a.getString(R.string.setfrag_wifi_trim_length));
		submit(a, R.id.sure, "admin123", "newwifi99", "newwifi98", a.getString(R.string.setfrag_wifi_trim_wifiRePwd));
		submit(a, R.id.sure, "wrong", "newwifi99", "newwifi99", a.getString(R.string.setfrag_pwderror));
		assertEquals("boxwifi88", StubServer.box().password("WIFI"));
		// Only the full valid submit changes the stub box's WIFI password.
		submit(a, R.id.sure, "admin123", "newwifi99", "newwifi99", a.getString(R.string.setfrag_setpwd_successs));
		assertEquals("newwifi99", StubServer.box().password("WIFI"));
	}

	@Test
	public void adminTabChangesTheAdminPassword() {
		Activity a = wifiSet(meTab());
		// Switches to the admin tab; afterwards only admin_sure exists, so each tab's views
		// replace the other's.
		a.findViewById(R.id.wifi_setting_change2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(a.findViewById(R.id.admin_sure));
		assertNull(a.findViewById(R.id.sure));
		submit(a, R.id.admin_sure, "", "abc", "abc", a.getString(R.string.setfrag_wifi_trim_admin));
		submit(a, R.id.admin_sure, "admin123", "", "", a.getString(R.string.setfrag_wifi_trim_wifiPwd));
		submit(a, R.id.admin_sure, "admin123", "abc", "abd", a.getString(R.string.setfrag_wifi_trim_wifiRePwd));
		// Unlike the Wi-Fi tab, a three-letter new password is accepted here.
		submit(a, R.id.admin_sure, "admin123", "abc", "abc", a.getString(R.string.setfrag_setpwd_successs));
		assertEquals("abc", StubServer.box().password("MANAGE"));
		// The admin password is now abc, so admin123 is rejected as wrong.
		submit(a, R.id.admin_sure, "admin123", "xyz", "xyz", a.getString(R.string.setfrag_pwderror));

		a.findViewById(R.id.wifi_setting_change1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(a.findViewById(R.id.sure));
		assertNull(a.findViewById(R.id.admin_sure));
	}

	@Test
	public void refusedChangesAndFormatShowAFailure() {
		Activity me = meTab();
		waitFor("the upstream SSID", () -> "HomeNet".equals(text(me, R.id.internetSetTv_wifi)));
		// The stub now fails PASSWDSET and DISKFORMAT, so both password forms and the format show
		// a failure.
		StubServer.box().refuse("PASSWDSET");
		StubServer.box().refuse("DISKFORMAT");
		Activity a = wifiSet(me);
		String failed = a.getString(R.string.setfrag_setpwd_failure);
		submit(a, R.id.sure, "admin123", "newwifi99", "newwifi99", failed);
		a.findViewById(R.id.wifi_setting_change2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		submit(a, R.id.admin_sure, "admin123", "abc", "abc", failed);

		me.findViewById(R.id.formatRl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toastAfter("the format toast", "磁盘格式化失败");
		// The failed format leaves the remembered upstream SSID as it was read at the start.
		assertEquals("HomeNet", Constants.SSIDConn);
	}

	/** The Wi-Fi screen, then the whole app, closed while the box works on a change. */
	@Test
	public void leavingBeforeTheBoxAnswersIsNoCrash() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity me = meTab(main);
		me.findViewById(R.id.wifiSetRl).performClick();
		ActivityController<WifiSetActivity> set = Robolectric.buildActivity(WifiSetActivity.class,
				shadowOf(me).getNextStartedActivity()).setup();
		type(set.get(), R.id.wifi_admin_password, "admin123");
		type(set.get(), R.id.wifi_new_password, "newwifi99");
		type(set.get(), R.id.wifi_new_password_reconfirm, "newwifi99");
		set.get().findViewById(R.id.sure).performClick();
		// The Wi-Fi screen is destroyed while its request is still in flight; the box still
		// applies it.
		set.pause().stop().destroy();
		waitFor("the Wi-Fi password", () -> "newwifi99".equals(StubServer.box().password("WIFI")));
		// Runs the task's remaining work and posted results against the destroyed activity; the
		// test passes if nothing throws.
		afterQueuedTasks();

		me.findViewById(R.id.formatRl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The whole MainActivity is destroyed before the format answer returns.
		main.pause().stop().destroy();
		waitFor("the format", () -> StubServer.box().diskEmpty());
		afterQueuedTasks();
	}

	@Test
	public void scanAndConnect() {
		Activity me = meTab();
		me.findViewById(R.id.internetSetRl).performClick();
		Intent next = shadowOf(me).getNextStartedActivity();
		// InternetSetActivity both scans and asks for the upstream SSID; the two waits cover each
		// answer.
		Activity a = Robolectric.buildActivity(InternetSetActivity.class, next).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.Lv);
		waitFor("the scan list", () -> list.getAdapter() != null);
		waitFor("the upstream SSID", () -> "HomeNet".equals(text(a, R.id.hotspot_wifi_name)));
		// the connected one leaves the list
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 is CafeFree, open and at strength 2; row 1 is locked.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("CafeFree", ((TextView) row.findViewById(R.id.hotspot_wifi_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.hotspot_lock).getVisibility());
		assertEquals(R.drawable.wifi_strength_2, shadowOf(((ImageView) row.findViewById(R.id.hotspot_strength)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.hotspot_lock).getVisibility());

		// a wrong password
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The password dialog's custom view is the EditText itself.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText pw = (EditText) shadowOf(ask).getView();
		pw.setText("nope");
		// Reset so that the failure toast counts only for this attempt.
		ShadowToast.reset();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toastAfter("the failure toast", "连接失败");
		// A wrong password leaves the box on HomeNet.
		assertEquals("HomeNet", StubServer.box().upstreamSsid());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("secret999");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the new upstream SSID", () -> "Neighbour-5G".equals(text(a, R.id.hotspot_wifi_name)));
		assertEquals("Neighbour-5G", StubServer.box().upstreamSsid());
		// the list refreshes without the connected one
		assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
		// The rows went from CafeFree, Neighbour-5G, FarAway to CafeFree, FarAway: the new
		// upstream drops out.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("FarAway", ((WiFiBean) list.getAdapter().getItem(1)).getSsid_name());
	}

	@Test
	public void connectToTheLastEntryOrLoseTheBox() throws Exception {
		Activity me = meTab();
		me.findViewById(R.id.internetSetRl).performClick();
		Activity a = Robolectric.buildActivity(InternetSetActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.Lv);
		waitFor("the upstream SSID", () -> "HomeNet".equals(text(a, R.id.hotspot_wifi_name)));
		// FarAway is the last of CafeFree, Neighbour-5G, FarAway
		ShadowToast.reset();
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("farpass12");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the new upstream SSID", () -> "FarAway".equals(text(a, R.id.hotspot_wifi_name)));
		assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
		// Exactly one toast since the reset: the connect result.
		assertEquals(1, ShadowToast.shownToastCount());
		// a pull reads the same upstream again, already out of the list
		((PullToRefreshScrollView) a.findViewById(R.id.internet_sl)).setRefreshing();
		afterQueuedTasks(); // the pull's pause
		afterQueuedTasks(); // the upstream query it starts
		// The pull re-read FarAway as the upstream yet showed no second toast.
		assertEquals(1, ShadowToast.shownToastCount());

		// the box drops the connection request unanswered
		StubServer.box().hangUp("SSIDCONN");
		// hangUp makes the stub drop SSIDCONN unanswered; the waiting dialog must close with a
		// failure toast rather than hang.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first shows the waiting dialog so that it can be fetched.
		Dialog waiting = ShadowDialog.getLatestDialog();
		toastAfter("the failure toast", "连接失败");
		assertFalse(waiting.isShowing());
	}

	@Test
	public void noScanListOrNoUpstreamIsNoCrash() throws Exception {
		// the box refuses the scan but reports its upstream network
		Activity me = meTab();
		StubServer.box().refuse("SSIDSCAN");
		me.findViewById(R.id.internetSetRl).performClick();
		Intent open = shadowOf(me).getNextStartedActivity();
		Activity failed = Robolectric.buildActivity(InternetSetActivity.class, open).setup().get();
		waitFor("the upstream SSID", () -> "HomeNet".equals(text(failed, R.id.hotspot_wifi_name)));

		// a rescan on return finds nothing: the old rows go
		StubServer.reset();
		// A new activity from the same intent after the reset scans all three rows again.
		ActivityController<InternetSetActivity> c = Robolectric.buildActivity(InternetSetActivity.class, open).setup();
		final ListView list = (ListView) c.get().findViewById(R.id.Lv);
		waitFor("the scan list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The refusal is set only after the first scan, so it is the rescan triggered by resume
		// that fails.
		StubServer.box().refuse("SSIDSCAN");
		c.pause().resume();
		waitFor("the empty rescan", () -> list.getAdapter().getCount() == 0);
		afterQueuedTasks(); // the upstream query that resume queued after the rescan

		// a box that reports no upstream network, in a fresh run that read none, connects to one
		StubServer.reset();
		StubServer.box().refuse("UPSSIDINQ");
		// Clears the upstream SSID the app remembered from earlier in this process, so nothing
		// reports one.
		Constants.SSIDConn = null;
		Activity a = Robolectric.buildActivity(InternetSetActivity.class, open).setup().get();
		final ListView rows = (ListView) a.findViewById(R.id.Lv);
		waitFor("the scan list", () -> rows.getAdapter() != null);
		// Row 1 is CafeFree here, one place later than in scanAndConnect, since no connected
		// network is left out.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		// The password field stays empty; CafeFree has no lock.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog waiting = ShadowDialog.getLatestDialog();
		waitFor("the connection", () -> !waiting.isShowing());
		assertEquals("CafeFree", StubServer.box().upstreamSsid());
	}

	@Test
	public void feedbackEmptyAndSent() {
		Activity me = meTab();
		me.findViewById(R.id.aboutRl).performClick();
		Intent next = shadowOf(me).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(AboutsActivity.class, next).setup().get();
		assertEquals("当前版本 1.0", text(a, R.id.version));
		a.findViewById(R.id.submitBtn).performClick();
		// The empty-content check answers at once, with no request.
		assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.contentEt, "画面偶尔卡顿");
		a.findViewById(R.id.submitBtn).performClick();
		toastAfter("the feedback toast", "反馈成功");
		// A sent feedback clears the input, and the portal holds the text.
		assertEquals("", text(a, R.id.contentEt));
		assertTrue(StubServer.portal().feedback().contains("画面偶尔卡顿"));
	}
}
