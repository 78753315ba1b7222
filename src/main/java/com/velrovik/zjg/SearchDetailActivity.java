/*
 * Shows the search result for one video. On create it reads the cached "videoid", "videotype" and
 * "clientid" through CacheUtils and requests get_detail, and the handler turns the reply into a
 * one-item list. Tapping the item caches that item's code and type again and opens the detail
 * screen for its type.
 */
package com.velrovik.zjg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovik.zjg.adapter.SearchAdapter;
import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.velrovik.zjg.ui.activity.VideoDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchDetailActivity extends Activity {
	protected static final int REQUEST_SUCCESS = 0;
	private String videoid;
	private String videotype;
	private TextView tvtitle;
	private ImageButton imgbtn_title_left;
	private ImageButton deleteBtn;
	private String deviceid = null;
	ListView searchDetailLv;
	private String code;
	private String type;
	/**
	 * Replaced by a fresh list for each reply; the click listener reads this field at click time.
	 */
	List<VideoImageBean>searchlist = new ArrayList<VideoImageBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_detailinfo);
		// Both values default to "0" when nothing has been cached; callers write them before
		// starting this screen.
		videoid = CacheUtils.getStringData(SearchDetailActivity.this, "videoid","0");
		videotype = CacheUtils.getStringData(SearchDetailActivity.this, "videotype","0");
		searchDetailLv =(ListView) findViewById(R.id.searchDetailLv);
		// Sent as client_id in the detail request.
		deviceid = CacheUtils.getStringData(SearchDetailActivity.this, "clientid", "");
		imgbtn_title_left = (ImageButton) findViewById(R.id.imgbtn_title_left);
		deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		deleteBtn.setVisibility(View.GONE);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvtitle.setText("查询列表");
		imgbtn_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The request is sent last, after searchDetailLv exists, because the handler fills it.
		getVideoInfo();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
		      case REQUEST_SUCCESS:
				String videoDetail = (String) msg.obj;
				Log.d("videoDetail===",videoDetail);
				JSONObject obj;
				try {
					obj = new JSONObject(videoDetail);
					// The reply holds one "videos" object, not an array; a missing field throws,
					// and the catch below only prints the stack trace.
					obj = obj.getJSONObject("videos");
					VideoImageBean bean = new VideoImageBean();
					// The list is replaced before the fields are read, so a failure after this
					// point leaves it empty.
					searchlist = new ArrayList<VideoImageBean>();
					bean.videoTitle = obj.getString("title");
					bean.director =obj.getString("director");
					bean.actor = obj.getString("actor");
					bean.type = obj.getString("type");
					bean.id = obj.getString("code");
					bean.poster = obj.getString("thumbnail");
					searchlist.add(bean);
				} catch (Exception e) {
					e.printStackTrace();				
				}
				// The adapter is set even when parsing failed, so the list then shows no item.
				SearchAdapter adapter = new SearchAdapter(SearchDetailActivity.this, searchlist);
				searchDetailLv.setAdapter(adapter);
				//listview item点击事件
				searchDetailLv.setOnItemClickListener(new OnItemClickListener() {
			        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			        	// The id holds the reply's "code" value.
			        	code = searchlist.get(position).id.toString();
			        	type = searchlist.get(position).type.toString();
			        	Intent intent = null;
			        	// The type chooses the screen: "movie" opens VideoDetailActivity and "tv"
			        	// opens TvDetailActivity. Either way the id and type are passed through
			        	// CacheUtils.
			        	if(type.equals("movie")){
			        		intent = new Intent(SearchDetailActivity.this,VideoDetailActivity.class);
			        		CacheUtils.cacheStringData(SearchDetailActivity.this, "videoid", code);
			        		CacheUtils.cacheStringData(SearchDetailActivity.this, "videotype", type);
			        	}else if(type.equals("tv")){
			        		intent = new Intent(SearchDetailActivity.this,TvDetailActivity.class);
			        		CacheUtils.cacheStringData(SearchDetailActivity.this, "videoid", code);
			        		CacheUtils.cacheStringData(SearchDetailActivity.this, "videotype", type);
			        	}
			        	// Other types have no detail screen.
			        	if(intent != null){
			        		startActivity(intent);
			        	}
			        }
			    });
				break;
			}
		}
	};

	private void getVideoInfo(){
		String baseuri = "http://p.video.example/get_detail";
		HashMap<String, String> requestVideo = new HashMap<String, String>();
		requestVideo.put("type", videotype);
		requestVideo.put("code", videoid);
		requestVideo.put("client_id",deviceid);
		String geturl = StringUtil.getInstance().getUrl(baseuri, requestVideo);
		HttpGetThread httpget = new HttpGetThread(handler,geturl,this);
		// REQUEST_SUCCESS is 0, the handler's only case.
		httpget.RequestHttpClientGet(REQUEST_SUCCESS);
	}
}
