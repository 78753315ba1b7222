/*
 * Tests the cloud panel, which lists the videos stored on a box reached over Wi-Fi, here served by
 * the stub server. cloudGallery opens MainActivity to the panel and waits for its list, follow
 * turns an intent the app started into the next activity, and openSeries, deleteScreen, tick and
 * delete chain the series detail and delete screens. Checks read the app's views and toasts and
 * ask the stub box directly, through onDisk and boxCall, what it still holds, while boxOnline
 * moves the Wi-Fi gateway to make the box unreachable. The field main is set by cloudGallery, so
 * helpers that follow intents from it need cloudGallery first.
 */
package com.velrovik.zjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrovik.view.HorizontalListView;
import com.velrovik.zjg.ui.activity.BoxTVDetailActivity;
import com.velrovik.zjg.ui.activity.BoxTvDeleteActivity;
import com.velrovik.zjg.ui.activity.BoxVideoDetailActivity;

import io.vov.vitamio.widget.VideoView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stub.Request;
import stub.StubServer;

/** The box's own videos: the cloud panel's series and movie pages, their detail, play and delete screens. */
public class CloudTest extends AppTestBase {

	/**
	 * Each playback URI is this prefix plus a path on the box's disk; onDisk asks for the same
	 * paths without the host.
	 */
	static final String DISK = "http://127.0.0.1/webdav/sda1";

	/**
	 * Set by cloudGallery and read by openSeries, deleteScreen and the tests that follow intents
	 * from the home screen.
	 */
	private MainActivity main;

	/** Home tab, ll_more_columns to the cloud panel (and its movie tab if asked); waits for n titled items. */
	private Gallery cloudGallery(boolean movies, final int n) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// fl_main brings up the home tab, then ll_more_columns opens the cloud panel.
		main.findViewById(R.id.fl_main).performClick();
		main.findViewById(R.id.ll_more_columns).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.cloud).getVisibility());
		if (movies)
			main.findViewById(R.id.cloud_rb_movie).performClick();
		// The series and movie pages use different gallery ids, and listed picks the title id from
		// the gallery's id in the same way.
		final int id = movies ? R.id.galleryMovie : R.id.galleryTv;
		// The page is built after the click, so its gallery may not exist yet.
		waitFor("the cloud page", () -> main.findViewById(id) != null);
		return listed((Gallery) main.findViewById(id), n);
	}

	private static Gallery listed(final Gallery gallery, final int n) {
		// Items can be counted before their texts are filled, so the first drawn child must also
		// show a non-empty title.
		waitFor("the box's list", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == n
				&& gallery.getChildCount() > 0 && !text(gallery.getChildAt(0), gallery.getId() == R.id.galleryTv
						? R.id.boxtvTitle : R.id.boxmovieTitle).isEmpty());
		return gallery;
	}

	/** Taps the page's "refreshs": the list empties and comes again from the box. */
	private static Gallery refresh(Gallery gallery, int n) {
		((View) gallery.getParent().getParent()).findViewById(R.id.refreshs).performClick();
		// The count drops to 0 at once, so the list listed afterwards must come from the new
		// answer.
		assertEquals(0, gallery.getAdapter().getCount());
		return listed(gallery, n);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searching the decor view also covers window views outside the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void longPressAndConfirm(Gallery gallery, int position) {
		// The long-press listener is called directly, with the position as id, instead of through
		// touch timing.
		AdapterView.OnItemLongClickListener l = gallery.getOnItemLongClickListener();
		l.onItemLongClick(gallery, gallery.getChildAt(position), position, position);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该视频吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the confirm button queued before the caller looks
		// for a toast or a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		// Each call takes the next started intent, so successive calls see successive screens; a
		// different class fails the assertion.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The new activity is built with the started intent, so it receives its extras.
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** Taps the series and waits until its episode plays. */
	private ActivityController<BoxTVDetailActivity> openSeries(Gallery gallery) {
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		ActivityController<BoxTVDetailActivity> c = follow(main, BoxTVDetailActivity.class);
		final VideoView video = (VideoView) c.get().findViewById(R.id.vv_video);
		// The screen starts playing once it loads; waiting for that lets callers read the URI and
		// position.
		waitFor("the episode playing", () -> video.isPlaying());
		return c;
	}

	/** Whether the stub box's disk serves the path. */
	private static boolean onDisk(String path) {
		// The request goes to the stub box object directly, without the network.
		Request r = new Request();
		r.method = "GET";
		r.path = "/webdav/sda1" + path;
		// Only status 200 counts as the file being present.
		return StubServer.box().handle(r).status == 200;
	}

	@Test
	public void seriesListAndDetailWithEpisodes() {
		Gallery gallery = cloudGallery(false, 1);
		assertEquals("长河往事", text(gallery.getChildAt(0), R.id.boxtvTitle));
		assertEquals("一条河，三代人", text(gallery.getChildAt(0), R.id.boxtvInduction));
		// refresh checks the list empties and then comes back with the same single series.
		refresh(gallery, 1);

		BoxTVDetailActivity detail = openSeries(gallery).get();
		assertEquals("长河往事", text(detail, R.id.box_tv_tvtitle));
		assertEquals("陈默", text(detail, R.id.directorTv));
		assertEquals("王川,李秋雁", text(detail, R.id.video_main_actorTv));
		assertEquals("长河往事：一条河，三代人。", text(detail, R.id.video_intrductionTv));
		HorizontalListView episodes = (HorizontalListView) detail.findViewById(R.id.tv_detail_juji_listView);
		// Three episode buttons, labelled 1 to 3 in order.
		assertEquals(3, episodes.getChildCount());
		assertEquals("1", text(episodes.getChildAt(0), R.id.rb));
		assertEquals("3", text(episodes.getChildAt(2), R.id.rb));
		VideoView video = (VideoView) detail.findViewById(R.id.vv_video);
		// With nothing watched yet, episode 1 plays: DISK, the series path, m3u8, the episode
		// number and movie.m3u8.
		assertEquals(DISK + "/tv/tv01/m3u8/1/movie.m3u8", String.valueOf(video.getVideoURI()));
	}

	@Test
	public void episodeSwitchAndSavedPosition() {
		Gallery gallery = cloudGallery(false, 1);
		ActivityController<BoxTVDetailActivity> c = openSeries(gallery);
		BoxTVDetailActivity detail = c.get();
		final VideoView video = (VideoView) detail.findViewById(R.id.vv_video);
		HorizontalListView episodes = (HorizontalListView) detail.findViewById(R.id.tv_detail_juji_listView);
		// The second button switches at once: toast, title and URI change before playback starts.
		episodes.getChildAt(1).findViewById(R.id.rb).performClick();
		assertEquals("播放第2集", ShadowToast.getTextOfLatestToast());
		assertEquals("长河往事第2集", text(detail, R.id.tv_episodeTv));
		assertEquals(DISK + "/tv/tv01/m3u8/2/movie.m3u8", String.valueOf(video.getVideoURI()));
		waitFor("episode 2 playing", () -> video.isPlaying());

		// the seek bar follows the player, and dragging it seeks; play_btn pauses and plays
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The 200 ms of looper time let the player's progress updates run, so the bar's maximum
		// holds the duration.
		SeekBar seek = (SeekBar) detail.findViewById(R.id.box_tv_video_seekbar);
		assertEquals(video.getDuration(), seek.getMax());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		// Progress is in milliseconds like the duration, so 120000 is two minutes in; the value is
		// set between start and stop because the seek happens when the drag ends.
		seek.setProgress(120000);
		drag.onStopTrackingTouch(seek);
		// The first play_btn click pauses, so the position stays at the seek point.
		detail.findViewById(R.id.box_tv_play_btn).performClick();
		assertFalse(video.isPlaying());
		assertEquals(120000, video.getCurrentPosition());
		detail.findViewById(R.id.box_tv_play_btn).performClick();
		// After the second click resumes, 5000 ms of looper time move the position from 120000 to
		// 125000.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertEquals(125000, video.getCurrentPosition());

		// Back finishes the screen, and the controller then runs pause, stop and destroy as a real
		// exit would.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		c.pause().stop().destroy();

		// Reopening plays episode 2 from 125000, the episode and position kept from the last
		// visit.
		final VideoView again = (VideoView) openSeries(gallery).get().findViewById(R.id.vv_video);
		assertEquals(DISK + "/tv/tv01/m3u8/2/movie.m3u8", String.valueOf(again.getVideoURI()));
		assertEquals(125000, again.getCurrentPosition());
	}

	@Test
	public void reopeningAfterTheWatchedEpisodeWasDeletedPlaysTheFirst() {
		Gallery gallery = cloudGallery(false, 1);
		ActivityController<BoxTVDetailActivity> c = openSeries(gallery);
		HorizontalListView episodes = (HorizontalListView) c.get().findViewById(R.id.tv_detail_juji_listView);
		// Episode 3 becomes the last one watched.
		episodes.getChildAt(2).findViewById(R.id.rb).performClick();
		assertEquals("播放第3集", ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();

		GridView grid = deleteScreen(gallery);
		// Deleting episode 3 leaves the remembered episode pointing at a file that no longer
		// exists.
		tick(grid, 2);
		delete(grid);

		VideoView video = (VideoView) openSeries(gallery).get().findViewById(R.id.vv_video);
		// The reopened series falls back to episode 1.
		assertEquals(DISK + "/tv/tv01/m3u8/1/movie.m3u8", String.valueOf(video.getVideoURI()));
	}

	/** Long-press on the series and confirm: the delete screen's episode grid, once filled. */
	private GridView deleteScreen(Gallery gallery) {
		longPressAndConfirm(gallery, 0);
		BoxTvDeleteActivity delete = follow(main, BoxTvDeleteActivity.class).get();
		final GridView grid = (GridView) delete.findViewById(R.id.tv_delete_gridView);
		// The grid fills after the box answers; three children are the three episodes.
		waitFor("the episode grid", () -> grid.getChildCount() == 3);
		assertEquals("长河往事", text(delete, R.id.item_tv_delete_title));
		return grid;
	}

	private static void tick(GridView grid, int position) {
		// Position doubles as id, as with the gallery taps.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** 删除 one ticked episode, then waits for the box's answer and the shorter grid. */
	private static void delete(final GridView grid) {
		// Exactly one fewer episode is expected, and the toast count tells a new toast from an
		// older one with the same text.
		final int left = grid.getCount() - 1, toasts = ShadowToast.shownToastCount();
		// The delete button lies outside the grid, so it is looked up from the root view.
		grid.getRootView().findViewById(R.id.item_tv_delete).performClick();
		// All three must hold: a new toast, a grid one shorter and the success text.
		waitFor("the deletion", () -> ShadowToast.shownToastCount() > toasts && grid.getChildCount() == left
				&& "删除视频成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void episodeDeletion() {
		GridView grid = deleteScreen(cloudGallery(false, 1));
		assertEquals("3", text(grid.getChildAt(2), R.id.item_tv_delete_tv));

		tick(grid, 2);
		// A tick shows that item's checkbox.
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_tv_delete_checkbox).getVisibility());
		delete(grid);
		// Only the ticked episode's file goes; episode 2 stays.
		assertFalse(onDisk("/tv/tv01/m3u8/3/movie.m3u8"));
		assertTrue(onDisk("/tv/tv01/m3u8/2/movie.m3u8"));

		// a second delete on the same visit: the shorter grid has no tick left over
		tick(grid, 0);
		// Position 0 is now episode 1; the earlier tick on episode 3 must not carry over to the
		// shorter grid, so only episode 1 goes.
		delete(grid);
		assertFalse(onDisk("/tv/tv01/m3u8/1/movie.m3u8"));
		assertTrue(onDisk("/tv/tv01/m3u8/2/movie.m3u8"));
		// With 1 and 3 gone, the first cell shows 2.
		assertEquals("2", text(grid.getChildAt(0), R.id.item_tv_delete_tv));
	}

	@Test
	public void untickedEpisodeStaysAndTheTickedOnesGo() {
		GridView grid = deleteScreen(cloudGallery(false, 1));
		tick(grid, 0);
		tick(grid, 2);
		// A second tap on episode 3 clears its tick, so only episode 1 is deleted.
		tick(grid, 2);
		delete(grid);
		assertFalse(onDisk("/tv/tv01/m3u8/1/movie.m3u8"));
		assertTrue(onDisk("/tv/tv01/m3u8/2/movie.m3u8"));
		assertTrue(onDisk("/tv/tv01/m3u8/3/movie.m3u8"));
	}

	@Test
	public void movieListDetailAndDeletion() {
		// The movie page lists two films.
		Gallery gallery = cloudGallery(true, 2);
		assertEquals("铁翼", text(gallery.getChildAt(0), R.id.boxmovieTitle));
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		BoxVideoDetailActivity detail = follow(main, BoxVideoDetailActivity.class).get();
		// Metadata arrives after the screen opens.
		waitFor("the movie's metadata", () -> "铁翼".equals(text(detail, R.id.box_video_title)));
		assertEquals("飞得比子弹更快", text(detail, R.id.box_video_slogan));
		assertEquals("导演：J. Marsh", text(detail, R.id.box_video_director));
		assertEquals("主演：Ray Cole,Dana Fox", text(detail, R.id.box_video_actor));
		assertEquals("铁翼：飞得比子弹更快。", text(detail, R.id.box_video_induction));
		VideoView video = (VideoView) detail.findViewById(R.id.box_video_view);
		// A movie plays one mp4 file, not an episode playlist.
		assertEquals(DISK + "/movie/mv01/movie.mp4", String.valueOf(video.getVideoURI()));

		// A movie is deleted from the list itself after the confirmation, without a delete screen.
		longPressAndConfirm(gallery, 0);
		waitFor("the deletion", () -> "删除视频成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(onDisk("/movie/mv01/movie.mp4"));
		// After the refresh only the second film remains, now in first place.
		assertEquals("雨夜归人", text(refresh(gallery, 1).getChildAt(0), R.id.boxmovieTitle));
	}

	@Test
	public void pauseStopsTheEpisodeResumeGoesOnAndLeavingEndsIt() {
		ActivityController<BoxTVDetailActivity> c = openSeries(cloudGallery(false, 1));
		BoxTVDetailActivity detail = c.get();
		final VideoView video = (VideoView) detail.findViewById(R.id.vv_video);
		// Five seconds of playback before pausing.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		long at = video.getCurrentPosition();
		c.pause();
		assertFalse(video.isPlaying());
		c.resume();
		waitFor("the episode playing again", () -> video.isPlaying());
		// Resume goes on from the paused position, not from the start.
		assertEquals(at, video.getCurrentPosition());

		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.pause().stop().destroy();
		TextView time = (TextView) detail.findViewById(R.id.box_tv_video_current_time);
		// Clearing the time label and idling 500 ms shows whether a progress update still runs
		// after destroy; the label staying empty means none does.
		time.setText("");
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("", time.getText().toString());
		assertFalse(video.isPlaying());
	}

	@Test
	public void fullScreenTogglesKeepOneOrientationListenerUntilTheScreenCloses() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer must exist for full screen to register an orientation listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<BoxTVDetailActivity> c = openSeries(cloudGallery(false, 1));
		View full = c.get().findViewById(R.id.box_tv_img_full_play);
		// Two clicks enter and leave full screen; one listener afterwards shows toggling does not
		// add more.
		full.performClick();
		full.performClick();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Destroying the screen must unregister that listener.
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void fullScreenOnASeriesTheBoxNoLongerHolds() {
		Gallery gallery = cloudGallery(false, 1);
		// A TVDELETE straight to the stub removes all three episodes of tv01 before the series is
		// opened; the body lists episode numbers, each followed by a semicolon.
		Request gone = new Request();
		gone.method = "TVDELETE";
		gone.headers.put("TVCode", "tv01");
		gone.body = "1;2;3;".getBytes();
		StubServer.box().handle(gone);
		// The gallery still shows the series from the list loaded before the deletion.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		ActivityController<BoxTVDetailActivity> c = follow(main, BoxTVDetailActivity.class);
		c.get().findViewById(R.id.box_tv_img_full_play).performClick();
		// Rotating to landscape while in full screen must hide the title bar even though the
		// series has nothing left to play.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertEquals(View.GONE, c.get().findViewById(R.id.box_tv_rl_title).getVisibility());
	}

	/** Points the phone's Wi-Fi gateway, the box's address, at 127.0.0.2 where nothing answers, or back. */
	private void boxOnline(boolean online) {
		// The app takes the box's address from this gateway, so the switch applies to requests
		// made after it.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = online ? 0x0100007f : 0x0200007f;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	/** A call straight to the stub box, as another phone might make meanwhile. */
	private static void boxCall(String method) {
		Request r = new Request();
		r.method = method;
		// The path is the WebDAV root; the method alone picks what the stub does.
		r.path = "/webdav/";
		StubServer.box().handle(r);
	}

	/** Taps "refreshs" and waits until the page has handled the box's answer: the bar hides, nothing listed. */
	private static void refreshToNothing(Gallery gallery) {
		View page = (View) gallery.getParent().getParent();
		page.findViewById(R.id.refreshs).performClick();
		final View bar = page.findViewById(R.id.probar);
		// The progress bar shows while the request is out, and its hiding marks the end whether or
		// not the box answered.
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitFor("the refresh's end", () -> bar.getVisibility() != View.VISIBLE);
		// Either way the list ends empty rather than keeping the old items.
		assertEquals(0, gallery.getAdapter().getCount());
	}

	@Test
	public void seriesRefreshWithTheBoxOfflineThenEmpty() {
		Gallery gallery = cloudGallery(false, 1);
		boxOnline(false);
		refreshToNothing(gallery);
		boxOnline(true);
		refresh(gallery, 1);
		// DISKFORMAT on the box clears it, so the next refresh finds nothing although the box
		// answers.
		boxCall("DISKFORMAT");
		refreshToNothing(gallery);
	}

	@Test
	public void movieDeletionAndRefreshWithTheBoxOffline() {
		final Gallery gallery = cloudGallery(true, 2);
		boxOnline(false);
		longPressAndConfirm(gallery, 0);
		waitFor("the failure", () -> "删除视频失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed delete keeps both films in the list.
		assertEquals(2, gallery.getAdapter().getCount());
		refreshToNothing(gallery);
		boxOnline(true);
		refresh(gallery, 2);
	}

	@Test
	public void episodeDeletionCutOffKeepsTheEpisodesAndSaysItFailed() {
		final GridView grid = deleteScreen(cloudGallery(false, 1));
		// The stub is told to hang up on TVDELETE, so the app's delete request fails.
		StubServer.box().hangUp("TVDELETE");
		tick(grid, 0);
		tick(grid, 2);
		final int toasts = ShadowToast.shownToastCount();
		grid.getRootView().findViewById(R.id.item_tv_delete).performClick();
		// Three children after the answer show nothing was removed from the grid on failure.
		waitFor("the box's answer", () -> ShadowToast.shownToastCount() > toasts && grid.getChildCount() == 3);
		assertEquals("删除视频失败", ShadowToast.getTextOfLatestToast());
		// Both ticked episodes, 1 and 3, are still listed.
		assertEquals("1", text(grid.getChildAt(0), R.id.item_tv_delete_tv));
		assertEquals("3", text(grid.getChildAt(2), R.id.item_tv_delete_tv));
	}
}
