// Part of the stand-in for the box and the portal servers, which can't be had here (see README).
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The portal half of the stub server: the catalogue, watch history, subscriptions, users,
 * comments and feedback, loaded from portal.json, and the download orders waiting for each box.
 * Answers are computed from that state and the request; the host matters only for the page size.
 */
public class Portal {
	static class Video {
		String code, title, type, grade, poster, slogan, synopsis, director, actor, channel, label;
		int year, maxEpisode;
		boolean complete;
	}

	static class User {
		String user_id, nickname, headimgurl;
		List<String> tokens = new ArrayList<String>();
	}

	static class Comment {
		String user_id, code, comment, time;
	}

	static class Watch {
		String code;
		int time, episode;
	}

	static class Data {
		JsonObject servers, appVersion;
		Map<String, List<String>> channels, labels;
		List<String> hotKeys;
		List<Video> videos;
		List<User> users;
		List<Comment> comments;
		/** Keyed by client id; "*" seeds a client seen for the first time. */
		Map<String, List<Watch>> history;
		Map<String, List<String>> subscriptions;
	}

	/** The home galleries (TvFragment, MovieFragment, old HomeFragment) page by 11; the grids by 12. */
	private static final List<String> GALLERY_HOSTS = Arrays.asList("p.api.example", "p.videobox.example",
			"p.videohub.example");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Data d;
	private final Map<String, List<Watch>> history = new HashMap<String, List<Watch>>();
	private final Map<String, Set<String>> subs = new HashMap<String, Set<String>>();
	private final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
	/** box id + "/" + code -> episodes ever ordered for that box (0 for a movie). */
	private final Map<String, Set<Integer>> ordered = new HashMap<String, Set<Integer>>();
	private final List<String> feedback = new ArrayList<String>();
	private final List<String> searches = new ArrayList<String>();
	private final List<String> cookiesIssued = new ArrayList<String>();
	private final List<String> cookiesSeen = new ArrayList<String>();
	/** Requests to this path get no answer, as when the network fails mid-request. */
	private String dropped;
	private final List<String> orderUsers = new ArrayList<String>();

	public Portal(File dataDir) {
		try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "portal.json")),
				StandardCharsets.UTF_8)) {
			d = GSON.fromJson(in, Data.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read portal.json in " + dataDir, e);
		}
	}

	public synchronized Response handle(Request r) {
		String cookie = r.header("Cookie");
		cookiesSeen.add(cookie == null ? "" : cookie);
		String p = r.path == null || r.path.isEmpty() ? "/" : r.path;
		if (p.equals(dropped))
			return null;
		if (p.startsWith("/poster/") || p.startsWith("/head/"))
			return png(p);
		if (p.equals("/app/latest"))
			return json(d.appVersion);
		if (p.startsWith("/app/") && p.endsWith(".apk"))
			return apk(p);
		JsonObject b = "POST".equals(r.method) ? body(r) : new JsonObject();
		switch (p) {
		case "/":
			return page();
		case "/cloudbox_init":
			return init(r);
		case "/get_main_page":
			return mainPage(r);
		case "/get_channel_list":
			return channelList(r.param("type"));
		case "/get_detail":
			return detail(r);
		case "/download_video":
			return download(b);
		case "/get_tv_status":
			return tvStatus(r);
		case "/tv_subscribe":
			return subscribe(b);
		case "/tv_subscribe_list":
			return subscribeList(r.param("client_id"));
		case "/keys_suggested":
			return search(r.param("key"));
		case "/search_video":
			if (!empty(r.param("title")))
				searches.add(r.param("title"));
			return search(r.param("title"));
		case "/search_hot":
			return ok("hot_keys", GSON.toJsonTree(d.hotKeys));
		case "/watch_history/get_history":
			return getHistory(r.param("client_id"));
		case "/watch_history/delete":
			return deleteHistory(str(b, "client_id"), String.valueOf(str(b, "code")));
		case "/watch_history/delete_all":
			return deleteHistory(str(b, "client_id"), null);
		case "/message_manage/insert_message":
			return message(b);
		case "/oauth2/qq_oauth2":
		case "/oauth2/wx_oauth2":
			return oauth(str(b, "access_token"));
		case "/oauth2/get_user_info": {
			User u = user(str(b, "user_id"));
			return u == null ? fail("用户不存在") : json(userJson(u, ok()));
		}
		case "/at_user":
			return atUser(r.param("code"));
		case "/comment/get_user_comments":
			return userComments(r.param("user_id"));
		case "/existed":
			return existed(r);
		}
		return Response.status(404, "no such page: " + p);
	}

	/** Removes and returns the orders held for a box (empty when none). */
	public synchronized List<Order> takeOrders(String boxid) {
		List<Order> l = orders.remove(boxid);
		return l == null ? new ArrayList<Order>() : l;
	}

	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	/** Codes of the series a client subscribes to. */
	public synchronized List<String> subscriptions(String clientId) {
		return new ArrayList<String>(subs(clientId));
	}

	/** Codes in a client's watch history, oldest first. */
	public synchronized List<String> history(String clientId) {
		List<String> l = new ArrayList<String>();
		for (Watch w : watches(clientId))
			l.add(w.code);
		return l;
	}

	/** From now on requests to the path get no answer (null: all are answered). */
	public synchronized void drop(String path) {
		dropped = path;
	}

	/** Sets the versionCode /app/latest offers. */
	public synchronized void appVersionCode(int code) {
		d.appVersion.addProperty("versionCode", code);
	}

	/** The episodes ever ordered for a box of a series (0 for a movie). */
	public synchronized List<Integer> orderedEpisodes(String boxid, String code) {
		return new ArrayList<Integer>(ordered(boxid, code));
	}

	/** The user_id of each download order taken, in order. */
	public synchronized List<String> orderUsers() {
		return new ArrayList<String>(orderUsers);
	}

	/** Titles sent to /search_video. */
	public synchronized List<String> searches() {
		return new ArrayList<String>(searches);
	}

	/** The cookies /cloudbox_init handed out (the part before ';'). */
	public synchronized List<String> cookiesIssued() {
		return new ArrayList<String>(cookiesIssued);
	}

	/** The Cookie header of every request, in order ("" when absent). */
	public synchronized List<String> cookiesSeen() {
		return new ArrayList<String>(cookiesSeen);
	}

	private Response init(Request r) {
		if (empty(r.param("client_id")))
			return fail("缺少client_id");
		String c = "session=zs" + (cookiesIssued.size() + 1) + Long.toHexString(System.nanoTime() & 0xffff);
		cookiesIssued.add(c);
		JsonObject o = ok();
		o.add("servers", d.servers);
		return json(o).header("Set-Cookie", c + "; Path=/");
	}

	private Response mainPage(Request r) {
		List<Video> hit = new ArrayList<Video>();
		for (Video v : d.videos)
			if (is(r.param("type"), v.type) && is(r.param("channel"), v.channel) && is(r.param("label"), v.label)
					&& year(r.param("year"), v.year))
				hit.add(v);
		int size = GALLERY_HOSTS.contains(r.host) ? 11 : 12;
		int q = Math.max(0, num(r.param("q")));
		Set<String> mine = subs(r.param("client_id"));
		JsonArray a = new JsonArray();
		for (int i = q * size; i < Math.min(hit.size(), q * size + size); i++) {
			Video v = hit.get(i);
			JsonObject o = pick(v, "code", "title", "grade", "type", "poster", "slogan", "maxEpisode");
			o.addProperty("subState", subState(v, mine));
			a.add(o);
		}
		JsonObject o = ok();
		o.addProperty("total", hit.size());
		o.add("videos", a);
		return json(o);
	}

	private Response channelList(String type) {
		if (!d.channels.containsKey(type))
			return fail("未知类型");
		int year = 0;
		for (Video v : d.videos)
			if (v.type.equals(type))
				year = Math.max(year, v.year);
		JsonObject o = ok();
		o.add("channelList", GSON.toJsonTree(d.channels.get(type)));
		o.add("labelList", GSON.toJsonTree(d.labels.get(type)));
		o.addProperty("year", year);
		return json(o);
	}

	private Response detail(Request r) {
		Video v = video(r.param("code"));
		if (v == null)
			return fail("节目不存在");
		JsonObject o = GSON.toJsonTree(v).getAsJsonObject();
		o.addProperty("thumbnail", v.poster);
		o.addProperty("area", v.channel);
		o.addProperty("subState", subState(v, subs(r.param("client_id"))));
		JsonArray cs = new JsonArray();
		for (Comment c : d.comments) {
			User u = user(c.user_id);
			if (c.code.equals(v.code) && u != null) {
				JsonObject j = new JsonObject();
				j.addProperty("headimgurl", u.headimgurl);
				j.addProperty("nickname", u.nickname);
				j.addProperty("coment_time", c.time);
				j.addProperty("comment_content", c.comment);
				cs.add(j);
			}
		}
		o.add("comments", cs);
		return ok("videos", o);
	}

	private Response download(JsonObject b) {
		Video v = video(str(b, "code"));
		if (v == null)
			return fail("节目不存在");
		String box = str(b, "cloudboxid");
		if (empty(box))
			return fail("没有绑定盒子");
		Order o = new Order();
		o.type = v.type;
		o.code = v.code;
		o.title = v.title;
		o.episodes = new ArrayList<Integer>();
		if (v.type.equals("tv")) {
			String eps = str(b, "episode");
			for (String s : (eps == null ? "" : eps).replaceAll("[\\[\\]\"\\s]", "").split("[,;]")) {
				if (s.isEmpty())
					continue;
				int e = num(s);
				if (e < 1 || e > v.maxEpisode)
					return fail("没有第" + s + "集");
				if (!o.episodes.contains(e))
					o.episodes.add(e);
			}
			if (o.episodes.isEmpty())
				return fail("请选择要下载的剧集");
		}
		List<Order> l = orders.get(box);
		if (l == null)
			orders.put(box, l = new ArrayList<Order>());
		l.add(o);
		orderUsers.add(str(b, "user_id"));
		Set<Integer> done = ordered(box, v.code);
		if (o.episodes.isEmpty())
			done.add(0);
		done.addAll(o.episodes);
		return json(ok());
	}

	private Response tvStatus(Request r) {
		Video v = video(r.param("code"));
		if (v == null || !v.type.equals("tv"))
			return fail("剧集不存在");
		Set<Integer> done = ordered(r.param("cloudboxid"), v.code);
		JsonArray a = new JsonArray();
		for (int e = 1; e <= v.maxEpisode; e++)
			a.add(done.contains(e) ? 1 : 0);
		return ok("tvlist", a);
	}

	private Response subscribe(JsonObject b) {
		Video v = video(str(b, "code"));
		String client = str(b, "client_id");
		if (v == null || !v.type.equals("tv"))
			return fail("剧集不存在");
		if (empty(client))
			return fail("缺少client_id");
		if (v.complete)
			return fail("该剧已完结");
		Set<String> s = subs(client);
		if (!s.remove(v.code))
			s.add(v.code);
		JsonObject o = ok();
		o.addProperty("subState", subState(v, s));
		return json(o);
	}

	private Response subscribeList(String client) {
		if (empty(client))
			return fail("缺少client_id");
		JsonArray a = new JsonArray();
		for (String code : subs(client)) {
			Video v = video(code);
			JsonObject o = pick(v, "title", "code", "type", "maxEpisode");
			o.addProperty("thumbnail", v.poster);
			a.add(o);
		}
		return ok("list", a);
	}

	/** Videos whose title, director or actor holds the key (none for an empty key). */
	private Response search(String key) {
		JsonArray a = new JsonArray();
		String k = key == null ? "" : key.trim().toLowerCase();
		for (Video v : d.videos)
			if (!k.isEmpty() && (v.title + "\n" + v.director + "\n" + v.actor).toLowerCase().contains(k))
				a.add(pick(v, "title", "type", "code", "director", "actor", "poster"));
		return ok("videos", a);
	}

	private Response getHistory(String client) {
		if (empty(client))
			return fail("缺少client_id");
		JsonArray a = new JsonArray();
		for (Watch w : watches(client)) {
			Video v = video(w.code);
			JsonObject o = pick(v, "poster", "title", "code", "type");
			o.addProperty("time", String.valueOf(w.time));
			o.addProperty("thumbnail", v.poster);
			if (v.type.equals("tv"))
				o.addProperty("episode", w.episode);
			a.add(o);
		}
		return ok("videos", a);
	}

	/** Deletes one code from a client's history, or all of it when code is null. */
	private Response deleteHistory(String client, String code) {
		if (empty(client))
			return fail("缺少client_id");
		List<Watch> l = watches(client);
		if (code == null) {
			l.clear();
			return json(ok());
		}
		return l.removeIf(w -> w.code.equals(code)) ? json(ok()) : fail("没有这条观看记录");
	}

	private Response message(JsonObject b) {
		String content = str(b, "content");
		if (empty(content) || content.trim().isEmpty())
			return fail("反馈内容不能为空");
		feedback.add(content);
		return json(ok());
	}

	/** A known token signs in its user; a new one registers a new user, as on first sign-in. */
	private Response oauth(String token) {
		if (empty(token))
			return fail("登录失败");
		User u = null;
		int max = 10000;
		for (User x : d.users) {
			if (x.tokens.contains(token))
				u = x;
			max = Math.max(max, num(x.user_id));
		}
		if (u == null) {
			u = new User();
			u.user_id = String.valueOf(max + 1);
			u.nickname = "用户" + u.user_id;
			u.headimgurl = "http://img.example/head/" + u.user_id + ".png";
			u.tokens.add(token);
			d.users.add(u);
		}
		return json(userJson(u, ok()));
	}

	/** All users, those who commented on the video first. */
	private Response atUser(String code) {
		if (video(code) == null)
			return fail("节目不存在");
		Set<User> us = new LinkedHashSet<User>();
		for (Comment c : d.comments)
			if (c.code.equals(code) && user(c.user_id) != null)
				us.add(user(c.user_id));
		us.addAll(d.users);
		JsonArray a = new JsonArray();
		for (User u : us)
			a.add(userJson(u, new JsonObject()));
		return ok("users", a);
	}

	/** MyCommentBean: the videos a user commented on, with the comment and its time as update. */
	private Response userComments(String userId) {
		if (user(userId) == null)
			return fail("用户不存在");
		JsonArray a = new JsonArray();
		for (Comment c : d.comments) {
			Video v = video(c.code);
			if (c.user_id.equals(userId) && v != null) {
				JsonObject o = pick(v, "title", "code", "type", "poster");
				o.addProperty("thumbnail", v.poster);
				o.addProperty("update", c.time);
				o.addProperty("comment", c.comment);
				a.add(o);
			}
		}
		return ok("videos", a);
	}

	/** Old callers: per code "1" when ordered for this box, else "0". */
	private Response existed(Request r) {
		JsonArray a = new JsonArray();
		String codes = r.param("code");
		for (String c : (codes == null ? "" : codes).split(","))
			if (!c.isEmpty())
				a.add(ordered(r.param("cloudboxid"), c).isEmpty() ? "0" : "1");
		return ok("reason", a);
	}

	private Response page() {
		StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>家庭影音盒</title></head><body><h1>家庭影音盒</h1>"
				+ "<p>把电影和剧集下载到家里的盒子，手机随时观看。</p><ul>");
		for (Video v : d.videos)
			if (v.year == 2016)
				s.append("<li>").append(v.title).append("</li>");
		s.append("</ul><p>价格：399元</p><a href=\"/buy\">立即购买</a></body></html>");
		return bytes(s.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/** A solid-colour PNG, its colour taken from the path: 120x180 posters, 64x64 heads. */
	private static Response png(String path) {
		boolean head = path.startsWith("/head/");
		// Posters and heads here are generated images of one colour, taken from the path's hash,
		// so the same path always gives the same image; a real portal serves the actual artwork.
		// Each row is a filter byte of 0 followed by w RGB triples, and all h rows are deflated
		// into a single IDAT chunk.
		int w = head ? 64 : 120, h = head ? 64 : 180, rgb = 0x204060 + (path.hashCode() & 0x7f7f7f);
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream dz = new DeflaterOutputStream(z);
			for (int y = 0; y < h; y++)
				dz.write(row);
			dz.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return bytes(out.toByteArray(), "image/png");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	/** A stored (uncompressed) zip of a few KB standing in for the new package. */
	private static Response apk(String path) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.setLevel(Deflater.NO_COMPRESSION);
			zip.putNextEntry(new ZipEntry("classes.dex"));
			byte[] filler = new byte[4096];
			for (int i = 0; i < filler.length; i++)
				filler[i] = (byte) (i * 31);
			zip.write(filler);
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("name.txt"));
			zip.write(path.substring(path.lastIndexOf('/') + 1).getBytes(StandardCharsets.UTF_8));
			zip.close();
			return bytes(out.toByteArray(), "application/vnd.android.package-archive");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** TV: 2 complete, 1 subscribed, 0 not; movies 0. */
	private static int subState(Video v, Set<String> mine) {
		if (!v.type.equals("tv"))
			return 0;
		return v.complete ? 2 : mine.contains(v.code) ? 1 : 0;
	}

	private Set<String> subs(String client) {
		if (empty(client))
			return new LinkedHashSet<String>();
		Set<String> s = subs.get(client);
		if (s == null) {
			List<String> seed = d.subscriptions.get("*");
			subs.put(client, s = new LinkedHashSet<String>(seed == null ? new ArrayList<String>() : seed));
		}
		return s;
	}

	private List<Watch> watches(String client) {
		List<Watch> l = history.get(client);
		if (l == null) {
			l = new ArrayList<Watch>();
			List<Watch> seed = d.history.get("*");
			if (seed != null)
				for (Watch w : seed)
					l.add(GSON.fromJson(GSON.toJson(w), Watch.class));
			history.put(client, l);
		}
		return l;
	}

	private Set<Integer> ordered(String box, String code) {
		String k = box + "/" + code;
		Set<Integer> s = ordered.get(k);
		if (s == null)
			ordered.put(k, s = new LinkedHashSet<Integer>());
		return s;
	}

	private Video video(String code) {
		for (Video v : d.videos)
			if (v.code.equals(code))
				return v;
		return null;
	}

	private User user(String id) {
		for (User u : d.users)
			if (u.user_id.equals(id))
				return u;
		return null;
	}

	private static JsonObject userJson(User u, JsonObject o) {
		o.addProperty("user_id", u.user_id);
		o.addProperty("nickname", u.nickname);
		o.addProperty("headimgurl", u.headimgurl);
		return o;
	}

	/** The named fields of a video. */
	private static JsonObject pick(Video v, String... names) {
		JsonObject all = GSON.toJsonTree(v).getAsJsonObject(), o = new JsonObject();
		for (String n : names)
			o.add(n, all.get(n));
		return o;
	}

	/** "all", empty, "null" and the "全部..." labels match everything. */
	private static boolean is(String want, String have) {
		return empty(want) || want.equals("all") || want.equals("null") || want.startsWith("全部") || want.equals(have);
	}

	/** A year, or "more"/"更多" for the years before the 2012 chip. */
	private static boolean year(String want, int have) {
		if (is(want, null))
			return true;
		if (want.equals("more") || want.equals("更多"))
			return have < 2012;
		return num(want) == have;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static JsonObject body(Request r) {
		try {
			JsonElement e = JsonParser.parseString(r.bodyText());
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/** A member as a string: primitives as themselves, arrays and objects as JSON text. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull())
			return null;
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", "success");
		return o;
	}

	private static Response ok(String key, JsonElement value) {
		JsonObject o = ok();
		o.add(key, value);
		return json(o);
	}

	private static Response fail(String reason) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "fail");
		o.addProperty("reason", reason);
		return json(o);
	}

	private static Response bytes(byte[] body, String type) {
		Response res = new Response();
		res.body = body;
		res.contentType = type;
		return res;
	}

	private static Response json(JsonElement o) {
		return Response.json(GSON.toJson(o));
	}
}
