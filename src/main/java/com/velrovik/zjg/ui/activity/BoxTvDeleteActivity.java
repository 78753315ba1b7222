/*
 * Lists a video's episodes, fetched as JSON from the URL passed in the "tvname" extra, and lets
 * the user tick episodes in a grid. The ticked episodes are deleted through the Sardine client at
 * lanIP + "/webdav/" on a background thread. Network work runs off the main thread, and results
 * come back through mhandler: BOX_TITLE fills the grid, BOX_NO_VIDEO closes the screen and
 * DELETE_SUCCESS reports the delete. mDatas holds the episode strings and map holds a ticked flag
 * per grid position. The two must stay index-aligned, so removals rebuild map and re-insertions
 * extend it.
 */
package com.velrovik.zjg.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.velrovik.zjg.R;
import com.velrovik.zjg.utils.LanIP;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxTvDeleteActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "TvDownloadActivity1";
	public static final int DELETE_SUCCESS = 0;
	private Boolean click_state = false;
	private GridView gv;
	private TextView mBack;
	private TextView mBtnDown;
	private TextView mTitle;
	private List<String> mDatas;
	private TvDeleteAdapter mAdapter;
	private String tvname;
	/**
	 * Ticked state by grid position; it is a TreeMap so that initListData reads positions in
	 * ascending order.
	 */
	private Map<Integer, Boolean> map;
	private String lanIP;
	private Sardine sardine;
	private ProgressBar my_probar;
	private Header[] headers1;
	/**
	 * Response headers from the delete request, keyed by name; the handler reads the "Status"
	 * entry.
	 */
	private HashMap<String, String> map1 = new HashMap<String, String>();
	private ArrayList<String> mEpisodeList;
	private String boxtitle;
	protected static final int BOX_TITLE = 110;
	private String boxslogon;
	private String episode;
	protected static final int BOX_NO_VIDEO = 111;
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<Integer> stateList = new ArrayList<Integer>();
	/**
	 * Code of the last entry in the videos array, sent with every delete request.
	 */
	private String id;
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BOX_TITLE:
				String content = (String) msg.obj;
				JSONObject js;
				try {
					js = new JSONObject(content);
					// Each entry overwrites title, slogan and code, so those keep the last entry's
					// values while every episode is collected.
					JSONArray array = js.getJSONArray("videos");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						boxtitle = obj.optString("title");
						boxslogon = obj.optString("slogan");
						episode = obj.optString("episode");
						id = obj.optString("code");
						list.add(episode);
					}
					Collections.sort(list);
					// Episodes must be integer strings, and this second sort orders them
					// numerically. For example, ["10","2","1"] becomes ["1","10","2"] after the
					// first sort and ["1","2","10"] after this one. A non-numeric episode throws
					// NumberFormatException, which the JSONException catch does not handle.
					Collections.sort(list, new Comparator() {
						@SuppressLint("UseValueOf")
						@Override
						public int compare(Object lhs, Object rhs) {
							Integer e1 = new Integer((String) lhs);
							Integer e2 = new Integer((String) rhs);
							return e1.compareTo(e2);
						}
					});
					// This call is inside the try, so on a JSON error the progress bar stays
					// visible while the grid is still built from the episodes read so far.
					my_probar.setVisibility(View.INVISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mTitle.setText(boxtitle);
				initData(list);

				break;
			case BOX_NO_VIDEO:
				my_probar.setVisibility(View.INVISIBLE);
				Toast.makeText(BoxTvDeleteActivity.this, "没有任务", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case DELETE_SUCCESS:
				mAdapter.notifyDataSetChanged();
				my_probar.setVisibility(View.INVISIBLE);
				// Anything other than a "Success" Status header, including no header at all,
				// counts as failure.
				if ("Success".equals(map1.get("Status"))) {
					Toast.makeText(BoxTvDeleteActivity.this, "删除视频成功", Toast.LENGTH_SHORT).show();
				} else {
					// the box kept them: they show again, in episode order
					for (String e : ((String) msg.obj).split(";")) {
						map.put(mDatas.size(), false);
						mDatas.add(e);
					}
					// A numeric sort puts the episodes back in place, so ["1","3","4","2"] becomes
					// ["1","2","3","4"].
					Collections.sort(mDatas, new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
						}
					});
					mAdapter.notifyDataSetChanged();
					Toast.makeText(BoxTvDeleteActivity.this, "删除视频失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tv_delete);
		lanIP = LanIP.getWifiWay(this);
		sardine = SardineFactory.begin();
		Intent intent = getIntent();
		if (my_probar == null) {
			my_probar = (ProgressBar) findViewById(R.id.progressbar);
			my_probar.setVisibility(View.VISIBLE);
		}
		tvname = intent.getStringExtra("tvname");

		// Reads the whole response from the tvname URL byte by byte into a growable buffer. Any
		// exception, such as a malformed URL or no network, closes the screen through
		// BOX_NO_VIDEO.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL uri = new URL(tvname);
					URLConnection ucon = uri.openConnection();
					InputStream is = ucon.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					ByteArrayBuffer baf = new ByteArrayBuffer(1024);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					String content = EncodingUtils.getString(baf.toByteArray(),
							"UTF-8");
					Message msg = Message.obtain(mhandler, BOX_TITLE, content);
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(BOX_NO_VIDEO);
				}
			}
		}).start();
		// 添加数组
		stateList.add(20);
		stateList.add(6);
		stateList.add(7);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.item_tv_delete_title);
		mBtnDown = (TextView) findViewById(R.id.item_tv_delete);
		mBack = (TextView) findViewById(R.id.item_tv_delete_back);
		mBtnDown.setOnClickListener(this);
		mBack.setOnClickListener(this);
		gv = (GridView) findViewById(R.id.tv_delete_gridView);
	}

	@SuppressLint("UseSparseArrays")
	private void initData(ArrayList<String> episodes) {
		// An empty list posts BOX_NO_VIDEO, which finishes the activity, but the empty grid is
		// still set up first because the message is handled after this method returns.
		if (episodes.size() == 0) {
			mhandler.sendEmptyMessage(BOX_NO_VIDEO);
		}
		mDatas = new ArrayList<String>();
		map = new TreeMap<Integer, Boolean>();
		for (int i = 0; i < episodes.size(); i++) {
			mDatas.add(episodes.get(i).toString());
			map.put(i, false);
		}
		mAdapter = new TvDeleteAdapter(mDatas);
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the row's ticked flag and styles the tapped row directly: grey text and
				// a visible checkbox when ticked, black text and a hidden checkbox when not.
				click_state = map.get(position);
				TextView tv = (TextView) view
						.findViewById(R.id.item_tv_delete_tv);
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.item_tv_delete_checkbox);
				if (click_state == false) {
					tv.setTextColor(Color.GRAY);
					checkBox.setVisibility(view.VISIBLE);
					click_state = true;
				} else {
					tv.setTextColor(Color.BLACK);
					checkBox.setVisibility(view.GONE);
					click_state = false;
				}
				map.put(position, click_state);
			}
		});
	}

	class TvDeleteAdapter extends BaseAdapter {
		public TvDeleteAdapter(List<String> list) {
			// Assigns the activity's own list, so removals in onClick appear after
			// notifyDataSetChanged.
			mDatas = list;
		}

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
			// Inflates a fresh row with default styling on each call; only the click listener
			// applies tick styling.
			View view = View.inflate(BoxTvDeleteActivity.this,
					R.layout.item_tv_delete, null);
			TextView tv = (TextView) view.findViewById(R.id.item_tv_delete_tv);
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.item_tv_delete_checkbox);
			tv.setText(mDatas.get(position));
			return view;
		}
	}

	/**
	 * Collects ticked positions as strings in ascending order, because map is a TreeMap.
	 */
	private void initListData() {
		mEpisodeList = new ArrayList<String>();
		// 遍历map中的键
		Iterator<Map.Entry<Integer, Boolean>> entries = map.entrySet()
				.iterator();
		while (entries.hasNext()) {
			Map.Entry<Integer, Boolean> entry = entries.next();
			if (entry.getValue() == true) {
				Integer pos = entry.getKey();
				// 获取集标
				mEpisodeList.add(pos.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_tv_delete_back:
			finish();
			break;
		case R.id.item_tv_delete:
			initListData();
			StringBuffer sb = new StringBuffer();
			HashMap<Integer, String> mListmap = new HashMap<Integer, String>();
			if (mEpisodeList.size() > 0) {
				int k = 0;
				// Walks ticked positions from highest to lowest so that each removal leaves the
				// lower indices valid. With ["1","2","3","4"] and positions 1 and 3 ticked, index
				// 3 is removed first, then index 1, and sb becomes "4;2;".
				for (int i = mEpisodeList.size() - 1; i >= 0; i--) {
					if (i <= mDatas.size()) {
						k = Integer.parseInt(mEpisodeList.get(i));
						String code = mDatas.get(k);
						sb.append(code + ";");
						mDatas.remove(k);
					}
				}
				// the remaining episodes move up: none of them is ticked
				map.clear();
				for (int i = 0; i < mDatas.size(); i++) {
					map.put(i, false);
				}
				my_probar.setVisibility(View.VISIBLE);
				// The removed episodes have already left the grid; if the box reports failure,
				// DELETE_SUCCESS adds them back.
				new DeleteTvBoxThread(sb.toString(), id).start();
			}
			mEpisodeList.clear();
			mAdapter.notifyDataSetChanged();
			// Finishes as soon as no episodes remain, without waiting for the delete thread's
			// reply.
			if (mDatas.size() == 0) {
				finish();
			}
			break;
		}
	}

	class DeleteTvBoxThread extends Thread {
		String str;
		String id;

		public DeleteTvBoxThread(String str, String id) {
			this.str = str;
			this.id = id;
		}

		@Override
		public void run() {
			// With no LAN address, nothing is sent and no message is posted, so the progress bar
			// stays visible.
			boolean empty = TextUtils.isEmpty(lanIP);
			try {
				if (!empty) {
					headers1 = sardine.deleteTvBox(lanIP + "/webdav/", str, id);
					if (headers1 != null) {
						// Copies each returned header into map1 by name; a later header with the
						// same name replaces an earlier one.
						for (int i = 0; i < headers1.length; i++) {
							map1.put(headers1[i].getName(),
									headers1[i].getValue());
						}
					}
					Message.obtain(mhandler, DELETE_SUCCESS, str).sendToTarget();
				}
			} catch (IOException e) {
				// An IOException is reported through the same DELETE_SUCCESS message, marked as
				// failed, so the handler restores the episodes.
				map1.put("Status", "Failed");
				Message.obtain(mhandler, DELETE_SUCCESS, str).sendToTarget();
				e.printStackTrace();
			}
		}
	}

}
