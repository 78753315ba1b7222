/*
 * Drives movie and episode orders to the box, subscriptions and the box's download list through
 * the real activities, checking each result both on screen (toasts, icons, percentages) and in
 * StubServer's portal and box state. Tests start from home(), which waits until the box id is
 * cached, then click, swipe and build each started activity from its intent. Lookups such as card,
 * row and listRow retry through waitFor until the view appears, because answers arrive after the
 * click. Box tasks are strings of the form id/episode/state, where pausing turns a trailing 1 into
 * 0 and resuming turns it back.
 */
package com.velrovik.zjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.zjg.ui.activity.LoginActivity;
import com.velrovik.zjg.ui.activity.MyDownloadActivity;
import com.velrovik.zjg.ui.activity.SubscribeActivity;
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.velrovik.zjg.ui.activity.TvDownloadActivity;
import com.velrovik.zjg.ui.activity.WebViewActivity;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.Uuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.ralrenor.sardine.SardineFactory;
import stub.StubServer;

/** Movies and episodes sent to the box, subscriptions, and the box's download queue. */
public class DownloadTest extends AppTestBase {
	/**
	 * The box id the stub box reports; the portal stub keys its recorded orders by it.
	 */
	static final String BOX = "A0B1C2D3E4F5";

	/**
	 * Runs before every test, so a pending order put in by one test is not listed as a row by the
	 * next.
	 */
	@Before
	public void noPendingTasks() {
		// the app keeps orders not yet seen on the box in a static map
		Constants.mapTask.clear();
	}

	/**
	 * Movies sit on the movie tab, so the tab is switched and settled before the card is looked
	 * up.
	 */
	@Test
	public void orderedMovieShowsInMyDownloads() {
		// signed in as the portal's user 10001, as LoginActivity leaves it
		CacheUtils.cacheStringData(app, "user_id", "10001");
		MainActivity home = home();
		home.findViewById(R.id.main_rb_movie).performClick();
		settle(home);
		card(home, "深空回声").findViewById(R.id.downpic).performClick();
		waitFor("the order toast", () -> "下载到盒子中...".equals(ShadowToast.getTextOfLatestToast()));
		// A movie is ordered as a single episode 0, which also names its box task mv05/0/1.
		assertEquals(Arrays.asList(0), StubServer.portal().orderedEpisodes(BOX, "mv05"));
		assertTrue(StubServer.box().tasks().contains("mv05/0/1"));

		// listed from the box, and advancing as the list is polled
		Activity downloads = myDownloads(home);
		// The first percentage is kept in a final local so the lambda can compare against it; the
		// wait ends only when a later poll redraws the row with a higher value.
		final int first = percent(row(downloads, "深空回声"));
		assertTrue(first > 0);
		waitFor("the next poll", () -> percent(row(downloads, "深空回声")) > first);
	}

	/**
	 * Both the series and the movie cases must toast that the task exists and record no order at
	 * the portal.
	 */
	@Test
	public void whatIsOnTheBoxIsNotOrderedAgain() {
		MainActivity home = home();
		GridView grid = episodes(home, "长河往事");
		// episodes 1 and 2 are on the box: nothing left to order
		for (int p = 0; p < 2; p++)
			grid.performItemClick(grid.getChildAt(p), p, p);
		((Activity) grid.getContext()).findViewById(R.id.item_tv_download_down).performClick();
		waitFor("the exists toast", () -> "该任务已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.portal().orderedEpisodes(BOX, "tv01").isEmpty());

		// Without the reset, the second wait would pass at once on the toast left by the series
		// case.
		ShadowToast.reset();
		home.findViewById(R.id.main_rb_movie).performClick();
		settle(home);
		card(home, "铁翼").findViewById(R.id.downpic).performClick();
		waitFor("the exists toast", () -> "该任务已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.portal().orderedEpisodes(BOX, "mv01").isEmpty());
	}

	/**
	 * Grid position p is episode p+1 (position 4 gives episode 5 in a later test): positions 1-3
	 * are episodes 2-4, and with 1-3 on the box only episode 4 is ordered, giving [4] and the task
	 * tv01/4/1.
	 */
	@Test
	public void episodesOnTheBoxAreLeftOutOfTheOrder() {
		GridView grid = episodes(home(), "长河往事");
		// episodes 1-3 are on the box
		for (int p = 1; p <= 3; p++)
			grid.performItemClick(grid.getChildAt(p), p, p);
		((Activity) grid.getContext()).findViewById(R.id.item_tv_download_down).performClick();
		waitFor("the order toast", () -> "下载到盒子中...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(4), StubServer.portal().orderedEpisodes(BOX, "tv01"));
		assertTrue(StubServer.box().tasks().contains("tv01/4/1"));
	}

	@Test
	public void subscriptionTogglesShowInTheList() {
		MainActivity home = home();
		card(home, "雾城疑案").findViewById(R.id.sharepic).performClick();
		// The card's icon switches to share_selected when subscribed and back to share_select when
		// not.
		waitFor("the subscribed icon", () -> icon(card(home, "雾城疑案"), R.id.sharepic) == R.drawable.tv_detail_share_selected);
		// the seed subscribes 夜航者: a tap drops it
		card(home, "夜航者").findViewById(R.id.sharepic).performClick();
		waitFor("the unsubscribed icon", () -> icon(card(home, "夜航者"), R.id.sharepic) == R.drawable.tv_detail_share_select);
		// After both taps the portal holds tv01 and tv02; tv02 is the series the list row later
		// opens.
		assertEquals(Arrays.asList("tv01", "tv02"), StubServer.portal().subscriptions(Uuid.id(app)));

		home.findViewById(R.id.fl_me).performClick();
		settle(home);
		home.findViewById(R.id.frgment_me_fl_collection).performClick();
		// Robolectric only records started activities, so the recorded intent is built into the
		// subscription screen here.
		Activity subs = Robolectric.buildActivity(SubscribeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = ((PullToRefreshListView) subs.findViewById(R.id.subscribeLv)).getRefreshableView();
		View row = listRow(list, R.id.item_my_tv, "雾城疑案");
		assertEquals("更新至24集", ((TextView) row.findViewById(R.id.updateepisode)).getText().toString());
		// find is used instead of listRow so the missing row is checked without waiting for it.
		assertEquals(null, find(list, R.id.item_my_tv, "夜航者"));

		// Tapping the row must both start the detail screen and cache the tapped series' id as
		// videoid.
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertEquals(TvDetailActivity.class.getName(), shadowOf(subs).getNextStartedActivity().getComponent().getClassName());
		assertEquals("tv02", CacheUtils.getStringData(app, "videoid", ""));
	}

	/**
	 * Toggling the status icon flips the box task's state and the icon; deleting needs a swipe, so
	 * each delete goes through deleteRow.
	 */
	@Test
	public void pauseResumeAndDeleteInMyDownloads() {
		Activity downloads = myDownloads(home());
		row(downloads, "月光邮差").findViewById(R.id.item_progress_status).performClick();
		waitFor("the pause", () -> StubServer.box().tasks().contains("mv03/0/0"));
		assertEquals(R.drawable.my_download_stop, icon(row(downloads, "月光邮差"), R.id.item_progress_status));
		row(downloads, "月光邮差").findViewById(R.id.item_progress_status).performClick();
		waitFor("the resume", () -> StubServer.box().tasks().contains("mv03/0/1"));

		deleteRow(downloads, "月光邮差");
		waitFor("the movie deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the seeded episode task, already in state 0, is left after the movie goes.
		assertEquals(Arrays.asList("tv02/2/0"), StubServer.box().tasks());
		ShadowToast.reset();
		deleteRow(downloads, "雾城疑案第2集");
		// a poll that finds the queue empty may toast "没有下载" right after, in the same looper pass
		waitFor("the episode deleted", () -> ShadowToast.showedToast("删除成功"));
		assertTrue(StubServer.box().tasks().isEmpty());
		// the next poll finds the queue empty
		waitFor("the empty queue", () -> "没有下载".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The pause must reach the box as a pause even though a delete was sent just before it.
	 */
	@Test
	public void aPauseAfterADeletePauses() {
		Activity downloads = myDownloads(home());
		deleteRow(downloads, "雾城疑案第2集");
		waitFor("the episode deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		row(downloads, "月光邮差").findViewById(R.id.item_progress_status).performClick();
		waitFor("the pause", () -> StubServer.box().tasks().contains("mv03/0/0"));
		ListView list = (ListView) downloads.findViewById(R.id.doloadlist);
		// Each poll installs a new adapter, so a change of adapter object marks that a poll has
		// run.
		final ListAdapter shown = list.getAdapter();
		waitFor("the next poll", () -> list.getAdapter() != shown);
		// paused, not deleted
		assertEquals(Arrays.asList("mv03/0/0"), StubServer.box().tasks());
	}

	/**
	 * A pending order is keyed in the static map as title, a hyphen and the episode, with the
	 * order time as value.
	 */
	@Test
	public void aPendingOrderIsListedAndItsFailedDeleteLetsGo() {
		// ordered, not yet on the box; the title holds a hyphen
		Constants.mapTask.put("星际-迷航-0", System.currentTimeMillis());
		Activity downloads = myDownloads(home());
		deleteRow(downloads, "星际-迷航");
		// the box has no such task: the stop fails, the dialog closes and polling goes on
		waitFor("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		// A rising percentage on another row shows polling went on after the failed stop.
		final int first = percent(row(downloads, "月光邮差"));
		waitFor("the next poll", () -> percent(row(downloads, "月光邮差")) > first);
	}

	/**
	 * Wi-Fi is turned off after home() has already cached the box id, so only My downloads' own
	 * check sees it.
	 */
	@Test
	public void myDownloadsWithoutWifiAskForTheBox() {
		MainActivity home = home();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		Activity downloads = myDownloads(home);
		assertEquals("请连上盒子", ShadowToast.getTextOfLatestToast());
		assertTrue(downloads.isFinishing());
	}

	/**
	 * The tasks are removed by calling the box's WebDAV stub straight through the Sardine client,
	 * not through the app.
	 */
	@Test
	public void aQueueEmptiedElsewhereLeavesNoRows() throws Exception {
		Activity downloads = myDownloads(home());
		// Waiting for a row first makes sure the list was filled before the queue is emptied.
		row(downloads, "月光邮差");
		// another phone deletes both tasks
		SardineFactory.begin().deleteVodeoBox("http://127.0.0.1/webdav/", "mv03;");
		SardineFactory.begin().downLoadDeleteTvReq("http://127.0.0.1/webdav/", "tv02", "2;");
		ListView list = (ListView) downloads.findViewById(R.id.doloadlist);
		waitFor("no rows", () -> list.getAdapter().getCount() == 0);
	}

	/**
	 * The pause is clicked, then the screen is paused and stopped before the answer arrives; the
	 * box must still get the pause.
	 */
	@Test
	public void myDownloadsPollOnlyWhileShown() {
		ActivityController<MyDownloadActivity> c = myDownloadsShown(home());
		ListView list = (ListView) c.get().findViewById(R.id.doloadlist);
		row(c.get(), "月光邮差").findViewById(R.id.item_progress_status).performClick();
		// left before the pause is answered
		c.pause().stop();
		waitFor("the pause", () -> StubServer.box().tasks().contains("mv03/0/0"));
		final ListAdapter shown = list.getAdapter();
		// For 4.5 s of wall time while stopped the adapter must stay the same object, showing that
		// no poll ran.
		final long end = System.currentTimeMillis() + 4500;
		waitFor("4.5 s away", () -> System.currentTimeMillis() > end);
		assertSame(shown, list.getAdapter());
		// Coming back to the front must start polling again.
		c.restart().start().resume();
		waitFor("a poll", () -> list.getAdapter() != shown);
	}

	/**
	 * A ticked cell must stay ticked after the adapter is told to redraw, and the order carries
	 * the user id that episodes() cached.
	 */
	@Test
	public void episodeTicksSurviveARedrawAndTheOrderIsTheSignedInUsers() {
		GridView grid = episodes(home(), "长河往事");
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		settle((Activity) grid.getContext());
		assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.item_tv_download_checkbox).getVisibility());
		((Activity) grid.getContext()).findViewById(R.id.item_tv_download_down).performClick();
		waitFor("the order toast", () -> "下载到盒子中...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(5), StubServer.portal().orderedEpisodes(BOX, "tv01"));
		assertEquals(Arrays.asList("10001"), StubServer.portal().orderUsers());
	}

	/**
	 * An episode screen opened, backed out of and destroyed first must not keep a later order from
	 * another screen from reaching the box and toasting.
	 */
	@Test
	public void aClosedEpisodeScreenIgnoresLaterOrders() {
		CacheUtils.cacheStringData(app, "user_id", "10001");
		MainActivity home = home();
		card(home, "雾城疑案").findViewById(R.id.downpic).performClick();
		ActivityController<TvDownloadActivity> closed = Robolectric.buildActivity(TvDownloadActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		closed.get().findViewById(R.id.item_tv_download_back).performClick();
		closed.pause().stop().destroy();
		GridView grid = episodes(home, "长河往事");
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		((Activity) grid.getContext()).findViewById(R.id.item_tv_download_down).performClick();
		waitFor("the box task", () -> StubServer.box().tasks().contains("tv01/5/1"));
		waitFor("the order toast", () -> "下载到盒子中...".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * With the DHCP gateway pointed elsewhere the app finds no box, so each of the three taps
	 * below starts WebViewActivity instead.
	 */
	@Test
	public void withoutABoxTheBuyPageOpens() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo other = new DhcpInfo();
		other.gateway = 0x0200007f;
		shadowOf(wifi).setDhcpInfo(other);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		card(home, "长河往事").findViewById(R.id.downpic).performClick();
		card(home, "长河往事").findViewById(R.id.sharepic).performClick();
		home.findViewById(R.id.main_rb_movie).performClick();
		settle(home);
		card(home, "深空回声").findViewById(R.id.downpic).performClick();
		Intent next = null;
		// One WebViewActivity per tap: a series download, a series subscribe and a movie download.
		for (int i = 0; i < 3; i++) {
			next = shadowOf(home).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		}
		Activity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://o.vendor.example", shadowOf(web).getLastLoadedUrl());
		// The subscribe tap on 长河往事 still reaches the portal, which then holds tv01 and tv05.
		assertEquals(Arrays.asList("tv01", "tv05"), StubServer.portal().subscriptions(Uuid.id(app)));
	}

	/**
	 * No user_id is cached here, unlike the order tests, so the order must stop at a login prompt
	 * and reach nothing at the portal.
	 */
	@Test
	public void orderingAMovieAsksToLogInFirst() {
		MainActivity home = home();
		home.findViewById(R.id.main_rb_movie).performClick();
		settle(home);
		card(home, "深空回声").findViewById(R.id.downpic).performClick();
		waitFor("the login toast", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(StubServer.portal().orderedEpisodes(BOX, "mv05").isEmpty());
	}

	// ---- helpers

	private MainActivity home() {
		// The box id is written by the app's box detection; tests that order or list downloads
		// rely on it, so each waits for it here.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the box id", () -> !CacheUtils.getStringData(app, "boxid", "").isEmpty());
		return a;
	}

	/** Lets a second pass with frames drawn, so pager scrolls and layout finish. */
	private static void settle(Activity a) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View root = a.getWindow().getDecorView();
		// The bitmap takes the laid-out decor size; createBitmap throws if width or height is
		// zero, so the activity must already be laid out.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		idle();
	}

	/** The on-screen gallery card showing the title, the gallery moved to it. */
	private static View card(Activity a, final String title) {
		// Holds every visible gallery that contains the title; it is refilled on each retry of the
		// wait.
		final List<Gallery> shown = new ArrayList<Gallery>();
		waitFor("a gallery with " + title, () -> {
			shown.clear();
			for (Gallery g : views(a.getWindow().getDecorView(), Gallery.class))
				if (g.getGlobalVisibleRect(new Rect()))
					for (int i = 0; i < g.getCount(); i++)
						if (title.equals(((VideoImageBean) g.getItemAtPosition(i)).videoTitle)) {
							g.setSelection(i);
							shown.add(g);
						}
			return !shown.isEmpty();
		});
		// Settling lets the setSelection scroll lay out the card as a child before the children
		// are searched.
		settle(a);
		// Only the first matching gallery is searched, and a card matches by its videoTitle text;
		// if the selected item was not laid out the method throws.
		for (int i = 0; i < shown.get(0).getChildCount(); i++) {
			View c = shown.get(0).getChildAt(i);
			TextView t = (TextView) c.findViewById(R.id.videoTitle);
			if (t != null && title.equals(t.getText().toString()))
				return c;
		}
		throw new AssertionError("no card " + title);
	}

	/** Signed in, the series' download button -> its episode grid, filled. */
	private static GridView episodes(MainActivity home, String title) {
		// Caching user 10001 makes later orders count as signed in and carry that user id.
		CacheUtils.cacheStringData(home, "user_id", "10001");
		card(home, title).findViewById(R.id.downpic).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		Activity tv = Robolectric.buildActivity(TvDownloadActivity.class, next).setup().get();
		final GridView grid = (GridView) tv.findViewById(R.id.tv_downlod_gridView);
		// Waits until the adapter holds all 40 episodes and more than three cells are laid out.
		waitFor("the episode grid", () -> grid.getCount() == 40 && grid.getChildCount() > 3);
		return grid;
	}

	/** Me tab -> My downloads, its first list shown. */
	private Activity myDownloads(MainActivity home) {
		// The controller is dropped here; tests that need lifecycle calls use myDownloadsShown.
		return myDownloadsShown(home).get();
	}

	/** Me tab -> My downloads, its controller kept. */
	private ActivityController<MyDownloadActivity> myDownloadsShown(MainActivity home) {
		home.findViewById(R.id.fl_me).performClick();
		settle(home);
		home.findViewById(R.id.frgment_me_fl_downloaded).performClick();
		return Robolectric.buildActivity(MyDownloadActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** The row of My downloads whose title starts with the text. */
	private static View row(final Activity downloads, final String title) {
		// A one-slot array, since a lambda cannot assign a local; if several rows match, the last
		// one wins.
		final View[] found = new View[1];
		waitFor("the row " + title, () -> {
			ViewGroup list = (ViewGroup) downloads.findViewById(R.id.doloadlist);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(R.id.item_my_down_title);
				// A prefix match lets "雾城疑案" find the row titled "雾城疑案第2集" and "星际-迷航" find the
				// pending order's row.
				if (t.getText().toString().startsWith(title))
					found[0] = list.getChildAt(i);
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static int percent(View row) {
		// For example "42%" becomes 42; text that is not a number plus % makes parseInt throw.
		String p = ((TextView) row.findViewById(R.id.item_my_down_numSize)).getText().toString();
		return Integer.parseInt(p.replace("%", ""));
	}

	/** The resource an image view was last given. */
	private static int icon(View parent, int id) {
		// Robolectric's drawable shadow remembers the resource id the drawable was created from.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Swipes the row open and taps its delete area. */
	private static void deleteRow(Activity downloads, String title) {
		ListView list = (ListView) downloads.findViewById(R.id.doloadlist);
		View row = row(downloads, title);
		// The touch starts at 80% of the list's width on the row's vertical centre.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Six moves of 40 px, 20 ms apart, then the up at x-240 after 140 ms: one leftward swipe
		// of 240 px.
		for (int i = 1; i <= 6; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x - 240, y, 0));
		// The row must have scrolled open before its delete area is tapped, or the tap would miss
		// it.
		assertTrue("row open", row.getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
	}

	/** The list row whose text view shows the text, waited for. */
	private static View listRow(final ListView list, final int id, final String text) {
		waitFor("the row " + text, () -> find(list, id, text) != null);
		// The lookup runs again because the wait keeps only whether a row was found.
		return find(list, id, text);
	}

	/**
	 * Only laid-out children are searched, so rows scrolled off screen are reported as null too.
	 */
	private static View find(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().equals(text))
				return list.getChildAt(i);
		}
		return null;
	}

	/**
	 * Depth-first, with the root included when it is of the class.
	 */
	static <T extends View> List<T> views(View root, Class<T> cls) {
		List<T> l = new ArrayList<T>();
		if (cls.isInstance(root))
			l.add(cls.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				l.addAll(views(((ViewGroup) root).getChildAt(i), cls));
		return l;
	}

	static void idle() {
		// Runs the main looper's tasks that are due now, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
