/*
 * Runs a search screen where each edit to the query box asks the server for keyword suggestions
 * and lists them. Tapping a suggestion saves it to the local history, sends a search request and
 * opens the video detail screen with the chosen code and type cached. All network replies arrive
 * on one Handler and are told apart by the request code, so the suggestion and hot-keyword paths
 * share that handler and the fields list, list1, code and type. Search history is kept in the
 * "network_url" preferences as one comma-joined string with the newest entry first, and a two-row
 * grid shows up to four entries. The screen switches between two states: either the suggestion
 * list and cancel button are visible, or the history/hot-keyword scroll area and top bar are.
 */
package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.adapter.GvTagAdapter;
import com.velrovik.zjg.adapter.HotSerachGvTagAdapter;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.DisplayUtil;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {
	private AutoCompleteTextView etSearch;
	private GvTagAdapter gvtagadapter;
	private HotSerachGvTagAdapter hotsearchadapter;
	private GridView historyGv, hotserachGv;
	/**
	 * Titles shown in the suggestion list, kept index-aligned with list1 so a tapped row position
	 * also selects its map in list1.
	 */
	private ArrayList<String> list = null;
	/**
	 * Backing list handed to gvtagadapter; it is cleared and refilled in place, so the adapter
	 * sees changes after notifyDataSetChanged.
	 */
	private ArrayList<String> historylist = null;
	/**
	 * Backing list for hotsearchadapter, refilled only when the server returns a non-empty
	 * hot_keys array.
	 */
	private ArrayList<String> hotserachlist = null;
	private TextView cancleBtn, qingchuBtn;
	private ListView searchLv;
	private RelativeLayout rl_top;
	private ImageButton imgbtn_title_left;
	private ImageView ivDeleteText;
	/**
	 * Request code passed to RequestHttpClientGet by keyRecomend and matched in the handler's
	 * switch.
	 */
	protected static final int KEY_REQUEST_SUCCESS = 100;
	// 热门搜索
	protected static final int HOT_SERACH = 1000;
	private TextView tvtitle;;
	private String title, clientid;
	private ScrollView sl;
	/**
	 * One map per suggested video with "title", "type" and "code", rebuilt on every suggestion
	 * reply.
	 */
	private ArrayList<HashMap<String, Object>> list1 = null;
	private HashMap<String, Object> map = null;
	private String code = null, type = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_main);
		initView();
		// Read once here and sent as client_id with every searchVideo request.
		clientid = Uuid.id(SearchActivity.this);
		// Fills searchLv from the "history" preference, split on commas; the suggestion handler
		// later replaces this adapter.
		initAutoComplete("history", searchLv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so hot keywords are fetched again when the user returns from a
		// detail screen.
		searchHot();// 当页面onResume的时候获取热门搜索
		// Registered on each resume and replaces the previous listener. Gaining focus switches to
		// the suggestion state but leaves cancelBtn as it is.
		etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchLv.setVisibility(View.VISIBLE);
					sl.setVisibility(View.GONE);
					rl_top.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Expects msg.what to be the request code given to RequestHttpClientGet and msg.obj to be the
	 * response text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KEY_REQUEST_SUCCESS:
				String keyresult = (String) msg.obj;
				JSONObject object;
				try {
					object = new JSONObject(keyresult);
					// The reply must have "result" equal to "success"; otherwise its "reason" is
					// shown in a toast. A missing key throws JSONException, which is only logged,
					// so the list stays unchanged.
					if (object.get("result").equals("success")) {
						// Both lists are replaced rather than cleared, so the click listener set
						// below always indexes the latest reply.
						list = new ArrayList<String>();
						list1 = new ArrayList<HashMap<String, Object>>();
						JSONArray array = object.getJSONArray("videos");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							map = new HashMap<String, Object>();
							// These fields are overwritten on each pass; after the loop they hold
							// the last video's values until a row is tapped.
							title = obj.getString("title");
							type = obj.getString("type");
							code = obj.getString("code");
							map.put("title", title);
							map.put("type", type);
							map.put("code", code);
							list1.add(map);
							list.add(title);
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								SearchActivity.this, R.layout.list_item1, list);
						searchLv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						searchLv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 传到具体的详情页面
								searchVideo(
										list1.get(position).get("title")
												.toString(), clientid);
								// setText fires the TextWatcher, which sends another suggestion
								// request for the chosen title.
								etSearch.setText(list1.get(position)
										.get("title").toString());
								// saveSearch reads the text from etSearch, so it must run after
								// setText.
								saveSearch("searchhistory", etSearch);
								code = list1.get(position).get("code")
										.toString();
								type = list1.get(position).get("type")
										.toString();
								Intent intent = new Intent(SearchActivity.this,
										VideoDetailActivity.class);
								// The detail screen gets the id and type from this cache, not from
								// intent extras.
								CacheUtils.cacheStringData(SearchActivity.this,
										"videoid", code);
								CacheUtils.cacheStringData(SearchActivity.this,
										"videotype", type);
								startActivity(intent);

							}
						});

					} else {
						Toast.makeText(SearchActivity.this,
								object.get("reason").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HOT_SERACH:
				String result = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.get("result").equals("success")) {
						JSONArray arr = obj.getJSONArray("hot_keys");
						// An empty array leaves the previous hot keywords and grid untouched.
						if (arr.length() > 0) {
							hotserachlist.clear();
							for (int i = 0; i < arr.length(); i++) {
								hotserachlist.add(arr.get(i).toString());
							}
							// The adapter is built once around hotserachlist; later replies change
							// that same list in place and only notify.
							if (hotsearchadapter == null) {
								hotsearchadapter = new HotSerachGvTagAdapter(
										SearchActivity.this, hotserachlist);
							} else {
								hotsearchadapter.notifyDataSetChanged();
							}
							hotserachGv.setAdapter(hotsearchadapter);
							// Sizes the grid for 5 rows: with 40 px items and a 40 px gap this
							// is 5*40 + 4*40 = 360 px.
							showThreeGridview(hotserachGv, 5);
						}

					} else {
						Toast.makeText(SearchActivity.this,
								obj.get("reason").toString(), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		};
	};

	private void initView() {
		etSearch = (AutoCompleteTextView) findViewById(R.id.etSearch);
		historyGv = (GridView) findViewById(R.id.historyGv);
		hotserachGv = (GridView) findViewById(R.id.hotserachGv);
		sl = (ScrollView) findViewById(R.id.sl);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		qingchuBtn = (TextView) findViewById(R.id.qingchu);
		cancleBtn = (TextView) findViewById(R.id.wantcancel);
		historylist = new ArrayList<String>();
		hotserachlist = new ArrayList<String>();
		// Must run before the clear-history button is used, because that handler calls
		// notifyDataSetChanged on the adapter created here.
		displaysearch("searchhistory", historyGv);
		// Autocomplete starts showing after one typed character.
		etSearch.setThreshold(1);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		imgbtn_title_left = (ImageButton) findViewById(R.id.imgbtn_title_left);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvtitle.setText("影片搜索");
		searchLv = (ListView) findViewById(R.id.searchLv);
		historyGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The text change also triggers a suggestion request through the TextWatcher.
				etSearch.setText(historylist.get(position).toString());
				searchLv.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.VISIBLE);
				sl.setVisibility(View.GONE);
				rl_top.setVisibility(View.GONE);
			}
		});
		hotserachGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				etSearch.setText(hotserachlist.get(position).toString());
				searchLv.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.VISIBLE);
				sl.setVisibility(View.GONE);
				rl_top.setVisibility(View.GONE);

			}
		});
		imgbtn_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivDeleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		qingchuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("network_url",
						MODE_PRIVATE);
				// Clears the stored history and empties the grid that shows it.
				sp.edit().putString("searchhistory", "").commit();
				// Clears the same list the grid's adapter holds, so the notify shows an empty grid
				// at once.
				historylist.clear();
				gvtagadapter.notifyDataSetChanged();
			}
		});
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
				searchLv.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				// Reloads history from preferences so searches saved since the last display appear
				// in the grid.
				displaysearch("searchhistory", historyGv);
				sl.setVisibility(View.VISIBLE);
				rl_top.setVisibility(View.VISIBLE);
			}
		});
		// 当点击输入框中的叉or搜索按钮时会如何
		etSearch.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isconsumption = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The rightmost 80 px count as the clear icon. For example, with a width of
					// 600 px, a release at x = 540 clears the text, but only if there is text to
					// clear.
					if ((int) event.getX() > v.getWidth() - 80
							&& (!TextUtils.isEmpty(etSearch.getText()))) {
						etSearch.setText("");
						int inputType = etSearch.getInputType();
						// The release event is passed to the field while its input type is
						// TYPE_NULL, and then the earlier type is restored.
						etSearch.setInputType(InputType.TYPE_NULL);
						etSearch.onTouchEvent(event);
						etSearch.setInputType(inputType);
						isconsumption = true;
					} else {
						if (searchLv.getVisibility() != View.VISIBLE) {
							searchLv.setVisibility(View.VISIBLE);
							cancleBtn.setVisibility(View.VISIBLE);
							sl.setVisibility(View.GONE);
							rl_top.setVisibility(View.GONE);

						}
					}
					break;
				}
				// Returning false outside the clear zone lets the field handle the touch normally,
				// for example moving the cursor.
				return isconsumption;

			}
		});
		// 文本框输入监听
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change, including programmatic setText and clearing to an empty string,
				// sends a suggestion request for the current text.
				keyRecomend(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					// 当没有内容的时候
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * @param girdview
	 * @param rownum
	 * @Description: 按条目高度和行数设置网格的高度
	 */
	public void showThreeGridview(GridView girdview, int rownum) {
		// Assumes a LinearLayout parent, a non-empty adapter and every row as tall as the first;
		// For example, 2 rows of 60 px with 20 dp at density 1.5 give 2*60 +
		// 30 = 150 px.
		LayoutParams hotp = (LayoutParams) girdview.getLayoutParams();
		// Only the first item is measured, and its height is taken as every row's height. Passing
		// 0 for both measure specs means UNSPECIFIED, so the item reports its natural size.
		View gvView = girdview.getAdapter().getView(0, null, girdview);
		gvView.measure(0, 0);
		int gvTotalHeight = gvView.getMeasuredHeight() * rownum;
		// Row gaps are 20 dp, converted to pixels for the screen density; with rownum rows there
		// are rownum - 1 gaps.
		hotp.height = gvTotalHeight
				+ (rownum - 1)
				* DisplayUtil.getInstance().dip2px(SearchActivity.this, 20);
		hotp.width = LayoutParams.MATCH_PARENT;
		girdview.setLayoutParams(hotp);
	}

	/**
	 * @Description:关键字提示接口
	 */
	private void keyRecomend(String key) {
		String baseuri = "http://api.example/keys_suggested";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		// The key is added to the base URL as a query parameter by StringUtil.getUrl.
		String geturl = StringUtil.getInstance().getUrl(baseuri, params);
		Log.d("geturl=====", geturl);
		HttpGetThread getThread = new HttpGetThread(handler, geturl,
				SearchActivity.this);
		getThread.RequestHttpClientGet(KEY_REQUEST_SUCCESS);

	}

	/**
	 * @param title
	 * @param clientid
	 * @Description: 根据视频标题和设备id 从网络请求相关的参数
	 */
	private void searchVideo(String title, String clientid) {
		String baseuri = "http://api.example/search_video";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("client_id", clientid);
		String geturl = StringUtil.getInstance().getUrl(baseuri, params);
		HttpGetThread getThread = new HttpGetThread(handler, geturl,
				SearchActivity.this);
		// Request code 111 matches no case in the handler, so the reply from this request is not
		// processed.
		getThread.RequestHttpClientGet(111);
	}

	/**
	 * @Description: 热门搜索
	 */
	private void searchHot() {
		String baseuri = "http://api.example/search_hot";
		HashMap<String, String> params = new HashMap<String, String>();
		// The hot-keyword URL has no query parameters.
		String geturl = StringUtil.getInstance().getUrl(baseuri, null);
		HttpGetThread getThread = new HttpGetThread(handler, geturl,
				SearchActivity.this);
		getThread.RequestHttpClientGet(HOT_SERACH);
	}

	/**
	 * 
	 * @Title: initAutoComplete
	 * @Description:加载数据列表
	 */
	private void initAutoComplete(String field, ListView auto) {
		SharedPreferences sp = getSharedPreferences("network_url",
				MODE_PRIVATE);
		// Reads the fixed "history" key whatever field is passed. An empty value splits into one
		// empty entry, so the list shows a single blank row.
		String history = sp.getString("history", "");
		String[] hisArrays = history.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.list_item1, hisArrays);
		// 设置默认展示数量
		if (hisArrays.length > 50) {
			String[] newArrays = new String[50];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			adapter = new ArrayAdapter<String>(this, R.layout.list_item1,
					newArrays);
		}
		auto.setAdapter(adapter);
		auto.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ListView view = (ListView) v;
				if (hasFocus) {
					// When the list gains focus, its context menu is shown.
					view.showContextMenu();
				}
			}
		});
	}

	/**
	 * 
	 * @Title: saveHistory
	 * @Description:更新数据列表
	 */
	private void saveHistory(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url",
				MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		// Skips saving when text + "," already occurs anywhere in the stored string. Because this
		// is a substring test, "ab" counts as present in "cab,". It always writes to the "history"
		// key.
		if (!longhistory.contains(text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString())
					.commit();
		}
	}

	/**
	 * 
	 * @Title: saveSearch
	 * @Description: 保存数据列表
	 */
	private void saveSearch(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url",
				MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
		StringBuilder sb = new StringBuilder(longhistory);
		// Always prepends, so repeats are kept. For example, "b,a," plus the text "c" becomes
		// "c,b,a,".
		sb.insert(0, text + ",");
		sp.edit().putString(field, sb.toString()).commit();
	}

	/**
	 * 
	 * @Title: displaysearch
	 * @Description:展示历史记录
	 */
	private void displaysearch(String field, GridView auto) {
		SharedPreferences sp = getSharedPreferences("network_url",
				MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		// split drops trailing empty strings, so "c,b,a," gives three entries.
		String[] hisArrays = longhistory.split(",");
		if (!longhistory.equals("")) {
			// Keeps the first four entries, which are the four newest, for example "e,d,c,b" out
			// of "e,d,c,b,a,".
			if (hisArrays.length > 4) {
				String[] newArrays = new String[4];
				System.arraycopy(hisArrays, 0, newArrays, 0, 4);
				if (historylist.size() > 0) {
					historylist.clear();
				}
				for (int i = 0; i < newArrays.length; i++) {
					historylist.add(newArrays[i]);
				}
				gvtagadapter = new GvTagAdapter(SearchActivity.this, historylist);
			} else {
				if (historylist.size() > 0) {
					historylist.clear();
				}
				for (int i = 0; i < hisArrays.length; i++) {
					historylist.add(hisArrays[i]);
				}
				gvtagadapter = new GvTagAdapter(SearchActivity.this, historylist);
			}
			auto.setAdapter(gvtagadapter);
			// Sizes the grid to two rows of tags.
			showThreeGridview(auto, 2);
		} else {
			if (historylist.size() > 0) {
				historylist.clear();
			}
			gvtagadapter = new GvTagAdapter(SearchActivity.this, historylist);
			// With no history, an empty adapter is set and the grid height is not recalculated.
			auto.setAdapter(gvtagadapter);
		}
	}

}
