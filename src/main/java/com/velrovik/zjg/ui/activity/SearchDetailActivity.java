/*
 * Lists videos that match the keyword passed in the launching intent's "key" extra. onCreate
 * requests the suggestion endpoint, and the handler turns the returned "videos" array into
 * VideoImageBean rows for SearchAdapter. Tapping a row caches that video's code and type and opens
 * the movie or TV detail screen. The row listener reads searchlist, which the handler replaces
 * with each reply.
 */
package com.velrovik.zjg.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.adapter.SearchAdapter;
import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDetailActivity extends Activity {
	private ImageButton imgbtn_title_left;
	private ImageButton deleteBtn;
	/**
	 * Passed to RequestHttpClientGet and matched in the handler, so both must use the same value.
	 */
	protected static final int REQUEST_SUCCESS = 0;
	ListView searchDetailLv;
	List<VideoImageBean> searchlist;
	private TextView tvtitle;
	private String videoid, videotype, code, type, key;
	private String deviceid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_detailinfo);
		videoid = CacheUtils.getStringData(SearchDetailActivity.this,
				"videoid", "0");
		videotype = CacheUtils.getStringData(SearchDetailActivity.this,
				"videotype", "0");
		searchDetailLv = (ListView) findViewById(R.id.searchDetailLv);
		// 获取主页面的deviceID
		deviceid = CacheUtils.getStringData(SearchDetailActivity.this,
				"clientid", "");
		imgbtn_title_left = (ImageButton) findViewById(R.id.imgbtn_title_left);
		deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		deleteBtn.setVisibility(View.GONE);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvtitle.setText("查询列表");
		key = getIntent().getStringExtra("key");
		// With a missing or empty key, no request is sent and the list stays without an adapter.
		if (!TextUtils.isEmpty(key)) {
			keyRecomend(key);
		}
		imgbtn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * @Description:关键字提示接口
	 */
	private void keyRecomend(String key) {
		String baseuri = "http://api.example/keys_suggested";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		String geturl = StringUtil.getInstance().getUrl(baseuri, params);
		HttpGetThread getThread = new HttpGetThread(handler, geturl,
				SearchDetailActivity.this);
		getThread.RequestHttpClientGet(REQUEST_SUCCESS);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				String videoDetail = (String) msg.obj;
				try {
					// The "result" field is not checked here; a reply without a "videos" array
					// throws, and the exception is caught below.
					JSONArray array = new JSONObject(videoDetail).getJSONArray("videos");
					// Assigned only after the array is read. If parsing fails, the adapter is
					// still built from whatever searchlist then holds: the items added before the
					// failure, or the earlier value when the array could not be read.
					searchlist = new ArrayList<VideoImageBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						VideoImageBean bean = new VideoImageBean();
						bean.videoTitle = obj.getString("title");
						bean.director = obj.getString("director");
						bean.actor = obj.getString("actor");
						bean.type = obj.getString("type");
						// The bean's id holds the video's "code" value, which the row listener
						// caches as "videoid".
						bean.id = obj.getString("code");
						bean.poster = obj.getString("poster");
						searchlist.add(bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				SearchAdapter searchadapter = new SearchAdapter(
						SearchDetailActivity.this, searchlist);
				searchDetailLv.setAdapter(searchadapter);
				searchDetailLv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						code = searchlist.get(position).id.toString();
						type = searchlist.get(position).type.toString();
						Intent intent = null;
						// "movie" opens VideoDetailActivity and "tv" opens TvDetailActivity; both
						// cache the same videoid and videotype keys read by the detail screens.
						if (type.equals("movie")) {
							intent = new Intent(SearchDetailActivity.this,
									VideoDetailActivity.class);
							CacheUtils.cacheStringData(
									SearchDetailActivity.this, "videoid", code);
							CacheUtils.cacheStringData(
									SearchDetailActivity.this, "videotype",
									type);
						} else if (type.equals("tv")) {
							intent = new Intent(SearchDetailActivity.this,
									TvDetailActivity.class);
							CacheUtils.cacheStringData(
									SearchDetailActivity.this, "videoid", code);
							CacheUtils.cacheStringData(
									SearchDetailActivity.this, "videotype",
									type);
						}
						// 其他类型没有对应的详情页
						if (intent != null) {
							// Any other type leaves intent null, so tapping that row does nothing.
							startActivity(intent);
						}
					}
				});

				break;
			}
		}
	};
}
