/*
 * Robolectric tests drive the search tab of MainActivity, which is opened by clicking fl_search
 * and is found as the fragment tagged "second". Search history lives in the "network_url"
 * preferences as one comma-separated string under "searchhistory", so tests seed it before opening
 * the tab and read it back afterwards. Hot tags, suggestions and results come from the stub
 * server, so each check first polls with waitFor until the adapter has content. Taps then move the
 * user on: a suggestion or a keyboard search starts SearchDetailActivity with the key, and a
 * result row starts a detail activity picked by the row's type.
 */
package com.velrovik.zjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovik.zjg.ui.activity.SearchDetailActivity;
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.velrovik.zjg.ui.activity.VideoDetailActivity;
import com.velrovik.zjg.utils.CacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** The search tab: hot and history tags, suggestions, the result list and the history. */
public class SearchTest extends AppTestBase {

	/**
	 * The search history is kept in the preferences file named "network_url", not in a file of its
	 * own.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("network_url", Context.MODE_PRIVATE);
	}

	/** MainActivity with the search tab open; returns the tab's view. */
	private View openSearchTab() {
		// setup() runs the activity through create, start and resume, so its views exist before
		// the tab button is clicked.
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fl_search).performClick();
		// The fragment is added by a transaction that runs later, so both the fragment and its
		// view are polled for; returning early would give a null view.
		waitFor("the search tab", () -> main.getSupportFragmentManager().findFragmentByTag("second") != null
				&& main.getSupportFragmentManager().findFragmentByTag("second").getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag("second").getView();
	}

	/** The texts an adapter view shows, one per row. */
	private static List<String> texts(AdapterView<?> list, int textId) {
		// The rows are built from the adapter rather than read from the ListView's children, so
		// rows that were never laid out are still read.
		List<String> l = new ArrayList<String>();
		ListAdapter a = (ListAdapter) list.getAdapter();
		// A null adapter gives an empty list instead of failing, which lets a waitFor condition
		// call this before the adapter is set.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Passing null as the convert view makes the adapter inflate a fresh row for each
			// position.
			View row = a.getView(i, null, list);
			// A textId of 0 means the row itself is the TextView, as in the suggestion list.
			TextView tv = (TextView) (textId == 0 ? row : row.findViewById(textId));
			l.add(tv.getText().toString());
		}
		return l;
	}

	@Test
	public void hotAndHistoryTags() {
		// Five entries are seeded, each ending in a comma, but the history grid is expected to
		// show only the first four.
		prefs().edit().putString("searchhistory", "夜航者,陈默,铁翼,雾城,喜剧,").commit();
		View tab = openSearchTab();
		final AdapterView<?> hot = (AdapterView<?>) tab.findViewById(R.id.hotserachGv);
		AdapterView<?> history = (AdapterView<?>) tab.findViewById(R.id.historyGv);
		waitFor("the hot tags", () -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("长河往事", "夜航者", "深空回声", "纸鹤之旅", "雾城疑案", "喜剧"),
				texts(hot, R.id.tv_channel_pager_tag));
		assertEquals(Arrays.asList("夜航者", "陈默", "铁翼", "雾城"), texts(history, R.id.tv_channel_pager_tag));

		// a tag tap fills the field and enters search mode; the cross empties it, cancel leaves
		EditText et = (EditText) tab.findViewById(R.id.etSearch);
		View bottomBar = ((Activity) tab.getContext()).findViewById(R.id.bottomLl);
		// Position 2 is the third hot tag; the click puts its text in the field and hides the
		// scroll area sl and the bottom bar.
		hot.performItemClick(null, 2, 0);
		assertEquals("深空回声", et.getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.sl).getVisibility());
		assertEquals(View.GONE, bottomBar.getVisibility());
		// The cross clears the text but leaves search mode on; only cancel restores the normal
		// layout.
		tab.findViewById(R.id.ivDeleteText).performClick();
		assertEquals("", et.getText().toString());
		// Robolectric's activity reports only the focus set through its shadow
		shadowOf((Activity) tab.getContext()).setCurrentFocus(et);
		// Cancel shows sl and the bottom bar again and hides the suggestion list.
		tab.findViewById(R.id.wantcancel).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.sl).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.searchLv).getVisibility());
		assertEquals(View.VISIBLE, bottomBar.getVisibility());
	}

	@Test
	public void suggestionsResultsAndDetail() {
		View tab = openSearchTab();
		final EditText et = (EditText) tab.findViewById(R.id.etSearch);
		final ListView suggestions = (ListView) tab.findViewById(R.id.searchLv);
		et.setText("陈默");
		// Suggestions arrive asynchronously after the text changes, so the test waits for exactly
		// three rows before comparing them.
		waitFor("the suggestions", () -> texts(suggestions, 0).size() == 3);
		assertEquals(Arrays.asList("长河往事", "青石巷", "第二次相遇"), texts(suggestions, 0));

		// tapping one searches it, saves it and opens the result list
		suggestions.performItemClick(null, 1, 0);
		// The tap sends the suggestion's text as a search to the portal, which records it; the
		// wait ends once that key appears.
		waitFor("the search request", () -> StubServer.portal().searches().contains("青石巷"));
		// The new key is put first, followed by a comma, so the newest search leads the stored
		// history.
		assertTrue(prefs().getString("searchhistory", "").startsWith("青石巷,"));
		Activity main = (Activity) tab.getContext();
		// getNextStartedActivity hands over the intent and removes it from the queue, so each
		// later call sees only newer starts.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("青石巷", next.getStringExtra("key"));

		// the keyboard's search action lists the typed key's matches
		et.setText("陈默");
		et.requestFocus();
		// Robolectric's activity reports only the focus set through its shadow
		shadowOf(main).setCurrentFocus(et);
		// The IME search action takes the typed text as the key, not a suggestion, and starts
		// SearchDetailActivity again.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals("陈默", next.getStringExtra("key"));
		// Building the detail activity with the captured intent lets it read the same "key" extra
		// the tab sent.
		Activity detail = Robolectric.buildActivity(SearchDetailActivity.class, next).setup().get();
		final ListView results = (ListView) detail.findViewById(R.id.searchDetailLv);
		waitFor("the results", () -> results.getAdapter() != null);
		assertEquals(Arrays.asList("[电视剧] 长河往事", "[电视剧] 青石巷", "[电影] 第二次相遇"),
				texts(results, R.id.tv_video_name));
		View row = results.getAdapter().getView(1, null, results);
		assertEquals("导演：陈默", ((TextView) row.findViewById(R.id.tv_director)).getText().toString());
		assertEquals("类型：tv", ((TextView) row.findViewById(R.id.type)).getText().toString());
		assertEquals("演员：苏晴,王川", ((TextView) row.findViewById(R.id.actor)).getText().toString());

		// Position 1 is a TV entry, so the click starts TvDetailActivity and caches its code,
		// tv09, under "videoid"; position 2 is a film and goes to VideoDetailActivity with mv13.
		results.performItemClick(row, 1, 1);
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(TvDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("tv09", CacheUtils.getStringData(app, "videoid", ""));
		results.performItemClick(null, 2, 2);
		assertEquals(VideoDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("mv13", CacheUtils.getStringData(app, "videoid", ""));
	}

	@Test
	public void repliesAfterLeaving() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.fl_search).performClick();
		// Idling the main looper runs the pending fragment transaction, so etSearch exists before
		// the text is set.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) main.get().findViewById(R.id.etSearch)).setText("陈默");
		// the hot keys and the suggestions answer after the app was left
		main.pause().stop().destroy();
		// Polling for one second after destroy lets the hot-tag and suggestion replies arrive on a
		// dead activity; the test passes if handling them throws nothing.
		final long end = System.currentTimeMillis() + 1000;
		waitFor("the late replies", () -> System.currentTimeMillis() > end);
	}

	@Test
	public void historyCleared() {
		prefs().edit().putString("searchhistory", "夜航者,陈默,").commit();
		View tab = openSearchTab();
		AdapterView<?> history = (AdapterView<?>) tab.findViewById(R.id.historyGv);
		// The history adapter is filled straight from preferences when the tab opens, so no wait
		// is needed here.
		assertEquals(2, history.getAdapter().getCount());
		tab.findViewById(R.id.qingchu).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// Clearing stores an empty string rather than removing the key, so the null default is
		// never returned.
		assertEquals("", prefs().getString("searchhistory", null));
	}
}
