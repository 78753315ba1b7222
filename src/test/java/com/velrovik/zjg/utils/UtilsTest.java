/*
 * Robolectric unit tests cover the app's small helpers: URL building, the install id, event
 * dispatch, the Wi-Fi scan XML parser, relative-time and ISO date parsing, and time formatting.
 * The config swaps in a plain Application, so these tests run without the app's start-up. Each
 * test calls the helper directly and checks exact outputs. The observer test also checks
 * threading: it dispatches on a worker thread and then runs the main looper by hand. Tests that
 * change process-wide state, such as the cached id or the default time zone, reset or restore it
 * themselves.
 */
package com.velrovik.zjg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.velrovik.zjg.bean.WiFiBean;
import com.velrovik.zjg.mgr.IUiObserver;
import com.velrovik.zjg.mgr.UiObserverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/** The small helpers of utils and mgr. A plain Application keeps the app's start-up out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

	/**
	 * One minute is 60,000 ms and one day is 1,440 minutes, 86,400,000 ms; the date tests subtract
	 * multiples of these from the current time.
	 */
	private static final long MIN = 60 * 1000L, DAY = 24 * 60 * MIN;

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void getUrlEncodesValuesAsUtf8() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The value holds a space, an ampersand and non-ASCII characters: each character becomes
		// UTF-8 percent escapes, the space becomes '+', and '&' becomes %26, so the value cannot
		// split the query.
		params.put("title", "大话 西游&2");
		assertEquals("http://api.example/search_video?title=%E5%A4%A7%E8%AF%9D+%E8%A5%BF%E6%B8%B8%262",
				StringUtil.getInstance().getUrl("http://api.example/search_video", params));
	}

	@Test
	public void getUrlJoinsParamsAndLeavesBaseWithoutThem() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", "c1");
		params.put("type", "tv");
		String url = StringUtil.getInstance().getUrl("http://h.example/get_channel_list", params);
		// The parameters come from a HashMap, whose iteration order is unspecified, so either
		// order of the two pairs is accepted.
		assertTrue(url, url.equals("http://h.example/get_channel_list?client_id=c1&type=tv")
				|| url.equals("http://h.example/get_channel_list?type=tv&client_id=c1"));
		// With null parameters the base URL comes back unchanged, with no '?' appended.
		assertEquals("http://h.example/search_hot", StringUtil.getInstance().getUrl("http://h.example/search_hot", null));
	}

	@Test
	public void uuidIsStableAndSurvivesAFreshRead() throws Exception {
		// Clearing the static cache first makes the first call read or create the id, instead of
		// reusing one left by another test.
		forgetCachedUuid();
		String first = Uuid.id(context());
		// UUID.fromString throws on a malformed string, which would fail the test.
		UUID.fromString(first); // a well-formed id
		assertEquals(first, Uuid.id(context()));
		forgetCachedUuid(); // as a new process would: read back from the app's files
		// Calling the static id through an instance still goes to the same static method and
		// cache.
		assertEquals(first, new Uuid().id(context()));
	}

	private static void forgetCachedUuid() throws Exception {
		// sId is a private static field, so reflection with setAccessible is the only way to reset
		// it; the null target is allowed because the field is static.
		Field f = Uuid.class.getDeclaredField("sId");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void observersGetEventsOnTheMainThreadOnly() throws Exception {
		final List<Thread> threads = new ArrayList<Thread>();
		final List<Object> got = new ArrayList<Object>();
		// Only "utils_test_event" is registered; the second dispatch below uses a key with no
		// observer and must reach nothing.
		UiObserverManager.getInstance().registerEvent(new String[] { "utils_test_event" }, new IUiObserver() {
			@Override
			public void onEvent(String key, boolean success, String failmesg, Object[] data) {
				threads.add(Thread.currentThread());
				got.add(key + "/" + success + "/" + failmesg + "/" + data[0]);
			}
		});
		Thread worker = new Thread() {
			@Override
			public void run() {
				// This dispatch runs on a worker thread, so the observer must not be called here,
				// only later on the main looper.
				UiObserverManager.getInstance().dispatchEvent("utils_test_event", true, "", new Object[] { "body" });
				UiObserverManager.getInstance().dispatchEvent("utils_other_event", true, "", null);
			}
		};
		worker.start();
		worker.join();
		// After join, an empty list shows the dispatch was posted rather than delivered on the
		// calling thread.
		assertTrue(threads.isEmpty());
		// Robolectric does not run posted tasks on its own, so idling the main looper delivers the
		// pending event now.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, threads.size());
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));
		// The empty fail message leaves two slashes next to each other in the joined string.
		assertEquals("utils_test_event/true//body", got.get(0));
	}

	@Test
	public void pullXmlReadsTheScanList() throws Exception {
		// Two access points are parsed in document order; every field, including signal and
		// security, is returned as a string.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>"
				+ "<ap><ssid>家里 WiFi</ssid><signal>90</signal><security>1</security></ap>"
				+ "<ap><ssid>open</ssid><signal>60</signal><security>0</security></ap></list>";
		ArrayList<WiFiBean> list = PullXML.serverValidateParser(xml);
		assertEquals(2, list.size());
		assertEquals("家里 WiFi", list.get(0).getSsid_name());
		assertEquals("90", list.get(0).getSignal());
		assertEquals("1", list.get(0).getSecurity());
		assertEquals("open", list.get(1).getSsid_name());
		assertEquals("0", list.get(1).getSecurity());
		// A list with no ap elements yields an empty list rather than null.
		assertEquals(0, PullXML.serverValidateParser("<list></list>").size());
	}

	@Test
	public void dateFormatesTellsHowLongAgo() {
		long now = System.currentTimeMillis();
		assertNull(DateFormates.getTimeFormatText(null));
		assertEquals("刚刚", DateFormates.getTimeFormatText(new Date(now - 30 * 1000)));
		// A time ten minutes in the future also falls in the "just now" bucket, the same as 30
		// seconds ago.
		assertEquals("刚刚", DateFormates.getTimeFormatText(new Date(now + 10 * MIN)));
		// The extra second keeps the difference past five whole minutes, so truncation still gives
		// five.
		assertEquals("5分钟前", DateFormates.getTimeFormatText(new Date(now - 5 * MIN - 1000)));
		// 90 minutes truncates to one hour; the text does not round up to two.
		assertEquals("1个小时前", DateFormates.getTimeFormatText(new Date(now - 90 * MIN)));
		assertEquals("3天前", DateFormates.getTimeFormatText(new Date(now - 3 * DAY - MIN)));
		// 62 days and a minute come out as two months, and 400 days as one year.
		assertEquals("2个月前", DateFormates.getTimeFormatText(new Date(now - 62 * DAY - MIN)));
		assertEquals("1年前", DateFormates.getTimeFormatText(new Date(now - 400 * DAY)));
	}

	@Test
	public void stringToDateReadsZAsUtcAndKeepsTheDefaultZone() {
		TimeZone before = TimeZone.getDefault();
		// With a default zone eight hours from UTC, a parse that ignored the trailing Z would be
		// off by eight hours.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals(1462223400000L, DateFormates.stringToDate("2016-05-02T21:10:00.000Z").getTime());
			// stringToDate must not leave its own zone as the JVM default.
			assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
		} finally {
			// The default zone is restored in finally so later tests see the original one even if
			// an assertion fails.
			TimeZone.setDefault(before);
		}
	}

	@Test
	public void timeTextAndBlankCheck() {
		// 125 s is 2 min 5 s, giving mm:ss; 3725 s is 1 h 2 min 5 s, which switches to hh:mm:ss.
		assertEquals("02:05", DensityUtil.converLongTimeToStr(125 * 1000L));
		assertEquals("01:02:05", DensityUtil.converLongTimeToStr(3725 * 1000L));
		// checkBlank is true when the string contains a space, and false for the same letters with
		// no space.
		assertTrue(new StringUtils().checkBlank("abc defgh"));
		assertTrue(!new StringUtils().checkBlank("abcdefgh"));
	}
}
