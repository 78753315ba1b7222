/*
 * Lists the comments of the user named by the "user_id" extra. onCreate sends one GET through
 * HttpGetThread with the code REQUEST_SUCCESS, and the handler acts only on messages carrying that
 * code. The handler parses the reply into the shared list, refreshes the adapter and sets the
 * empty-state text. A tap writes the row's code, type and poster to the cache, then starts a
 * details screen, which reads those keys back.
 */
package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.MyCommentBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.widget.ImageLoadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user's comments (extra "user_id"; layouts comment_list, comment_mine_item).
 * GET /comment/get_user_comments?user_id= replies MyCommentBean
 * {"result","videos":[{"title","code","type","poster","thumbnail","update","comment"}]};
 * a tap opens the title's details.
 */
public class MyCommentActivity extends Activity {

	private static final int REQUEST_SUCCESS = 1;
	/**
	 * Shared by the adapter, the handler and the click listener, so a list position indexes the
	 * same row in all three.
	 */
	private List<MyCommentBean.CommVideo> list = new ArrayList<MyCommentBean.CommVideo>();
	private TextView emptyTv;
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a reused view still holds an earlier row's data, so every field
			// below must be set for each position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.comment_mine_item, parent, false);
			}
			MyCommentBean.CommVideo video = list.get(position);
			ImageLoadHelper.display(video.poster,
					(ImageView) convertView.findViewById(R.id.comment_mine_poster),
					R.drawable.defaultimg);
			((TextView) convertView.findViewById(R.id.comment_mine_title)).setText(video.title);
			((TextView) convertView.findViewById(R.id.comment_mine_text)).setText(video.comment);
			return convertView;
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any other message code is ignored, leaving the empty view as the layout set it.
			if (msg.what != REQUEST_SUCCESS) {
				return;
			}
			// A reply that fails to parse, or that lacks "success" or the videos array, adds
			// nothing but still falls through to the empty-state update below.
			try {
				MyCommentBean bean = new Gson().fromJson((String) msg.obj, MyCommentBean.class);
				if ("success".equals(bean.getResult()) && bean.getVideos() != null) {
					// Rows are appended to what the list already holds, not replacing it.
					list.addAll(bean.getVideos());
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after success and failure alike: an empty list, for example after a failed
			// parse, shows the text, while one comment or more hides it.
			emptyTv.setText("还没有评论");
			emptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		emptyTv = (TextView) findViewById(R.id.comment_mine_empty);
		ListView lv = (ListView) findViewById(R.id.comment_mine_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyCommentBean.CommVideo video = list.get(position);
				// The details screens read videotype, videoid and poster from the cache in
				// onCreate, so all three must be written before startActivity.
				CacheUtils.cacheStringData(MyCommentActivity.this, "videoid", video.code);
				CacheUtils.cacheStringData(MyCommentActivity.this, "videotype", video.type);
				CacheUtils.cacheStringData(MyCommentActivity.this, "poster", video.poster);
				// Only the type "tv" opens the series screen; every other type, null included,
				// opens the movie screen.
				startActivity(new Intent(MyCommentActivity.this, "tv".equals(video.type)
						? TvDetailActivity.class : VideoDetailActivity.class));
			}
		});
		String userId = getIntent().getStringExtra("user_id");
		// Without a user id no request is sent, and the sign-in prompt is all the screen shows.
		if (userId == null || "".equals(userId)) {
			emptyTv.setText("请先登录");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		// For the id "a b" this yields the base followed by "?user_id=a+b".
		String url = StringUtil.getInstance().getUrl(
				"http://p.api.example/comment/get_user_comments", params);
		new HttpGetThread(handler, url, this).RequestHttpClientGet(REQUEST_SUCCESS);
	}
}
