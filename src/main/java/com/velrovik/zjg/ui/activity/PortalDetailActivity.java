package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrovik.zjg.R;
import com.velrovik.zjg.adapter.ComentAdapter;
import com.velrovik.zjg.bean.CommentBean;
import com.velrovik.zjg.logic.TvDetailLogic;
import com.velrovik.zjg.mgr.IUiObserver;
import com.velrovik.zjg.mgr.UiObserverManager;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.zjg.widget.ImageLoadHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Details of a portal title (layout detail_video). Input: cache keys videoid, videotype, poster
 * (the list tapped last; q and lastid, its page and position, are not needed here). Asks
 * /get_detail and shows the reply's title, director, actor, type, poster, synopsis and comments.
 */
abstract class PortalDetailActivity extends Activity implements IUiObserver {

	private boolean gone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_video);
		UiObserverManager.getInstance().registerEvent(
				new String[] { "tv_detail_request_success" }, this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", CacheUtils.getStringData(this, "videotype", ""));
		params.put("code", CacheUtils.getStringData(this, "videoid", ""));
		params.put("client_id", Uuid.id(this));
		TvDetailLogic.getInstance().getVideoInfo(this, params);
	}

	@Override
	protected void onDestroy() {
		// The manager keeps its observers: a closed screen ignores later replies.
		gone = true;
		super.onDestroy();
	}

	/** Lines this screen adds before the lists (episodes, where the user stopped). */
	protected abstract String extra(JSONObject video);

	/** "上次看到<ep> mm:ss" from the "historytime" extra (ms), or "" without it. */
	protected String history(String ep) {
		String ms = getIntent().getStringExtra("historytime");
		return ms == null ? "" : "上次看到" + ep + " "
				+ DateUtils.formatElapsedTime(Long.parseLong(ms) / 1000);
	}

	@Override
	public void onEvent(String requestKey, boolean success, String failmesg,
			Object[] sendMessages) {
		if (gone || sendMessages == null) {
			return;
		}
		try {
			JSONObject root = new JSONObject((String) sendMessages[0]);
			if (!success || !"success".equals(root.optString("result"))) {
				Toast.makeText(this, root.optString("reason", "获取详情失败"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject v = root.getJSONObject("videos");
			((TextView) findViewById(R.id.detail_title)).setText(v.optString("title"));
			((TextView) findViewById(R.id.detail_director)).setText("导演：" + v.optString("director"));
			((TextView) findViewById(R.id.detail_actor)).setText("主演：" + v.optString("actor"));
			((TextView) findViewById(R.id.detail_type)).setText("类型：" + v.optString("type"));
			// The cached poster belongs to the list tapped last, so the reply's wins.
			String poster = v.optString("poster",
					v.optString("thumbnail", CacheUtils.getStringData(this, "poster", "")));
			ImageLoadHelper.display(poster, (ImageView) findViewById(R.id.detail_poster),
					R.drawable.defaultimg);
			((TextView) findViewById(R.id.detail_synopsis)).setText(v.optString("synopsis"));
			((TextView) findViewById(R.id.detail_more)).setText(extra(v).trim());
			List<CommentBean> comments = new Gson().fromJson(v.optString("comments", "[]"),
					new TypeToken<List<CommentBean>>() {}.getType());
			((ListView) findViewById(R.id.detail_comments)).setAdapter(new ComentAdapter(comments, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
