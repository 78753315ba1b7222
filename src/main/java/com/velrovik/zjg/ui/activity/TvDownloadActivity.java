/*
 * Lets a signed-in user tick episodes of one series in a grid and order them downloaded to a box.
 * onCreate registers two events and asks TvDownLoadLogic for each episode's state; the
 * request_state_success reply fills stateList and builds the grid through initData. The download
 * button asks BoxVideoThread which ticked episodes the box already has. The VIDEO_EXIT_SUCCESS
 * message removes those in getDownInfo, which orders the rest. The suggest_download_success reply
 * then notifies the box, and its REQUEST_SUCCESS message records each ordered episode in
 * Constants.mapTask.
 */
package com.velrovik.zjg.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.velrovik.zjg.R;
import com.velrovik.zjg.logic.BoxVideoThread;
import com.velrovik.zjg.logic.LocalCmdConst;
import com.velrovik.zjg.logic.TvDownLoadLogic;
import com.velrovik.zjg.mgr.IUiObserver;
import com.velrovik.zjg.mgr.UiObserverManager;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.Uuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视剧视频下载页面
 * 
 */
public class TvDownloadActivity extends Activity implements View.OnClickListener, IUiObserver, LocalCmdConst {
	protected static final String TAG = "TvDownloadActivity1";
	private TextView mTitle, mBtnDown, mBack;
	private List<String> mDatas;
	private GridView gv;
	private TvDownloadAdapter mAdapter;
	/**
	 * Maps each 0-based grid position to whether that episode is ticked. initData stores false for
	 * every position, so getView and initListData can unbox the value directly.
	 */
	private Map<Integer, Boolean> map;
	private String TvName,videoid,videotype,userid,client_id,boxid;
	/**
	 * Temporary value for the tap being handled; the lasting state is kept in map.
	 */
	private Boolean click_state =false;
	/**
	 * Ticked episode numbers as 1-based strings. It stays null until the download button is
	 * pressed, and onDestroy relies on that.
	 */
	private ArrayList<String> mEpisodeList;
	private static final int VIDEO_EXIT_SUCCESS = 1;
	protected static final int REQUEST_SUCCESS = 0;
	/**
	 * Grows with each state reply; it is created once and is not cleared here.
	 */
	private ArrayList<Integer> stateList = new ArrayList<Integer>();
	/**
	 * Maps each 1-based episode number to the state value the server returned for it.
	 */
	private HashMap<Integer, Integer> stateMap;
	private ProgressBar progress;
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				Toast.makeText(TvDownloadActivity.this, "下载到盒子中...", Toast.LENGTH_SHORT).show();
				for (String ep : mEpisodeList) {
					// Each key joins the series title and episode, e.g. title X and episode 3 give
					// X-3, and maps it to the current time in milliseconds.
					Constants.mapTask.put(TvName+"-"+ep, System.currentTimeMillis());
				}
				break;
			case VIDEO_EXIT_SUCCESS:
				// The series code the box reply refers to; the box's video list itself is read
				// from the cached boxtv_download_result string.
				String code = (String) msg.obj;
				String boxtv_download_result = CacheUtils.getStringData(TvDownloadActivity.this, "boxtv_download_result", "");
				try {
					JSONObject jsb = new JSONObject(boxtv_download_result);
					JSONArray array = jsb.getJSONArray("videos");
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String tvCode =obj.optString("Code");
						// Only entries with this code count; their episodes are the ones the box
						// already holds.
						if (code.equals(tvCode)) {
							String episode = obj.optString("Episode");
							list.add(episode);
						}
						obj.optString("Status");
						obj.optString("Name");
					}
					// If the cached string is empty or not JSON, the exception is printed and no
					// order is sent.
					getDownInfo(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tv_download);
		// Registered before any request, so the replies to getTvStatus and DownInfo reach onEvent.
		UiObserverManager.getInstance().registerEvent(monitorEvents(),TvDownloadActivity.this);
		Intent intent = getIntent();
		TvName = intent.getStringExtra("Tv_play_Title");
		videotype = intent.getStringExtra("type");
		videoid = intent.getStringExtra("code");
		client_id = Uuid.id(TvDownloadActivity.this);
		boxid = intent.getStringExtra("cloudboxid");
		progress = (ProgressBar) findViewById(R.id.progressbar);
		progress.setVisibility(View.VISIBLE);
		// the signed-in user's id; without a sign-in the login screen opens
		userid = CacheUtils.getStringData(TvDownloadActivity.this, "user_id", null);
		if(userid!=null){
			initView();// 初始化控件
			getTvStatus();// 获取该电视剧各集的状态
		}else{
			Intent loginIntent = new Intent(TvDownloadActivity.this, LoginActivity.class);
			Toast.makeText(TvDownloadActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(loginIntent);
			userid = CacheUtils.getStringData(TvDownloadActivity.this, "user_id", null);
		}
	}
	private void initView() {
		mTitle = (TextView) findViewById(R.id.item_tv_download_title);
		mBtnDown = (TextView) findViewById(R.id.item_tv_download_down);
		mBack = (TextView) findViewById(R.id.item_tv_download_back);
		gv = (GridView) findViewById(R.id.tv_downlod_gridView);
	}
	/**
	 * 初始化数据
	 */
	private void initData(ArrayList<Integer> stateList) {
		// 集数显示
		mDatas = new ArrayList<String>();
		map=new HashMap<Integer, Boolean>();
		stateMap = new HashMap<Integer, Integer>();
		// Episode i (1-based) sits at grid position i-1. With three states, the labels run 1集 to
		// 3集, map gets keys 0 to 2 and stateMap gets keys 1 to 3.
		for(int i = 1;i<=stateList.size();i++){
			mDatas.add(" "+i+"集");
			int pos = i-1;
			map.put(pos,false);
			stateMap.put(i, stateList.get(pos));
		}
		mTitle.setText(TvName);
		mBtnDown.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAdapter = new TvDownloadAdapter();
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position + 1;
				// A tap flips the ticked flag and updates this row's text color and checkbox at
				// once, without redrawing the grid.
				click_state=map.get(position);
				TextView tv = (TextView) view.findViewById(R.id.item_tv_download_tv);
				CheckBox checkBox =(CheckBox) view.findViewById(R.id.item_tv_download_checkbox);
				Integer integer = stateMap.get(pos);
				if(click_state==false){
					tv.setTextColor(Color.GRAY);
					checkBox.setVisibility(View.VISIBLE);
					click_state=true;
				}else {
					tv.setTextColor(Color.BLACK);
					checkBox.setVisibility(View.GONE);
					click_state=false;
				}
				map.put(position, click_state);
			}
		});
	}
	private void initListData() {
		mEpisodeList = new ArrayList<String>();
		// Walks the map in its own iteration order, so mEpisodeList does not follow tap order; a
		// ticked key 4 adds "5".
		Iterator<Map.Entry<Integer, Boolean>> entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<Integer, Boolean> entry = entries.next();
			if (entry.getValue()) {
				Integer pos = entry.getKey() + 1;
				mEpisodeList.add(pos.toString());
			}
		}
	}
	class TvDownloadAdapter extends BaseAdapter {
		private boolean isChecked =false;
		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}
		@Override
		public Object getItem(int position) {
			return mDatas == null ? 0 : mDatas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int pos = position +1;
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(TvDownloadActivity.this, R.layout.item_tv_download, null);
			TextView tv = (TextView) view.findViewById(R.id.item_tv_download_tv);
			final CheckBox checkBox =(CheckBox) view.findViewById(R.id.item_tv_download_checkbox);
			tv.setText(mDatas.get(position));
			// a ticked episode stays ticked when the grid draws it again
			if (map.get(position)) {
				tv.setTextColor(Color.GRAY);
				checkBox.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(Color.BLACK);
			}
			return view;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_tv_download_down:
			// The screen closes right after the box query is sent; the remaining steps run in
			// mHandler and onEvent after the activity has finished.
			getBoxInfoReBack();
			finish();
			break;
		case R.id.item_tv_download_back:
			finish();
			break;
		}
	}
	/**
	 * 获取该电视剧各集的状态
	 */
	private void getTvStatus() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", videoid);
		params.put("cloudboxid", boxid);
		Uuid u = new Uuid();
		params.put("client_id", u.id(TvDownloadActivity.this));
		TvDownLoadLogic.getInstance().getTvStatus("request_state_success", TvDownloadActivity.this, params);
	}
	/**
	 * 获取盒子下载视频信息后返回确认下载功能
	 */
	private void getBoxInfoReBack() {
		initListData();
		StringBuffer buffer = new StringBuffer();
		// Worked example: episodes 2 and 5 ticked give 2;5; with a trailing separator.
		for (String str : mEpisodeList) {
			buffer.append(str + ";");
		}
		String ep = buffer.toString();
		BoxVideoThread boxVideoThread = new BoxVideoThread(mHandler,TvDownloadActivity.this);
		boxVideoThread.requestTvVideoDownExit(VIDEO_EXIT_SUCCESS, videoid, ep);
	}
	/**
	 * 点击下载按钮下载任务信息
	 * @param list
	 */
	private void getDownInfo(List<String> list) {
		// Rebuilds mEpisodeList from map, then drops the episodes the box reported. remove matches
		// by string, so the box values must look like "5".
		initListData();
		for (String str : list) {
			mEpisodeList.remove(str);
		}
		// List.toString gives e.g. [2, 5], and removing spaces sends [2,5]. An empty list gives
		// [], which means nothing is left to order.
		String ep = mEpisodeList.toString().replaceAll(" ", "");
		if (!ep.equals("[]")) {
			JSONObject param = new JSONObject();
			try {
				param.put("type", videotype);
				param.put("cloudboxid",boxid);
				param.put("user_id",userid);
				param.put("episode", ep);
				// client_id here is the JPush registration id, while getTvStatus sends the Uuid
				// id.
				param.put("client_id", JPushInterface.getRegistrationID(this));
				param.put("code", videoid);
				TvDownLoadLogic.getInstance().DownInfo("suggest_download_success",TvDownloadActivity.this, param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Toast.makeText(TvDownloadActivity.this, "该任务已存在", Toast.LENGTH_SHORT).show();
			UiObserverManager.getInstance().unregisterEvent(monitorEvents(), TvDownloadActivity.this);
		}
	}
	/**
	 * register and unregister both use this array, so every event handled in onEvent has to appear
	 * here.
	 */
	public String[] monitorEvents() {
		return new String[] { "suggest_download_success","request_state_success"};
	}
	
	@Override
	public void onEvent(String event, boolean ret, String errInfo, Object[] data) {
		// A failed event or one without data is ignored, and the listener stays registered.
		if (event.equals("suggest_download_success") && ret && data != null) {
			String results = (String) data[0];
			try {
				JSONObject root = new JSONObject(results);
				if (root.get("result").equals("success")) {
					// Only a success reply notifies the box; its REQUEST_SUCCESS message then
					// records the tasks in mHandler.
					new BoxVideoThread(mHandler,TvDownloadActivity.this).notifyBoxThread(REQUEST_SUCCESS);
				}else{
					Toast.makeText(TvDownloadActivity.this, root.get("reason").toString(), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// the order's reply is the last one this screen waits for
			UiObserverManager.getInstance().unregisterEvent(monitorEvents(), TvDownloadActivity.this);
		}
		if (event.equals("request_state_success") && ret && data != null) {
			String results = (String) data[0];
			try {
				JSONObject root = new JSONObject(results);
				if (root.getString("result").equals("success")) {
					JSONArray array = root.getJSONArray("tvlist");
					for(int i = 0;i<array.length();i++){
						// Each entry is one episode's state, in episode order, and the array
						// length sets how many episodes the grid shows.
						stateList.add(array.getInt(i));
					}
					initData(stateList);
				}else{
					Toast.makeText(TvDownloadActivity.this, root.get("reason").toString(), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The progress bar hides after any state reply that carried data, whether it succeeded
			// or not.
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After a download click the replies come once the screen is gone: they let go of it then.
		if (mEpisodeList == null) {
			UiObserverManager.getInstance().unregisterEvent(monitorEvents(), TvDownloadActivity.this);
		}
	}
}
