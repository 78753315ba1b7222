/*
 * Drives the home tab's portal screens through Robolectric: each test builds MainActivity, clicks
 * views and pulls the grid footer as a user would, then reads back the visible texts. The helpers
 * at the end do the view work: texts and collect walk a view tree for shown TextViews, find
 * locates a TextView by its label, shown picks the pager's current page by its position, tap fires
 * an item click, and pullUp sends a drag gesture. Portal data arrives asynchronously, so each
 * check that depends on a load first waits on a condition over the views.
 */
package com.velrovik.zjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrovik.view.PullToRefreshView;
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.velrovik.zjg.ui.activity.VideoDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's portal pages (channel tabs, galleries, filter grid) and the detail screens. */
public class BrowseTest extends AppTestBase {

	@Test
	public void channelTabsFillTheirGalleries() {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// before any findViewById.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View tv = a.findViewById(R.id.tv_menu_list);
		// The first title appearing anywhere under the TV list marks the galleries as filled; only
		// then do the tab and page checks make sense.
		waitFor("the TV galleries", () -> texts(tv, R.id.videoTitle).contains("长河往事"));
		// tabs collects every shown TextView under the indicator, so the expected list is all tab
		// labels in layout order.
		assertEquals(Arrays.asList("全部", "大陆", "香港", "美国", "韩国", "日本"), tabs(a, R.id.tv_eara_indicator));
		// The pager keeps neighbouring pages as children too, so texts must come from the page at
		// the current item, not from the whole pager.
		final View page = shown((ViewPager) a.findViewById(R.id.tv_eara_pager));
		assertEquals(Arrays.asList("长河往事", "雾城疑案"), texts(page, R.id.videoTitle));
		// Index 0 pairs this episode label with the first card, 长河往事.
		assertEquals("已更新至40集", texts(page, R.id.episodeNum).get(0));

		// 13 series, 11 a page: 换一换 shows the last two, then wraps to the first page
		final View more = page.findViewById(R.id.changes);
		// Each click asks for the next page of this tab; with 13 series at 11 a page, page 2 holds
		// only series 12 and 13.
		more.performClick();
		waitFor("page 2", () -> texts(page, R.id.videoTitle).contains("第七颗卫星"));
		assertEquals(Arrays.asList("第七颗卫星", "晚风食堂"), texts(page, R.id.videoTitle));
		// A click on the last page goes back to page 1 rather than to an empty page.
		more.performClick();
		waitFor("page 1 again", () -> texts(page, R.id.videoTitle).contains("长河往事"));

		// the user scrolls to the last cell, which loads the next page behind it
		final Gallery gallery = (Gallery) page.findViewById(R.id.gallery);
		// Index 10 is the last of the 11 cells on page 1, and selecting it triggers the load of
		// the next page into the same gallery.
		gallery.setSelection(10);
		// A count of 13 means page 2 was appended to page 1 rather than replacing it.
		waitFor("more series", () -> gallery.getCount() == 13 && texts(page, R.id.videoTitle).contains("红灯笼下"));

		// the movie tabs are labels; the 科幻 page asks for that label only
		a.findViewById(R.id.main_rb_movie).performClick();
		assertEquals(Arrays.asList("全部", "动作", "喜剧", "爱情", "科幻", "动画"), tabs(a, R.id.movie_eara_indicator));
		// tab returns null when no label matches, so a renamed tab fails here with a
		// NullPointerException.
		tab(a, R.id.movie_eara_indicator, "科幻").performClick();
		final ViewPager movies = (ViewPager) a.findViewById(R.id.movie_eara_pager);
		// shown(movies) is evaluated again on each check, since the current page moves once the 科幻
		// tab is selected.
		waitFor("the 科幻 movies", () -> texts(shown(movies), R.id.videoTitle).contains("深空回声"));
		assertEquals(Arrays.asList("深空回声", "最后的灯塔"), texts(shown(movies), R.id.videoTitle));
		// Scores come in the same layout order as the titles, so 8.8分 belongs to 深空回声.
		assertEquals(Arrays.asList("8.8分", "8.0分"), texts(shown(movies), R.id.commentScoreTv));
	}

	@Test
	public void filterNarrowsTheGridAndTheFooterPagesToTheEnd() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// openTvGrid leaves the grid holding its first page of 12 series.
		final View grid = openTvGrid(a);

		// The first filter row holds the areas; 大陆 reloads the grid with five series.
		choice(a, R.id.tv_gridview_eara_1, "大陆").performClick();
		waitFor("the 大陆 series", () -> texts(grid, R.id.tv_gridview_title).size() == 5);
		assertEquals(Arrays.asList("长河往事", "雾城疑案", "山海客栈", "青石巷", "风起南城"), texts(grid, R.id.tv_gridview_title));
		assertEquals(Arrays.asList("8.6分", "8.9分", "8.1分", "7.2分", "7.9分"), texts(grid, R.id.tv_gridview_commentScoreTv));
		// Ongoing series show their latest episode; finished ones show 已完结.
		assertEquals(Arrays.asList("更新至第40集", "更新至第24集", "已完结", "已完结", "已完结"), texts(grid, R.id.tv_gridview_ep));
		PullToRefreshView footer = (PullToRefreshView) a.findViewById(R.id.tv_menu_refresh);
		// All five fit on one page, so the pull finds nothing more and a toast says so instead of
		// loading.
		pullUp(footer);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// all areas again: 13 series, 12 a page, the pull adds the 13th, the next one ends
		choice(a, R.id.tv_gridview_eara_1, "全部地区").performClick();
		// Twelve is one full page; the 13th series waits for the footer pull.
		waitFor("all series", () -> texts(grid, R.id.tv_gridview_title).size() == 12);
		// The toast count is kept so the next pull can be shown to load without any toast.
		int toasts = ShadowToast.shownToastCount();
		pullUp(footer);
		waitFor("page 2", () -> texts(grid, R.id.tv_gridview_title).size() == 13);
		assertEquals("晚风食堂", texts(grid, R.id.tv_gridview_title).get(12));
		// An unchanged count proves the pull that loaded page 2 did not also report the end.
		assertEquals(toasts, ShadowToast.shownToastCount());
		// All 13 are in, so this third pull is past the end.
		pullUp(footer);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// the movie page switched too: a type gives another list
		a.findViewById(R.id.main_rb_movie).performClick();
		final View mgrid = a.findViewById(R.id.movie_menu_grid);
		// The movie grid opens with its own first page of 12, apart from the TV filter chosen
		// above.
		waitFor("the movie grid", () -> texts(mgrid, R.id.tv_gridview_title).size() == 12);
		// The second movie row holds the types; 科幻 narrows the grid to two films.
		choice(a, R.id.movie_gridview_eara_2, "科幻").performClick();
		waitFor("the 科幻 movies", () -> texts(mgrid, R.id.tv_gridview_title).size() == 2);
		assertEquals(Arrays.asList("深空回声", "最后的灯塔"), texts(mgrid, R.id.tv_gridview_title));
	}

	@Test
	public void tappingAnItemOpensItsDetails() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View tv = a.findViewById(R.id.tv_menu_list);
		waitFor("the TV gallery", () -> texts(tv, R.id.videoTitle).contains("长河往事"));
		// This gallery is kept for the offline tap at the end of the test; its first card is 长河往事.
		AdapterView<?> gallery = (AdapterView<?>) shown((ViewPager) a.findViewById(R.id.tv_eara_pager)).findViewById(R.id.gallery);
		// tap turns the adapter position into the drawn child and fires the item click as a touch
		// would.
		tap(gallery, 0);
		// The click starts a new screen, so the started Intent is read and replayed into a
		// TvDetailActivity built here.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(TvDetailActivity.class.getName(), i.getComponent().getClassName());
		final Activity d = Robolectric.buildActivity(TvDetailActivity.class, i).setup().get();
		// The detail screen loads its data after setup, so the title is awaited before the other
		// fields are read.
		waitFor("the details", () -> text(d, R.id.detail_title).equals("长河往事"));
		assertEquals("导演：陈默", text(d, R.id.detail_director));
		assertEquals("主演：王川,李秋雁", text(d, R.id.detail_actor));
		assertEquals("长河往事：一条河，三代人。", text(d, R.id.detail_synopsis));
		assertEquals("共40集", text(d, R.id.detail_more));
		// the portal's comments are rows of ComentAdapter
		final ListView comments = (ListView) d.findViewById(R.id.detail_comments);
		// Two rows are the two portal comments.
		waitFor("the comments", () -> comments.getChildCount() == 2);
		assertEquals(Arrays.asList("小鹿", "阿南"), texts(comments, R.id.tvTitle));
		assertEquals(Arrays.asList("第一集就看哭了", "服装很用心"), texts(comments, R.id.tvContent));
		// The relative time depends on when the test runs, so only its unit suffix is checked.
		assertTrue(texts(comments, R.id.tvTime).get(0).endsWith("年前"));

		a.findViewById(R.id.main_rb_movie).performClick();
		final ViewPager movies = (ViewPager) a.findViewById(R.id.movie_eara_pager);
		waitFor("the movie gallery", () -> texts(shown(movies), R.id.videoTitle).contains("铁翼"));
		// A movie card opens VideoDetailActivity instead of the TV detail screen.
		tap((AdapterView<?>) shown(movies).findViewById(R.id.gallery), 0);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());
		final Activity m = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
		waitFor("the movie details", () -> text(m, R.id.detail_title).equals("铁翼"));
		// The type label shows the portal's raw type value.
		assertEquals("类型：movie", text(m, R.id.detail_type));
		// a title nobody commented on: the adapter's prompt
		final ListView none = (ListView) m.findViewById(R.id.detail_comments);
		// With no comments the list still has one row, the adapter's prompt, so the count is 1 and
		// not 0.
		waitFor("the empty comments", () -> none.getChildCount() == 1);
		// Id 0 collects every shown TextView in the list, so the prompt must be its only text.
		assertEquals(Arrays.asList("赶快成为第一个评论的人吧~"), texts(none, 0));

		// offline: the network dialog instead of the details
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees no connection; the TV gallery from before is tapped
		// again.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(gallery, 0);
		// No activity was started: the tap stops before building the intent.
		assertNull(shadowOf(a).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请连接网络", shadowOf(dialog).getTitle());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void theLastTitleShowsOnceEveryPageIsIn() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View tv = a.findViewById(R.id.tv_menu_list);
		waitFor("the TV galleries", () -> texts(tv, R.id.videoTitle).contains("长河往事"));
		// The TV and movie galleries both hold 13 titles, so one helper checks the last card of
		// each.
		lastOfThirteen(shown((ViewPager) a.findViewById(R.id.tv_eara_pager)), "晚风食堂");

		a.findViewById(R.id.main_rb_movie).performClick();
		final ViewPager movies = (ViewPager) a.findViewById(R.id.movie_eara_pager);
		waitFor("the movie gallery", () -> texts(shown(movies), R.id.videoTitle).contains("铁翼"));
		lastOfThirteen(shown(movies), "第二次相遇");
	}

	/** 13 titles, 11 a page: the load-more cell fetches the rest, then the 13th is a card of its own. */
	private static void lastOfThirteen(final View page, String last) {
		final Gallery gallery = (Gallery) page.findViewById(R.id.gallery);
		// Index 10 is the load-more cell at the end of the first page of 11.
		gallery.setSelection(10);
		// Selecting 12 before the count reaches 13 would point past the end, so both pages must be
		// in first.
		waitFor("the second page", () -> gallery.getCount() == 13);
		// Index 12 is the 13th title, which must now be drawn as a normal card.
		gallery.setSelection(12);
		waitFor("the last card", () -> texts(page, R.id.videoTitle).contains(last));
	}

	@Test
	public void theGridShownAgainStartsFromItsFirstPage() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View grid = openTvGrid(a);
		PullToRefreshView footer = (PullToRefreshView) a.findViewById(R.id.tv_menu_refresh);
		pullUp(footer);
		// Thirteen titles prove the grid was paged before it is hidden.
		waitFor("page 2", () -> texts(grid, R.id.tv_gridview_title).size() == 13);

		// to the tabs and back: the first page alone, and the footer pages on from it
		a.findViewById(R.id.tv_menu1).performClick();
		waitFor("the TV tabs", () -> grid.getVisibility() == View.GONE);
		a.findViewById(R.id.tv_menu1).performClick();
		// Waiting for a size other than 13 avoids reading the old two-page list before the reload
		// replaces it.
		waitFor("the grid again", () -> grid.getVisibility() == View.VISIBLE && texts(grid, R.id.tv_gridview_title).size() != 13);
		// The reload starts again from the first page of 12 instead of keeping both pages.
		assertEquals(12, texts(grid, R.id.tv_gridview_title).size());
		// Another pull must fetch page 2 again, so the page counter was reset along with the list.
		pullUp(footer);
		waitFor("page 2 again", () -> texts(grid, R.id.tv_gridview_title).size() == 13);
	}

	@Test
	public void aTypeKeepsTheChosenYear() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View grid = openTvGrid(a);
		// The third row holds years; 2016 leaves five series.
		choice(a, R.id.tv_gridview_eara_3, "2016").performClick();
		waitFor("the 2016 series", () -> texts(grid, R.id.tv_gridview_title).size() == 5);
		// The second row holds types; the choice must keep 2016 too, so only the one 2016 悬疑
		// series remains.
		choice(a, R.id.tv_gridview_eara_2, "悬疑").performClick();
		// The wait is for any change from five, since the exact result is the assertion below.
		waitFor("the 悬疑 series", () -> texts(grid, R.id.tv_gridview_title).size() != 5);
		assertEquals(Arrays.asList("雾城疑案"), texts(grid, R.id.tv_gridview_title));

		a.findViewById(R.id.main_rb_movie).performClick();
		final View mgrid = a.findViewById(R.id.movie_menu_grid);
		waitFor("the movie grid", () -> texts(mgrid, R.id.tv_gridview_title).size() == 12);
		// The same check on the movie grid: 2016 and then 科幻 leaves one film, not the two 科幻 films
		// of all years.
		choice(a, R.id.movie_gridview_eara_3, "2016").performClick();
		waitFor("the 2016 movies", () -> texts(mgrid, R.id.tv_gridview_title).size() == 5);
		choice(a, R.id.movie_gridview_eara_2, "科幻").performClick();
		waitFor("the 科幻 movies", () -> texts(mgrid, R.id.tv_gridview_title).size() != 5);
		assertEquals(Arrays.asList("深空回声"), texts(mgrid, R.id.tv_gridview_title));
	}

	/** Opens the TV tab's filter menu and waits for its first page of 12. */
	private static View openTvGrid(MainActivity a) {
		// More than one tab means the portal's categories have arrived before the filter menu is
		// opened.
		waitFor("the TV tabs", () -> tabs(a, R.id.tv_eara_indicator).size() > 1);
		a.findViewById(R.id.tv_menu1).performClick();
		final View grid = a.findViewById(R.id.tv_menu_grid);
		waitFor("the TV grid", () -> texts(grid, R.id.tv_gridview_title).size() == 12);
		return grid;
	}

	private static void tap(AdapterView<?> list, int position) {
		// getChildAt counts only drawn children, so the adapter position is shifted by the first
		// visible one; an off-screen position gives null.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		// performItemClick passes view, position and adapter id to the listener as a real tap
		// would.
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The page the pager shows (its smooth scroll needs drawing, so by position, not by scroll). */
	private static View shown(ViewPager pager) {
		// Each page child is laid out at its index times the pager width, so the one whose left
		// edge equals current item times width is shown; item 2 of a 1080-wide pager sits at left
		// 2160.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return pager.getChildAt(i);
		// Reached when no child sits at that offset, for example before layout.
		throw new AssertionError("no page shown");
	}

	private static List<String> tabs(Activity a, int indicator) {
		// Id 0 takes every shown label under the indicator.
		return texts(a.findViewById(indicator), 0);
	}

	private static View tab(Activity a, int indicator, String title) {
		// Returns null when no view under the indicator carries the title.
		return find(a.findViewById(indicator), title);
	}

	/** The filter button with this title in a filter row. */
	private static View choice(Activity a, int row, String title) {
		return find(a.findViewById(row), title);
	}

	private static View find(View v, String title) {
		// The view itself is tested first, so a matching root is returned without searching its
		// children.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(title))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Depth first: the first match in child order wins.
				View f = find(((ViewGroup) v).getChildAt(i), title);
				if (f != null)
					return f;
			}
		// Visibility is not checked here, unlike collect, so a hidden view with the text can still
		// be found.
		return null;
	}

	/** Texts of the shown TextViews with this id (0: any TextView) under root, in layout order. */
	private static List<String> texts(View root, int id) {
		List<String> l = new ArrayList<String>();
		collect(root, id, l);
		return l;
	}

	private static void collect(View v, int id, List<String> l) {
		// A view that is not VISIBLE is skipped with its whole subtree, so hidden rows never
		// count.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Matching is on id and type; a matching view that is not a TextView still has its
		// children searched.
		if ((id == 0 || v.getId() == id) && v instanceof TextView)
			l.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, l);
	}

	/** The finger drags the grid up past its end and lets go. */
	private static void pullUp(PullToRefreshView v) {
		// The first child is taken to be the ScrollView around the grid; scrolling it to its
		// content height puts it at the bottom, so an upward drag reads as a pull for more.
		ScrollView s = (ScrollView) v.getChildAt(0);
		s.scrollTo(0, s.getChildAt(0).getHeight());
		// All events share one down time, so they form a single gesture.
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 300, moves to 280 and then 100, a 200 pixel upward drag, and
		// lifts at 100.
		float[] ys = { 300, 280, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Dispatching through the view lets its touch handling see the whole gesture in order.
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
	}
}
