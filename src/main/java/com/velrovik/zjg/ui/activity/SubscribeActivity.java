/*
 * Shows the device's subscriptions in a pull-to-refresh list and opens a detail screen for the
 * tapped entry. onCreate reads the box id from the launching intent and calls
 * ListSubscribeRecordInfo. That method builds a GET URL from the client id and box id and hands it
 * to HttpGetThread with REQUEST_SUCCESS as the message code. The reply reaches handler, which
 * parses it, rebuilds list and a new adapter, and sets the tap listener. Pulling down runs
 * GetDataTask, which waits one second and then sends the same request again.
 */
package com.velrovik.zjg.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.adapter.SubScribeAdapter;
import com.velrovik.zjg.bean.SubscribeBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends Activity implements View.OnClickListener{
	private ImageButton imgbtn_title_left,deleteBtn;
	/**
	 * adapter and list are replaced together on each successful reply, so the tap listener indexes
	 * the same list the adapter was built from.
	 */
	private PullToRefreshListView subscribeLv;SubScribeAdapter adapter;
	private ArrayList<SubscribeBean> list;
	/**
	 * The message code passed to HttpGetThread; handler acts only on this value and ignores any
	 * other.
	 */
	private static final int REQUEST_SUCCESS = 11111;
	private TextView tvtitle;
	/**
	 * Sent as cloudboxid with every request, so it has to be read from the intent before the first
	 * ListSubscribeRecordInfo call.
	 */
	private String boxid;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			case REQUEST_SUCCESS:
				String keyresult = (String) msg.obj;
				Log.d("keyresult===", keyresult);
				try {
					JSONObject object = new JSONObject(keyresult);
					// Any result other than "success" shows the server's reason text. A reply
					// missing result, list or a field throws JSONException, which is only printed,
					// so the previous list stays on screen.
					if(object.get("result").equals("success")){
						list = new ArrayList<SubscribeBean>();
						JSONArray array = object.getJSONArray("list");
						for(int i=0;i<array.length();i++){
							JSONObject obj= array.getJSONObject(i);
							SubscribeBean subscribebean = new SubscribeBean();
							subscribebean.title = obj.getString("title");
							subscribebean.code = obj.getString("code");
							subscribebean.type = obj.getString("type");
							// maxEpisode is read as an int; a non-numeric value throws and drops
							// the whole reply, not just that entry.
							subscribebean.maxepisode = obj.getInt("maxEpisode");
							subscribebean.image = obj.getString("thumbnail");
							list.add(subscribebean);
						}
						adapter = new SubScribeAdapter(list, SubscribeActivity.this);
						subscribeLv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						subscribeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(SubscribeActivity.this,TvDetailActivity.class);
								// The list view counts the pull-to-refresh header as row 0, so the
								// first entry arrives as position 1 and position-1 is its index in
								// list. The chosen code and type reach the detail screen through
								// cached strings, not intent extras.
								CacheUtils.cacheStringData(SubscribeActivity.this, "videoid",list.get(position-1).code);
								CacheUtils.cacheStringData(SubscribeActivity.this, "videotype",list.get(position-1).type);
								startActivity(intent);
							}
						});
					}else{
						Toast.makeText(SubscribeActivity.this, object.get("reason").toString(),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subscribe_list);
		imgbtn_title_left = (ImageButton) findViewById(R.id.imgbtn_title_left);
		deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		deleteBtn.setVisibility(View.INVISIBLE);
		subscribeLv = (PullToRefreshListView) findViewById(R.id.subscribeLv);
		subscribeLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Limits pulling to the top edge; onPullUpToRefresh is left empty.
				subscribeLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvtitle.setText("我的订阅");
		// Has to come before the request on the next line, which sends boxid.
		boxid = getIntent().getStringExtra("boxid");
		ListSubscribeRecordInfo(Uuid.id(SubscribeActivity.this));
		imgbtn_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * 获取订阅记录信息接口
	 */
	private void ListSubscribeRecordInfo(String clientid){
		String baseuri = "http://p.vendor.example/tv_subscribe_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id",clientid);
		params.put("cloudboxid", boxid);
		// StringUtil combines baseuri with the client_id and cloudboxid params into the request
		// URL.
		String url = StringUtil.getInstance().getUrl(baseuri, params);
		new HttpGetThread(handler, url, SubscribeActivity.this).RequestHttpClientGet(REQUEST_SUCCESS);
		
	}
	/**
	 * Adds a one-second delay before a refresh re-requests. onPostExecute runs on the main thread,
	 * so it may call ListSubscribeRecordInfo and stop the list's refresh indicator directly.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("msg", "GetDataTask:" + e.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ListSubscribeRecordInfo(Uuid.id(SubscribeActivity.this));
			//每次加载完数据后，要执行onRefreshComplete()
			subscribeLv.onRefreshComplete();
		}
	}


	
	
	/**
	 * No view in this class registers this listener, and every id falls through to the empty
	 * default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
