/*
 * Starts the app the way the launcher does and checks its first screen against the StubServer
 * portal and box: the three tabs, the cached portal addresses, client id and cookie, the contents
 * toast, the double back to exit, box-id tracking on network changes and the firmware update
 * offer. start() resolves the launcher activity from the manifest and builds it; shows, tab,
 * firmwarePrompt and cached read state that the tests poll through waitFor, because the app loads
 * in the background.
 */
package com.velrovik.zjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.TimerProgressDialog;
import com.velrovik.zjg.utils.Uuid;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The start: the application class, the launcher's three tabs, box detection and the firmware offer. */
public class MainActivityTest extends AppTestBase {
	/**
	 * The box's MAC as the stub reports it; once detected it is cached as boxid.
	 */
	private static final String MAC = "A0B1C2D3E4F5";

	/** Starts the launcher activity from the manifest, as the run command does, in a phone's touch mode. */
	private MainActivity start(String contents) throws Exception {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// The intent comes from the package manager, so the manifest's launcher entry decides
		// which activity starts.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (contents != null)
			launch.putExtra("contents", contents);
		// asSubclass throws ClassCastException if the launcher is not a MainActivity.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup().get();
	}

	/** True when a shown TextView under root has exactly this text. */
	private static boolean shows(View root, String text) {
		// isShown is false under any hidden ancestor, so text on a hidden tab never counts.
		if (root == null || !root.isShown())
			return false;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (shows(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	private static View tab(MainActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The shown dialog asking for the box's firmware update, or null. */
	private static AlertDialog firmwarePrompt() {
		// A prompt counts only while showing and only by its exact message text.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing()
					&& "是否更新盒子固件版本？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	/**
	 * An empty string stands for a missing key, as the cleared-cache checks expect.
	 */
	private String cached(String key) {
		return CacheUtils.getStringData(app, key, "");
	}

	@Test
	public void theThreeTabsOpenWithTheirFirstContentFromTheStubs() throws Exception {
		final MainActivity activity = start(null);
		waitFor("the TV page from the portal", () -> shows(tab(activity, "first"), "长河往事"));

		activity.findViewById(R.id.fl_search).performClick();
		waitFor("the hot tags from /search_hot", () -> shows(tab(activity, "second"), "夜航者"));
		assertFalse(tab(activity, "first").isShown());

		activity.findViewById(R.id.fl_me).performClick();
		// the box's firmware version from DEVINFO (the fragment registers its "action.xx" receiver too)
		waitFor("the box's firmware version", () -> shows(tab(activity, "third"), "1.0.3"));
		assertFalse(tab(activity, "second").isShown());
	}

	@Test
	public void startCachesTheClientIdAndTheCookieThatLaterPortalRequestsCarry() throws Exception {
		final MainActivity activity = start(null);
		// MyApplication.onCreate asked /cloudbox_init on its own thread before the test began
		waitFor("the cookie", () -> !cached("cookie").isEmpty());
		String cookie = cached("cookie");
		// Only the name=value pair is kept, with no attributes after a semicolon.
		assertTrue(cookie, cookie.startsWith("session=zs") && !cookie.contains(";"));
		assertEquals("http://portal.example", cached("portal_server"));
		assertEquals("http://img.example", cached("img_server"));
		assertEquals("http://p.video.example", cached("video_server"));
		assertEquals(Uuid.id(app), cached("clientid"));
		// 36 characters of lower-case hex and hyphens, the length of a UUID string.
		assertTrue(cached("clientid").matches("[0-9a-f-]{36}"));

		activity.findViewById(R.id.fl_search).performClick();
		waitFor("the hot tags", () -> shows(tab(activity, "second"), "夜航者"));
		// The cookie must have been sent on the search request made after start.
		assertTrue(StubServer.portal().cookiesSeen().contains(cookie));
	}

	@Test
	public void tabsSwitchTheContentsExtraIsToastedAndBackTwiceFinishesAndForgetsTheBox() throws Exception {
		// The contents extra is shown as a toast as soon as the activity starts.
		final MainActivity activity = start("欢迎回来");
		assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
		TextView homeTv = (TextView) activity.findViewById(R.id.homeTv);
		TextView searchTv = (TextView) activity.findViewById(R.id.searchTv);
		TextView meTv = (TextView) activity.findViewById(R.id.meTv);

		activity.findViewById(R.id.fl_me).performClick();
		waitFor("the me tab", () -> tab(activity, "third") != null && tab(activity, "third").isShown());
		// -1 is Color.WHITE as an int; the selected tab's label is white and the others grey.
		assertEquals(-1, meTv.getCurrentTextColor());
		assertEquals(Color.GRAY, homeTv.getCurrentTextColor());
		assertEquals(Color.GRAY, searchTv.getCurrentTextColor());
		assertEquals(R.drawable.me_selected, icon(activity, R.id.img_me));
		assertEquals(R.drawable.home, icon(activity, R.id.img_main));
		assertFalse(tab(activity, "first").isShown());

		activity.findViewById(R.id.fl_main).performClick();
		waitFor("the home tab again", () -> tab(activity, "first").isShown() && !tab(activity, "third").isShown());
		assertEquals(-1, homeTv.getCurrentTextColor());
		assertEquals(Color.GRAY, meTv.getCurrentTextColor());
		assertEquals(R.drawable.home_selected, icon(activity, R.id.img_main));
		assertEquals(R.drawable.me, icon(activity, R.id.img_me));

		// The box id must be cached first so the exit can be shown to clear it.
		waitFor("the box id", () -> MAC.equals(cached("boxid")));
		// Seeded values that the exit must also clear.
		CacheUtils.cacheStringData(app, "boxtvresult", "{\"videos\":[]}");
		CacheUtils.cacheStringData(app, "movieresult", "{\"videos\":[]}");
		back(activity);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
		assertEquals("", cached("boxid"));
		assertEquals("", cached("boxtvresult"));
		assertEquals("", cached("movieresult"));
	}

	private static int icon(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * A full press, down then up, then the main looper is run so the key's effects land.
	 */
	private static void back(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void onTheBoxWifiTheMacBecomesTheBoxIdOnAnotherNetworkItIsCleared() throws Exception {
		start(null);
		waitFor("the box id from DEVINFO", () -> MAC.equals(cached("boxid")));

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0200007f; // 127.0.0.2: another Wi-Fi
		shadowOf(wifi).setDhcpInfo(dhcp);
		// The broadcast makes the app re-check the network and drop the box id.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the box id cleared", () -> cached("boxid").isEmpty());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both Wi-Fi and mobile disconnected and no active network, the app must toast that
		// there is no connection.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the no-network toast", () -> "当前无网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void differingFirmwareIsOfferedAndUpdatedEqualFirmwareIsNot() throws Exception {
		final MainActivity activity = start(null);
		// The first start offers the update because the stub box's firmware differs.
		waitFor("the firmware prompt", () -> firmwarePrompt() != null);
		AlertDialog prompt = firmwarePrompt();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One second of looper time lets the countdown dialog appear.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Dialog countdown = ShadowDialog.getLatestDialog();
		assertTrue(countdown instanceof TimerProgressDialog && countdown.isShowing());
		String text = ((TextView) countdown.findViewById(R.id.message)).getText().toString();
		assertTrue(text, text.startsWith("固件升级中...，请勿关闭盒子(") && text.endsWith("s)"));

		// 122 seconds of looper time run the countdown out so the update's result can arrive.
		ShadowLooper.idleMainLooper(122, TimeUnit.SECONDS);
		waitFor("the update's toast", () -> "固件升级成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(countdown.isShowing());

		// the box now runs the new version: a new start offers nothing, and the me tab shows it
		final MainActivity again = start(null);
		again.findViewById(R.id.fl_me).performClick();
		waitFor("the new firmware version", () -> shows(tab(again, "third"), "1.1.0"));
		// Half a second of wall time is spent idling so a late prompt would have shown up before
		// the null check.
		long until = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < until)
			waitFor("idle", () -> true);
		assertNull(firmwarePrompt());
	}
}
