// Part of the stand-in for the box and the portal servers, which can't be had here (see README).
package stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The media box: answers the app's custom-method calls on /webdav/ in response headers (names in
 * the exact case the app compares), and serves the disk's files under /webdav/sda1/. State comes
 * from box.json in the data dir and changes with the calls.
 */
public class Box {
	/** Disk use per item, in M. */
	static final int MOVIE_M = 1200, EPISODE_M = 300;

	static class Video {
		String code, title, slogan, director, actor, synopsis;
		/** TV only: the episodes on the disk. */
		List<Integer> episodes = new ArrayList<Integer>();
	}

	static class Task {
		String code, title;
		/** 0 = a movie. */
		int episode;
		/** 0 paused, 1 downloading. */
		int status;
		int percent;
	}

	static class Wifi {
		String ssid, password;
		int signal, security;
	}

	static class State {
		String mac, firmwareCurrent, firmwareNew, adminPassword, wifiPassword, upstreamSsid;
		/** Disk size, and space used by other files, in M. */
		int diskSizeM, diskOtherUsedM;
		List<Wifi> wifiScan = new ArrayList<Wifi>();
		List<Video> movies = new ArrayList<Video>();
		List<Video> tv = new ArrayList<Video>();
		List<Task> tasks = new ArrayList<Task>();
	}

	private final Gson gson = new Gson();
	private final State s;
	private final byte[] poster;
	/** Methods a test makes the box refuse (Status Failed) or leave unanswered. */
	private final Set<String> refused = new HashSet<String>(), unanswered = new HashSet<String>();

	public Box(File dataDir) {
		try {
			s = gson.fromJson(new String(Files.readAllBytes(new File(dataDir, "box.json").toPath()), StandardCharsets.UTF_8), State.class);
			poster = Files.readAllBytes(new File(dataDir, "poster.png").toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized Response handle(Request r) {
		String m = r.method;
		if (unanswered.contains(m))
			return null;
		if (refused.contains(m))
			return failed();
		if ("GET".equals(m) || "HEAD".equals(m))
			return file(r.path);
		Response ok = new Response().header("Status", "Success");
		if ("DEVINFOINQ".equals(m))
			return ok.header("MAC", s.mac).header("FirmwareVer", s.firmwareCurrent)
					.header("DiskInfo", "Size:" + s.diskSizeM + "M Used:" + usedM() + "M");
		if ("FIRWAREVERSION".equals(m))
			return ok.header("CurFirmwareVer", s.firmwareCurrent).header("NewFirmwareVer", s.firmwareNew);
		if ("FIRWAREUPDATE".equals(m)) {
			// Updating only copies the new version string over the current one, so the next
			// DEVINFOINQ or FIRWAREVERSION reports them equal; nothing is downloaded or installed,
			// and the box does not go away or restart as a real one would.
			s.firmwareCurrent = s.firmwareNew;
			return ok;
		}
		if ("DISKFORMAT".equals(m)) {
			s.movies.clear();
			s.tv.clear();
			s.tasks.clear();
			s.diskOtherUsedM = 0;
			return ok;
		}
		if ("UPSSIDINQ".equals(m))
			return s.upstreamSsid == null || s.upstreamSsid.isEmpty() ? ok : ok.header("UP_SSID", s.upstreamSsid);
		if ("SSIDSCAN".equals(m))
			return scanXml(ok);
		if ("SSIDCONN".equals(m))
			return connect(r.header("SSID"), r.header("Password"));
		if ("PASSWDINQ".equals(m)) {
			String pw = password(r.header("PassType"));
			return pw == null ? failed() : ok.header("PassWD", pw);
		}
		if ("PASSWDSET".equals(m))
			return setPassword(r.header("PassType"), r.header("PassWD"));
		if ("RESTART".equals(m) || "APPBINDDEV_INQ".equals(m))
			return ok;
		if ("MOVIELISTREQ".equals(m))
			return ok.body(movieList());
		if ("TVLISTREQ".equals(m))
			return ok.body(tvList());
		if ("NOTIFYTASKGET".equals(m))
			return notifyTasks(ok);
		if ("MOVIETASKINQ".equals(m))
			return ok.body(taskList());
		if ("DOWNLOADSTOP".equals(m) || "DOWNLOADCONTINUE".equals(m)) {
			Task t = task(r.header("VideoCode"), toInt(r.header("Episode")));
			if (t == null)
				return failed();
			t.status = "DOWNLOADSTOP".equals(m) ? 0 : 1;
			return ok;
		}
		if ("MOVIEDELETE".equals(m))
			return deleteMovies(r.bodyText()) ? ok : failed();
		if ("TVDELETE".equals(m))
			return deleteEpisodes(r.header("TVCode"), r.bodyText()) ? ok : failed();
		if ("MOVIESTATEINQ".equals(m))
			return ok.header("VideoState", known(r.header("VideoCode")) ? "1" : "0");
		if ("TVTASKINQ".equals(m))
			return ok.body(tvTasks(r.header("VideoCode"), r.bodyText()));
		Response bad = Response.status(405, "unknown method " + m);
		bad.header("Status", "Failed");
		return bad;
	}

	// ---- state for the tests' assertions

	/** From now on the box answers this method with Status Failed. */
	public synchronized void refuse(String method) {
		refused.add(method);
	}

	/** From now on the box closes the connection on this method without an answer. */
	public synchronized void hangUp(String method) {
		unanswered.add(method);
	}

	public synchronized String firmware() {
		return s.firmwareCurrent;
	}

	public synchronized String upstreamSsid() {
		return s.upstreamSsid;
	}

	/** No movies, series or tasks. */
	public synchronized boolean diskEmpty() {
		return s.movies.isEmpty() && s.tv.isEmpty() && s.tasks.isEmpty();
	}

	/** The box's tasks as "code/episode/status", in order (status 0 paused, 1 downloading). */
	public synchronized List<String> tasks() {
		List<String> l = new ArrayList<String>();
		for (Task t : s.tasks)
			l.add(t.code + "/" + t.episode + "/" + t.status);
		return l;
	}

	static Response failed() {
		return new Response().header("Status", "Failed");
	}

	int usedM() {
		int used = s.diskOtherUsedM + MOVIE_M * s.movies.size();
		for (Video v : s.tv)
			used += EPISODE_M * v.episodes.size();
		return used;
	}

	// ---- Wi-Fi and passwords

	Response scanXml(Response ok) {
		// the form PullXML.serverValidateParser reads
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list>\n");
		for (Wifi w : s.wifiScan)
			sb.append("<ap><ssid>").append(xml(w.ssid)).append("</ssid><signal>").append(w.signal)
					.append("</signal><security>").append(w.security).append("</security></ap>\n");
		ok.contentType = "text/xml; charset=utf-8";
		return ok.body(sb.append("</list>\n").toString());
	}

	static String xml(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	Response connect(String ssid, String pass) {
		for (Wifi w : s.wifiScan)
			if (w.ssid.equals(ssid) && (w.security == 0 || w.password.equals(pass))) {
				s.upstreamSsid = ssid;
				return new Response().header("Status", "Success");
			}
		return failed();
	}

	public synchronized String password(String type) {
		return "MANAGE".equals(type) ? s.adminPassword : "WIFI".equals(type) ? s.wifiPassword : null;
	}

	Response setPassword(String type, String pw) {
		if (pw == null || pw.isEmpty() || password(type) == null)
			return failed();
		if ("MANAGE".equals(type))
			s.adminPassword = pw;
		else
			s.wifiPassword = pw;
		return new Response().header("Status", "Success");
	}

	// ---- lists and tasks

	static String moviePath(String code) {
		return "/movie/" + code + "/";
	}

	static String tvPath(String code) {
		return "/tv/" + code + "/";
	}

	String videos(List<Map<String, String>> list) {
		return gson.toJson(Collections.singletonMap("videos", list));
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	String movieList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Video v : s.movies) {
			String p = moviePath(v.code);
			list.add(map("code", v.code, "name", p + "info.json", "video", p + "movie.mp4", "poster", p + "poster.png", "title", v.title));
		}
		return videos(list);
	}

	String tvList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Video v : s.tv) {
			String p = tvPath(v.code);
			list.add(map("code", v.code, "name", p + "info.json", "poster", p + "poster.png", "title", v.title));
		}
		return videos(list);
	}

	Response notifyTasks(Response ok) {
		for (Order o : StubServer.portal().takeOrders(s.mac)) {
			List<Integer> eps = "tv".equals(o.type) ? o.episodes : Collections.singletonList(0);
			for (Integer ep : eps)
				if (task(o.code, ep) == null && !onDisk(o.code, ep)) {
					Task t = new Task();
					t.code = o.code;
					t.title = o.title;
					t.episode = ep;
					t.status = 1;
					s.tasks.add(t);
				}
		}
		return ok;
	}

	/** Lists the tasks; each inquiry advances downloading ones, and finished ones go to the disk. */
	String taskList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Iterator<Task> it = s.tasks.iterator(); it.hasNext();) {
			Task t = it.next();
			if (t.status == 1)
				t.percent = Math.min(100, t.percent + 10);
			list.add(map("Code", t.code, "Name", t.title, "Episode", String.valueOf(t.episode),
					"Status", String.valueOf(t.status), "CmplPercn", String.valueOf(t.percent)));
			if (t.percent >= 100) {
				it.remove();
				toDisk(t);
			}
		}
		return videos(list);
	}

	void toDisk(Task t) {
		List<Video> shelf = t.episode == 0 ? s.movies : s.tv;
		Video v = find(shelf, t.code);
		if (v == null) {
			v = new Video();
			v.code = t.code;
			v.title = t.title;
			v.slogan = v.director = v.actor = v.synopsis = "";
			shelf.add(v);
		}
		if (t.episode != 0 && !v.episodes.contains(t.episode)) {
			v.episodes.add(t.episode);
			Collections.sort(v.episodes);
		}
	}

	static Video find(List<Video> shelf, String code) {
		for (Video v : shelf)
			if (v.code.equals(code))
				return v;
		return null;
	}

	Task task(String code, int episode) {
		for (Task t : s.tasks)
			if (t.code.equals(code) && t.episode == episode)
				return t;
		return null;
	}

	boolean onDisk(String code, int episode) {
		if (episode == 0)
			return find(s.movies, code) != null;
		Video v = find(s.tv, code);
		return v != null && v.episodes.contains(episode);
	}

	boolean known(String code) {
		if (find(s.movies, code) != null || find(s.tv, code) != null)
			return true;
		for (Task t : s.tasks)
			if (t.code.equals(code))
				return true;
		return false;
	}

	/** Body "code" or "code;code;". */
	boolean deleteMovies(String body) {
		boolean any = false;
		for (String code : body.split(";")) {
			code = code.trim();
			Task t = task(code, 0);
			any |= t != null && s.tasks.remove(t);
			Video v = find(s.movies, code);
			any |= v != null && s.movies.remove(v);
		}
		return any;
	}

	/** Body "1;3;": those episodes of the show, tasks and disk. */
	boolean deleteEpisodes(String code, String body) {
		boolean any = false;
		Video v = find(s.tv, code);
		for (int ep : episodes(body)) {
			Task t = task(code, ep);
			any |= t != null && s.tasks.remove(t);
			any |= v != null && v.episodes.remove(Integer.valueOf(ep));
		}
		if (v != null && v.episodes.isEmpty())
			s.tv.remove(v);
		return any;
	}

	/** The asked episodes ("1;3;") that are on the disk (Status 2) or a task (its status). */
	String tvTasks(String code, String body) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Video v = find(s.tv, code);
		for (int ep : episodes(body)) {
			Task t = task(code, ep);
			if (onDisk(code, ep))
				list.add(map("Code", code, "Episode", String.valueOf(ep), "Status", "2", "Name", v.title));
			else if (t != null)
				list.add(map("Code", code, "Episode", String.valueOf(ep), "Status", String.valueOf(t.status), "Name", t.title));
		}
		return videos(list);
	}

	static List<Integer> episodes(String body) {
		List<Integer> eps = new ArrayList<Integer>();
		for (String e : body.split(";"))
			if (!e.trim().isEmpty())
				eps.add(toInt(e));
		return eps;
	}

	static int toInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	// ---- plain GETs under /webdav/sda1/

	Response file(String path) {
		String[] p = path.split("/");
		// "", "webdav", "sda1", "movie"|"tv", code, ...
		if (p.length < 6 || !"sda1".equals(p[2]))
			return Response.status(404, "not found");
		boolean movie = "movie".equals(p[3]);
		Video v = find(movie ? s.movies : s.tv, p[4]);
		if (v == null || !(movie || "tv".equals(p[3])))
			return Response.status(404, "not found");
		String name = p[5];
		if ("poster.png".equals(name)) {
			Response r = new Response();
			// Every video gets these same bytes, read once from poster.png in the data dir when
			// the box is built, where a real box serves each video's own poster file from its
			// disk.
			r.body = poster;
			r.contentType = "image/png";
			return r;
		}
		if ("info.json".equals(name))
			return Response.json(movie ? movieInfo(v) : tvInfo(v));
		if (movie && "movie.mp4".equals(name)) {
			// A movie's movie.mp4 here is one line of text, "stub movie" and the code, sent as
			// video/mp4, where a real box sends the video file itself; the player stub decodes
			// nothing, so the content is never read.
			Response r = new Response().body("stub movie " + v.code + "\n");
			r.contentType = "video/mp4";
			return r;
		}
		if (!movie && "m3u8".equals(name) && p.length == 8 && "movie.m3u8".equals(p[7]) && v.episodes.contains(toInt(p[6]))) {
			// Each episode's playlist is this fixed text naming one 10-second segment, seg0.ts,
			// and file() does not serve that segment, since its path splits into nine parts and so
			// matches no branch; a real box's playlist lists the episode's actual segments.
			Response r = new Response().body("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
			r.contentType = "application/vnd.apple.mpegurl";
			return r;
		}
		return Response.status(404, "not found");
	}

	String movieInfo(Video v) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(map("title", v.title, "slogan", v.slogan, "director", v.director, "actor", v.actor, "synopsis", v.synopsis, "code", v.code));
		return videos(list);
	}

	String tvInfo(Video v) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Integer ep : v.episodes)
			list.add(map("title", v.title, "slogan", v.slogan, "director", v.director, "actor", v.actor, "synopsis", v.synopsis,
					"episode", String.valueOf(ep), "url", tvPath(v.code) + "m3u8/" + ep + "/movie.m3u8", "code", v.code));
		return videos(list);
	}
}
