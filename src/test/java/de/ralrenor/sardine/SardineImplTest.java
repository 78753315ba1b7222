/*
 * Tests drive the Sardine box client end to end against the stub server, sending real HTTP to
 * 127.0.0.1. The client returns most answers as arrays of headers, which map and status turn into
 * lookups. List and download calls store their JSON in CacheUtils under keys such as movieresult
 * and downloadresult, so tests read the results back through cached and task. The http helper
 * makes plain requests for files and portal calls that have no client method. Each test starts
 * from a freshly reset server and a fresh client, and within a test the order of calls matters
 * because each call changes box state.
 */
package de.ralrenor.sardine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovik.zjg.bean.WiFiBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.PullXML;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The box calls through SardineFactory.begin() against the stub server (box state from stubs/box.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SardineImplTest {
	/**
	 * All box calls go to the WebDAV root on the loopback host; media paths are built from LAN
	 * plus /webdav/sda1.
	 */
	static final String LAN = "http://127.0.0.1";
	static final String BOX = LAN + "/webdav/";
	/**
	 * The MAC the box reports, also used as cloudboxid in the portal order.
	 */
	static final String MAC = "A0B1C2D3E4F5";

	/**
	 * A new client is created for every test in setUp.
	 */
	Sardine sardine;

	@Before
	public void setUp() {
		// The server is started and then reset before every test, so earlier changes, such as a
		// format, a deletion or a new password, do not carry into the next test.
		stub.StubServer.start();
		stub.StubServer.reset();
		// what MyApplication does first: open CacheUtils' handle, which the caching handlers use
		CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), "clientid", "test");
		// The client is built after the CacheUtils handle is open, because its list calls write
		// into that cache.
		sardine = SardineFactory.begin();
	}

	/**
	 * If a header name repeats, the later value replaces the earlier one.
	 */
	static Map<String, String> map(Header[] headers) {
		Map<String, String> m = new HashMap<String, String>();
		for (Header h : headers)
			m.put(h.getName(), h.getValue());
		return m;
	}

	static String status(Header[] headers) {
		// Returns null when the reply has no Status header.
		return map(headers).get("Status");
	}

	static JsonArray videos(String json) {
		// Expects a top-level JSON object and returns its "videos" array.
		return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("videos");
	}

	static JsonArray cached(String key) {
		return videos(CacheUtils.getStringData(RuntimeEnvironment.getApplication(), key, null));
	}

	/**
	 * A linear search of the cached task list for the task whose Code and Episode match; null
	 * means no such task, which is how a finished or deleted task is detected.
	 */
	static JsonObject task(String code, String episode) {
		for (com.google.gson.JsonElement e : cached("downloadresult")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("Code").getAsString().equals(code) && o.get("Episode").getAsString().equals(episode))
				return o;
		}
		return null;
	}

	/** A plain request as the app makes it; returns the body, or null unless 200. */
	static String http(String method, String url, String body) throws IOException {
		// Requests go out through HttpURLConnection directly, bypassing the Sardine client.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// A body is sent only when given, as UTF-8 JSON; setDoOutput must come before
		// getOutputStream.
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// Any status other than 200 becomes null, so a missing file can be asserted with
		// assertNull.
		if (c.getResponseCode() != 200)
			return null;
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads in 4096-byte chunks until read returns -1 at end of stream.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return new String(buf.toByteArray(), "UTF-8");
	}

	@Test
	public void deviceInfoFirmwareAndFormat() throws IOException {
		Map<String, String> info = map(sardine.getDevinformation(BOX));
		assertEquals(MAC, info.get("MAC"));
		assertEquals("1.0.3", info.get("FirmwareVer"));
		assertEquals("Size:30000M Used:3812M", info.get("DiskInfo"));

		Map<String, String> ver = map(sardine.getNewFirwareVersion(BOX));
		assertEquals("1.0.3", ver.get("CurFirmwareVer"));
		assertEquals("1.1.0", ver.get("NewFirmwareVer"));
		// The update makes the current version equal the new one, and device info then reports it.
		assertEquals("Success", status(sardine.firwareUpdate(BOX)));
		ver = map(sardine.getNewFirwareVersion(BOX));
		assertEquals(ver.get("NewFirmwareVer"), ver.get("CurFirmwareVer"));
		assertEquals("1.1.0", map(sardine.getDevinformation(BOX)).get("FirmwareVer"));

		// Formatting resets used space to 0M and leaves the box movie list empty.
		assertEquals("Success", status(sardine.formatDisk(BOX)));
		assertEquals("Size:30000M Used:0M", map(sardine.getDevinformation(BOX)).get("DiskInfo"));
		sardine.boxMovieReq(BOX);
		assertEquals(0, cached("movieresult").size());
	}

	@Test
	public void movieAndTvListsWithMetadata() throws IOException {
		assertEquals("Success", status(sardine.boxMovieReq(BOX)));
		// A movie entry's name, poster and video fields are paths relative to /webdav/sda1.
		JsonObject movie = cached("movieresult").get(0).getAsJsonObject();
		assertEquals("mv01", movie.get("code").getAsString());
		String meta = http("GET", LAN + "/webdav/sda1" + movie.get("name").getAsString(), null);
		JsonObject m = videos(meta).get(0).getAsJsonObject();
		assertEquals(movie.get("title").getAsString(), m.get("title").getAsString());
		assertFalse(m.get("slogan").getAsString().isEmpty());
		URL poster = new URL(LAN + "/webdav/sda1" + movie.get("poster").getAsString());
		assertEquals("image/png", poster.openConnection().getContentType());
		assertNotNull(http("GET", LAN + "/webdav/sda1" + movie.get("video").getAsString(), null));

		assertEquals("Success", status(sardine.boxTvReq(BOX)));
		JsonObject tv = cached("boxtvresult").get(0).getAsJsonObject();
		assertEquals("tv01", tv.get("code").getAsString());
		// the app joins with an extra slash here
		JsonArray eps = videos(http("GET", LAN + "/webdav/sda1/" + tv.get("name").getAsString(), null));
		// tv01 has three episodes; the second entry is episode 2.
		assertEquals(3, eps.size());
		assertEquals("2", eps.get(1).getAsJsonObject().get("episode").getAsString());
		String m3u8 = http("GET", LAN + "/webdav/sda1/tv/tv01/m3u8/2/movie.m3u8", null);
		assertTrue(m3u8.startsWith("#EXTM3U"));
		// An episode the show lacks gives no 200 reply, so the helper returns null.
		assertNull(http("GET", LAN + "/webdav/sda1/tv/tv01/m3u8/9/movie.m3u8", null));
	}

	@Test
	public void downloadTasks() throws IOException {
		// Each poll rewrites the downloadresult cache, so task reads only change after another
		// downLoadReq.
		sardine.downLoadReq(BOX);
		// mv03 starts at 50 percent with Status 1, running; a stop sets Status to 0 and keeps the
		// percentage.
		assertEquals("50", task("mv03", "0").get("CmplPercn").getAsString());
		assertEquals("1", task("mv03", "0").get("Status").getAsString());
		assertEquals("Success", status(sardine.downLoadStopReq(BOX, "mv03", "0")));
		sardine.downLoadReq(BOX);
		assertEquals("0", task("mv03", "0").get("Status").getAsString());
		assertEquals("50", task("mv03", "0").get("CmplPercn").getAsString());
		assertEquals("Success", status(sardine.downLoadContinueReq(BOX, "mv03", "0")));
		sardine.downLoadReq(BOX);
		// After continue, one poll moves mv03 from 50 to 60, so a running task gains 10 points per
		// poll.
		assertEquals("60", task("mv03", "0").get("CmplPercn").getAsString());

		Map<String, String> state = map(sardine.downLoadVideoExit(BOX, "mv05"));
		assertEquals("Success", state.get("Status"));
		assertEquals("0", state.get("VideoState"));
		// mv05 reports VideoState 0, while mv03, which has a task, reports 1.
		assertEquals("1", map(sardine.downLoadVideoExit(BOX, "mv03")).get("VideoState"));

		// an order at the portal becomes tasks when the box is told to pull
		String order = "{\"type\":\"tv\",\"code\":\"tv05\",\"cloudboxid\":\"" + MAC
				+ "\",\"user_id\":\"10001\",\"episode\":\"[1,3]\",\"client_id\":\"c1\"}";
		// The episode field lists episodes 1 and 3; the portal only records the order until the
		// box is told to pull.
		assertTrue(http("POST", LAN + "/download_video", order).contains("success"));
		assertEquals("Success", status(sardine.NotifyMovieReq(BOX)));
		sardine.downLoadReq(BOX);
		assertEquals("1", task("tv05", "1").get("Status").getAsString());
		assertNotNull(task("tv05", "3"));
		// The episode list is semicolon-terminated; only the two ordered episodes come back, with
		// episode 3 second.
		assertEquals("Success", status(sardine.downLoadTvVideoExit(BOX, "tv05", "1;2;3;")));
		JsonArray there = cached("boxtv_download_result");
		assertEquals(2, there.size());
		assertEquals("3", there.get(1).getAsJsonObject().get("Episode").getAsString());

		// finished downloads land on the disk
		for (int i = 0; i < 10; i++)
			sardine.downLoadReq(BOX);
		assertNull(task("mv03", "0"));
		sardine.boxMovieReq(BOX);
		// The finished film is added after the two that were already on the disk, at index 2.
		assertEquals("mv03", cached("movieresult").get(2).getAsJsonObject().get("code").getAsString());
	}

	@Test
	public void deletes() throws IOException {
		// After the delete, VideoState is 0, the movie list drops from two to one, and the film's
		// info.json is gone.
		assertEquals("Success", status(sardine.deleteVodeoBox(BOX, "mv01;")));
		assertEquals("0", map(sardine.downLoadVideoExit(BOX, "mv01")).get("VideoState"));
		sardine.boxMovieReq(BOX);
		assertEquals(1, cached("movieresult").size());
		assertNull(http("GET", LAN + "/webdav/sda1/movie/mv01/info.json", null));
		assertEquals("Success", status(sardine.deleteVodeoBox(BOX, "mv03")));
		// The code list works without the trailing semicolon, and a second delete of the same code
		// fails.
		assertEquals("Failed", status(sardine.deleteVodeoBox(BOX, "mv03")));

		assertEquals("Success", status(sardine.downLoadDeleteTvReq(BOX, "tv02", "2;")));
		sardine.downLoadReq(BOX);
		// With mv03 deleted above and this episode removed, the task list comes back empty.
		assertEquals(0, cached("downloadresult").size());

		assertEquals("Success", status(sardine.deleteTvBox(BOX, "1;3;", "tv01")));
		JsonArray eps = videos(http("GET", LAN + "/webdav/sda1/tv/tv01/info.json", null));
		// Deleting episodes 1 and 3 of tv01 leaves only episode 2 of its three.
		assertEquals(1, eps.size());
		assertEquals("2", eps.get(0).getAsJsonObject().get("episode").getAsString());
	}

	@Test
	public void passwordsAndRestart() throws IOException {
		assertEquals("admin123", map(sardine.getPasswd(BOX, "MANAGE")).get("PassWD"));
		assertEquals("Success", status(sardine.setPasswd(BOX, "MANAGE", "newadmin1")));
		assertEquals("newadmin1", map(sardine.getPasswd(BOX, "MANAGE")).get("PassWD"));
		assertEquals("Success", status(sardine.setPasswd(BOX, "WIFI", "wifinew88")));
		assertEquals("wifinew88", map(sardine.getPasswd(BOX, "WIFI")).get("PassWD"));
		// Setting the Wi-Fi password leaves the management password unchanged, so the two are
		// stored apart.
		assertEquals("newadmin1", map(sardine.getPasswd(BOX, "MANAGE")).get("PassWD"));
		assertEquals("Success", status(sardine.restart(BOX)));
	}

	@Test
	public void ssidScanAndConnect() throws IOException {
		// The scan returns raw XML, parsed by the same PullXML parser the app uses; the second
		// network has security 0, open.
		String xml = sardine.ssidScan(BOX);
		ArrayList<WiFiBean> aps = PullXML.serverValidateParser(xml);
		assertEquals(4, aps.size());
		assertEquals("HomeNet", aps.get(0).getSsid_name());
		assertEquals("92", aps.get(0).getSignal());
		assertEquals("0", aps.get(1).getSecurity());
		// UP_SSID is the network the box is connected to upstream.
		assertEquals("HomeNet", map(sardine.getUplevestate(BOX)).get("UP_SSID"));

		assertEquals("Failed", status(sardine.ssidConn(BOX, "Neighbour-5G", "wrong")));
		// A failed connect leaves the upstream network unchanged.
		assertEquals("HomeNet", map(sardine.getUplevestate(BOX)).get("UP_SSID"));
		assertEquals("Success", status(sardine.ssidConn(BOX, "Neighbour-5G", "secret999")));
		assertEquals("Neighbour-5G", map(sardine.getUplevestate(BOX)).get("UP_SSID"));
		// an open network takes the app's filler password
		assertEquals("Success", status(sardine.ssidConn(BOX, "CafeFree", "12345678")));
		assertEquals("CafeFree", map(sardine.getUplevestate(BOX)).get("UP_SSID"));
	}
}
