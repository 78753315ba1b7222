/*
 * Shows a TV series' episodes in a grid so the user can tick the ones to download to a cloud box.
 * onCreate reads the series title, type, code and box id from the launching Intent; if a user id
 * is cached, it builds the empty grid and asks TvDownLoadLogic for per-episode states. That reply
 * reaches onEvent, which fills stateList and rebuilds the grid through initData. The download
 * button gathers ticked episodes with initListData, sends them in getDownInfo and closes the
 * screen. Its reply starts NotifyTvThread, which sends a WebDAV request to the box's LAN address
 * and hands the response headers to mHandler.
 */
package com.velrovik.zjg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.velrovik.zjg.logic.LocalCmdConst;
import com.velrovik.zjg.logic.TvDownLoadLogic;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.zjg.mgr.IUiObserver;
import com.velrovik.zjg.mgr.UiObserverManager;
import com.velrovik.zjg.ui.activity.LoginActivity;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 剧集显示在GridView中，显示对应的集数，已下载的集数不显示选择框,
 */
public class TvDownloadActivity extends Activity implements View.OnClickListener,IUiObserver,LocalCmdConst{
	protected static final String TAG = "TvDownloadActivity1";
	private List<String> mDatas;
	private TextView mTitle,mBtnDown,mBack;
	private GridView gv;
	private String TvName;
	private ArrayList<String> mEpisodeList;
	private TvDownloadAdapter mAdapter;
	/**
	 * Zero-based grid position to tick state; created in initData, so it stays null until the
	 * status reply arrives, and is shared by both click listeners, the adapter and initListData.
	 */
	private Map<Integer, Boolean> map ;
	/**
	 * One-based episode number to the state the server sent for it; 0 marks an episode that can be
	 * ticked, any other value keeps it unselectable.
	 */
	private HashMap<Integer,Integer> stateMap ;
	/**
	 * Scratch holder for the tapped item's tick state while a click is handled; the lasting value
	 * is written back into map.
	 */
	private Boolean click_state = false;
	private String videotype;
	private String videoid;
	private String boxid;
	private String userid;
	private ProgressBar progress;
	/**
	 * Receives each tvlist integer from the status reply, in server order, before initData turns
	 * it into labels.
	 */
	private ArrayList<Integer> stateList = new ArrayList<Integer>();

	private Sardine sardine;
	private String lanIP;
	protected static final int REQUEST_SUCCESS = 0;
	private  Header[] headers1;
	/**
	 * Runs on the main thread after NotifyTvThread has copied the reply headers into map1, and
	 * reads their "Status" value.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case REQUEST_SUCCESS:
				String status = map1.get("Status");
				if ("Success".equals(status)) {

				}

				break;

			default:
				break;
			}
		}
	};
	private String client_id;
	/**
	 * Header name to value from the box's notify reply, written on the worker thread before the
	 * handler message is sent.
	 */
	private HashMap<String, String> map1 = new HashMap<String, String>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tv_download);
		// 注册事件
		UiObserverManager.getInstance().registerEvent(monitorEvents(), this);
		
		Intent intent = getIntent();
		TvName = intent.getStringExtra("Tv_play_Title");
		videotype = intent.getStringExtra("type");
		videoid = intent.getStringExtra("code");
		client_id = Uuid.id(this);
		boxid = intent.getStringExtra("cloudboxid");
		progress = (ProgressBar) findViewById(R.id.progressbar);
		progress.setVisibility(View.VISIBLE);

		// the signed-in user's id; without a sign-in the login screen opens
		userid = CacheUtils.getStringData(this, "user_id", null);
		if (userid != null) {
			Log.d("Tv_play_Title", "接受到的数据---" + TvName + " type=" + videotype
					+ " videoid=" + videoid + " cloudboxid =" + boxid+" userid="+userid);
			initView();
			// Runs after initView because the reply is handled by initData, which uses mTitle,
			// mBtnDown, mBack and gv.
			getTvStatus();
		}else{
			Intent in = new Intent(this, LoginActivity.class);
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(in);
			userid = CacheUtils.getStringData(this, "user_id", null);
		}


	}
	/**
	 * 开屏后数据为空前的默认界面
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.item_tv_download_title);
		mBtnDown = (TextView) findViewById(R.id.item_tv_download_down);
		mBack = (TextView) findViewById(R.id.item_tv_download_back);
		gv = (GridView) findViewById(R.id.tv_downlod_gridView);
		mAdapter = new TvDownloadAdapter();
		gv.setAdapter(mAdapter);
		// With mDatas still null the adapter reports no items, so this listener cannot fire before
		// initData replaces it together with the adapter.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
				int pos = index + 1;
				click_state = map.get(index);
				TextView tv = (TextView) view.findViewById(R.id.item_tv_download_tv);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_tv_download_checkbox);
				if(!click_state){
					tv.setTextColor(Color.GRAY);
					checkBox.setVisibility(View.VISIBLE);
					Toast.makeText(TvDownloadActivity.this, "选中第"+pos+"集", Toast.LENGTH_SHORT).show();
					click_state = true;
				}else{
					tv.setTextColor(Color.BLACK);
					checkBox.setVisibility(View.GONE);
					click_state = false;
				}
				map.put(index, click_state);
			}
		});
	}

	/**
	 * Builds one label, one false tick and one state per server entry; for stateList [0,1,0] it
	 * yields labels for episodes 1 to 3, map {0:false,1:false,2:false} and stateMap {1:0,2:1,3:0}.
	 */
	private void initData(final ArrayList<Integer> stateList) {
		mDatas = new ArrayList<String>();
		map = new HashMap<Integer,Boolean>();
		stateMap = new HashMap<Integer,Integer>();
		for(int i = 1;i<=stateList.size();i++){
			mDatas.add(" "+i+"集");
			map.put(i-1, false);
			stateMap.put(i, stateList.get(i-1));
		}
		Log.d("stataMap", TvName+"----"+stateMap.toString()+"----长度"+stateMap.size());
		mTitle.setText(TvName);
		mBtnDown.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// A new adapter makes the grid read getCount again now that mDatas is filled.
		mAdapter = new TvDownloadAdapter();
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
				int pos = index + 1;
				click_state = map.get(index);
				TextView tv = (TextView) view.findViewById(R.id.item_tv_download_tv);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_tv_download_checkbox);
				// A tapped item whose state is not 0 keeps its tick unchanged, so map.put below
				// writes back the same value.
				Integer tv_state = stateMap.get(pos);
				if(tv_state == 0){
					if(!click_state){
						tv.setTextColor(Color.GRAY);
						checkBox.setVisibility(View.VISIBLE);
						click_state = true;
					}else{
						tv.setTextColor(Color.BLACK);
						checkBox.setVisibility(View.GONE);
						click_state = false;
					}
				}
				map.put(index, click_state);
			}
		});
	}
	/**
	 * Turns each ticked position into its one-based episode number as a string; map
	 * {0:true,1:false,2:true} gives ["1","3"], in the order the HashMap iterates.
	 */
	private void initListData() {//整理出所选择的集数
		mEpisodeList = new ArrayList<String>();
		Iterator<Map.Entry<Integer, Boolean>> entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<Integer, Boolean> entry = entries.next();
			if(entry.getValue()){
				Integer pos = entry.getKey()+1;
				mEpisodeList.add(pos.toString());
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_tv_download_back:
			finish();
			break;
		case R.id.item_tv_download_down:
			// The request goes out before finish; onDestroy keeps the event registration once
			// mEpisodeList is set, so onEvent still gets the reply.
			getDownInfo();
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 通过网络获取下载的剧集的状态，0为可以下载
	 */
	private void getTvStatus() {
		// This local map holds only request parameters and hides the tick-state field of the same
		// name.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("code",videoid);
		map.put("cloudboxid", boxid);
		Uuid uuid=new Uuid();
		map.put("client_id", uuid.id(this));
		TvDownLoadLogic.getInstance().getTvStatus(REQUEST_STATE_SUCCESS, this, map);
	}
	/**
	 * 提交所选剧集的下载请求
	 */
	private void getDownInfo() {
		initListData();
		// List.toString gives "[1, 3]" and removing spaces sends "[1,3]"; with nothing ticked it
		// sends "[]".
		String ep = mEpisodeList.toString().replaceAll(" ","");
		Log.d("stataMap",ep+"----"+mEpisodeList.toString()+"----mEpisodeList长度"+mEpisodeList.size());
		JSONObject param = new JSONObject();
		try {
			param.put("type", videotype);
			param.put("cloudboxid", boxid);
			param.put("user_id", userid);
			param.put("episode", ep);
			// This request sends the push registration id as client_id, while getTvStatus sends
			// the Uuid id.
			param.put("client_id", JPushInterface.getRegistrationID(this));
			param.put("code",videoid );
			TvDownLoadLogic.getInstance().DownInfo(SUGGEST_DOWNLOAD_SUCCESS, this, param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The same two names are used to register in onCreate and to unregister in onEvent and
	 * onDestroy.
	 */
	public String[] monitorEvents() {//监听事件
		return new String[]{"suggest_download_success","request_state_success"};
	}

	@Override
	public void onEvent(String event, boolean ret, String errInfo, Object[] data) {
		// Handles the download order's reply: "success" resolves the LAN address, creates the
		// Sardine client and notifies the box; any other result shows the server's reason.
		if (event.equals("suggest_download_success") && ret && data != null) {
			String results = (String) data[0];
			Log.d("downresult===", results);
			try {
				JSONObject o = new JSONObject(results);
				Object object = o.get("result");
				if(object.equals("success")){
					Toast.makeText(this, "下载到盒子中...", Toast.LENGTH_SHORT).show();
					// lanIP and sardine are set before the thread starts, since run reads both.
					lanIP = LanIP.getWifiWay(this);
					sardine = SardineFactory.begin();
					new NotifyTvThread().start();
				}else{
					Toast.makeText(this, o.get("reason").toString(), Toast.LENGTH_SHORT).show();	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// the order's reply is the last one this screen waits for
			UiObserverManager.getInstance().unregisterEvent(monitorEvents(), this);

		}
		// Handles the episode status reply; on "success" every tvlist value is appended and the
		// grid rebuilt, otherwise the reason is shown.
		if(event.equals("request_state_success") && ret && data != null) {
			String results = (String) data[0];
			Log.d("TVresult===", results);
			JSONObject root;
			try {
				root = new JSONObject(results);
				Object object = root.getString("result");
				if(object.equals("success")){
					JSONArray array = root.getJSONArray("tvlist");
					for(int i =0;i<array.length();i++){
						stateList.add(array.getInt(i));
					}
					Log.d("stataMap", stateList.toString()+" size="+stateList.size());
					initData(stateList);
				}else{
					Toast.makeText(this, root.get("reason").toString(), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hidden on success, on a failure result and after a JSON error alike, since it sits
			// outside the try.
			progress.setVisibility(View.GONE);

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After a download click the order's reply comes once the screen is gone: it lets go then.
		if (mEpisodeList == null) {
			UiObserverManager.getInstance().unregisterEvent(monitorEvents(), this);
		}
	}
	/**
	 * 根据局域网IP对云盒发送消息
	 *
	 */
	class NotifyTvThread extends Thread{
		@Override
		public void run() {
			// Skipped when no LAN address was found; an IOException also ends the thread without
			// messaging the handler.
			if (lanIP !=null && !"".equals(lanIP)) {
				try {
					headers1 = sardine.NotifyTvReq(lanIP+"/webdav/");
					if(headers1 != null && headers1.length > 0){
						for (int i = 0; i < headers1.length; i++) {
							map1.put(headers1[i].getName(),headers1[i].getValue());
						}
					}
					// Sent even when no headers came back, so the handler may find map1 without a
					// "Status" entry.
					mHandler.sendEmptyMessage(REQUEST_SUCCESS);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	class TvDownloadAdapter extends BaseAdapter{
		private boolean isChecked = false;
		@Override
		public int getCount() {
			// Zero until initData fills mDatas, which keeps the grid empty before the status
			// reply.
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
		public View getView(int index, View arg1, ViewGroup arg2) {
			final int pos = index + 1;
			// Each call inflates a fresh row, so its look comes only from map and stateMap as set
			// below.
			View view = View.inflate(TvDownloadActivity.this, R.layout.item_tv_download, null);
			TextView tv = (TextView) view.findViewById(R.id.item_tv_download_tv);
			CheckBox cb = (CheckBox) view.findViewById(R.id.item_tv_download_checkbox);
			tv.setText(mDatas.get(index));
			if(stateMap !=null){
				Integer tv_state = stateMap.get(pos);
				if(tv_state !=null){
					// Selectable episodes show grey with a visible checkbox when ticked and black
					// otherwise. Any other state is drawn grey with the checkbox hidden.
					if(tv_state == 0){
						// a ticked episode stays ticked when the grid draws it again
						if(map.get(index)){
							tv.setTextColor(Color.GRAY);
							cb.setVisibility(View.VISIBLE);
						}else{
							tv.setTextColor(Color.BLACK);
						}
					}else{
						tv.setTextColor(Color.GRAY);
						cb.setVisibility(View.GONE);
					}

				}
			}
			return view;
		}

	}
}
