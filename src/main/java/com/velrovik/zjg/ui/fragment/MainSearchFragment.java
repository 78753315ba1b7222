/*
 * A search screen that suggests titles as the user types, shows hot keywords and recent searches,
 * and opens a detail activity for the chosen title. Each text change sends a suggestion request,
 * and every network reply comes back through the one shared handler, which switches on the message
 * code and rebuilds the matching list or grid. Picking a suggestion prepends it to the
 * comma-joined "searchhistory" string in the "network_url" preferences, and the history grid is
 * rebuilt from that string. The views switch between a browse state, where the scroll view with
 * both grids is shown, and an input state, where the suggestion list is shown and the field sits
 * beside the cancel button. initView must run before any request is sent, because the handler
 * writes into lists and views created there.
 */
package com.velrovik.zjg.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.adapter.GvTagAdapter;
import com.velrovik.zjg.adapter.HotSerachGvTagAdapter;
import com.velrovik.zjg.ui.activity.SearchDetailActivity;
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

@SuppressLint("HandlerLeak")
public class MainSearchFragment extends Fragment {
	private AutoCompleteTextView etSearch;
	private View view;
	private GridView historyGv;
	private GridView hotserachGv;
	private ListView searchLv;
	/**
	 * Titles shown in the suggestion list. This list is replaced on each successful reply and kept
	 * index-aligned with list1.
	 */
	private ArrayList<String> list = null;
	private ArrayList<String> historylist = null;
	private ArrayList<String> hotserachlist = null;

	/**
	 * One map per suggestion, holding its title, type and code at the same index as its row in
	 * list, so a clicked position can look up its code and type.
	 */
	private ArrayList<HashMap<String, Object>> list1 = null;
	private HashMap<String, Object> map = null;
	/**
	 * Scratch values that are overwritten while parsing each reply; after a suggestion click, code
	 * and type hold that item's values.
	 */
	private String title;
	private String code = null;
	private String type = null;
	private String clientid;
	/**
	 * Screen width in pixels, used to split the input-state row so the field gets 80% and the
	 * cancel button 20%.
	 */
	int width;
	private TextView qingchuBtn;
	private TextView cancleBtn;
	private GvTagAdapter gvtagadapter;
	private HotSerachGvTagAdapter hotsearchadapter;
	/**
	 * Message codes that route HTTP replies to the right handler case; replies with other codes,
	 * such as 111, match no case and are dropped.
	 */
	protected static final int KEY_REQUEST_SUCCESS = 100;
	private ImageView ivDeleteText;
	protected static final int KEY_REQUEST_SUCCESS1 = 1010;
	protected static final int HOT_SERACH = 1000;
	private ScrollView sl;
	private LinearLayout bottomLl;
	private Display display;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and the fragment manager attaches the returned
		// view.
		view = inflater.inflate(R.layout.search_main, null);

		// The views and lists must exist before searchHot, since its reply fills hotserachlist and
		// hotserachGv.
		initView(view);
		// The client id is sent with each searchVideo request.
		clientid = Uuid.id(getActivity());
		searchHot();
		initAutoComplete("history", searchLv);

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// This is registered on every resume. Gaining focus switches to the input state and hides
		// the host's bottom bar, while losing focus only brings the bar back and leaves the list
		// showing.
		etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { // 得到焦点
					searchLv.setVisibility(View.VISIBLE);
					sl.setVisibility(View.GONE);
					bottomLl.setVisibility(View.GONE);
				} else { // 失去焦点

					bottomLl.setVisibility(View.VISIBLE);

				}

			}
		});

	}

	private void initView(View view) {
		display = getActivity().getWindowManager().getDefaultDisplay();
		// The width comes from the default display rather than the fragment's own size.
		width = display.getWidth();
		etSearch = (AutoCompleteTextView) view.findViewById(R.id.etSearch);
		historyGv = (GridView) view.findViewById(R.id.historyGv);
		hotserachGv = (GridView) view.findViewById(R.id.hotserachGv);
		sl = (ScrollView) view.findViewById(R.id.sl);
		// The bottom bar is looked up in the host activity's layout, not in this fragment's view.
		bottomLl = (LinearLayout) getActivity().findViewById(R.id.bottomLl);
		qingchuBtn = (TextView) view.findViewById(R.id.qingchu);
		cancleBtn = (TextView) view.findViewById(R.id.wantcancel);

		historylist = new ArrayList<String>();
		hotserachlist = new ArrayList<String>();
		// historylist must be created first, because displaysearch fills it and builds
		// gvtagadapter from it.
		displaysearch("searchhistory", historyGv);
		// Suggestions can appear after a single typed character.
		etSearch.setThreshold(1);
		ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
		searchLv = (ListView) view.findViewById(R.id.searchLv);

		historyGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires the TextWatcher, so tapping a history tag also sends a suggestion
				// request for it.
				etSearch.setText(historylist.get(position).toString());
				etSearch.setSelection(historylist.get(position).toString()
						.length());
				etSearch.setFocusableInTouchMode(true);
				etSearch.setFocusable(true);
				etSearch.requestFocus();
				etSearch.setBackgroundResource(R.drawable.searchinput_s);
				InputMethodManager im = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				searchLv.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.VISIBLE);
				sl.setVisibility(View.GONE);
				RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				etSearch.setGravity(Gravity.CENTER);
				etSearch.setLayoutParams(para);
				// With a 1080px screen, the field becomes 864px wide and the cancel button 216px.
				etSearch.setWidth((int) (width * 0.8));
				cancleBtn.setWidth((int) (width * 0.2));

			}
		});
		hotserachGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Does the same as a history tap, including the suggestion request that setText
				// triggers.
				etSearch.setText(hotserachlist.get(position).toString());
				etSearch.setSelection(hotserachlist.get(position).toString()
						.length());
				etSearch.requestFocus();
				InputMethodManager im = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				searchLv.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.VISIBLE);
				etSearch.setBackgroundResource(R.drawable.searchinput_s);
				sl.setVisibility(View.GONE);
				RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				etSearch.setGravity(Gravity.CENTER);
				etSearch.setLayoutParams(para);
				etSearch.setWidth((int) (width * 0.8));
				cancleBtn.setWidth((int) (width * 0.2));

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
				SharedPreferences sp = getActivity().getSharedPreferences(
						"network_url", Context.MODE_PRIVATE);
				// Writing an empty string means the next displaysearch takes its empty branch.
				// gvtagadapter is already set, because displaysearch assigns it on every path.
				sp.edit().putString("searchhistory", "").commit();
				historylist.clear();
				gvtagadapter.notifyDataSetChanged();

			}
		});

		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field fires the TextWatcher, which sends a suggestion request with
				// an empty key.
				etSearch.setText("");
				RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				etSearch.setGravity(Gravity.CENTER);
				etSearch.setLayoutParams(para);
				etSearch.setBackgroundResource(R.drawable.searchinput);
				searchLv.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				etSearch.setBackgroundResource(R.drawable.searchinput);
				// The history grid is rebuilt so that searches saved while in the input state
				// appear once the browse state returns.
				displaysearch("searchhistory", historyGv);
				sl.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) etSearch
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus must not be null here, or this call throws.
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The field keeps its focus, so the bottom bar comes back here.
				bottomLl.setVisibility(View.VISIBLE);
			}
		});

		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search key opens the detail screen with the typed text as "key" and does not
				// save it to history. Returning false lets the editor run its default handling as
				// well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) etSearch
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent(getActivity(),
							SearchDetailActivity.class);
					intent.putExtra("key", etSearch.getText().toString());
					startActivity(intent);
				}
				return false;
			}
		});
		etSearch.setOnTouchListener(new OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				switch (event.getAction()) {
				// Only the finger lift is examined, and every other action falls through
				// unhandled.
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					// On a 720px-wide field, a lift past x = 640 with text present counts as a tap
					// on the clear area.
					if (curX > v.getWidth() - 80
							&& !TextUtils.isEmpty(etSearch.getText())) {
						etSearch.setText("");
						int cacheInputType = etSearch.getInputType();
						// The event is forwarded while the input type is TYPE_NULL, and the saved
						// input type is then restored. Returning true keeps normal touch handling
						// from running a second time.
						etSearch.setInputType(InputType.TYPE_NULL);
						etSearch.onTouchEvent(event);
						etSearch.setInputType(cacheInputType);
						handled = true;
					} else {
						// Any other lift enters the input state if it is not already shown, and
						// returns false so the field still handles the touch itself.
						if (searchLv.getVisibility() != View.VISIBLE) {
							searchLv.setVisibility(View.VISIBLE);
							cancleBtn.setVisibility(View.VISIBLE);
							etSearch.setBackgroundResource(R.drawable.searchinput_s);
							RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							etSearch.setGravity(Gravity.CENTER);
							etSearch.setLayoutParams(para);
							etSearch.setWidth((int) (width * 0.8));
							cancleBtn.setWidth((int) (width * 0.2));
							sl.setVisibility(View.GONE);
						}

					}
					break;
				}
				return handled;
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke sends its own request, and each successful reply replaces the
				// list adapter, so whichever reply is handled last decides what the list shows.
				keyRecomend(s.toString());

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

				// The delete icon is shown only while the field holds text.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);

				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void showThreeGridview(GridView girdview, int rownum) {
		LinearLayout.LayoutParams hotp = (LayoutParams) girdview
				.getLayoutParams();
		View gvView = girdview.getAdapter().getView(0, null, girdview);
		gvView.measure(0, 0);
		// The height is rownum times the first item's measured
		// height, plus (rownum - 1) gaps of 20dp. For example, a 40px item, rownum 5 and 20dp =
		// 40px gives 5*40 + 4*40 = 360px. The adapter must hold at least one item, and the grid's
		// parent must use LinearLayout params, or the cast fails.
		int gvTotalHeight = rownum * gvView.getMeasuredHeight();
		hotp.height = gvTotalHeight
				+ (rownum - 1)
				* DisplayUtil.getInstance()
						.dip2px(getActivity(), 20);
		hotp.width = LayoutParams.FILL_PARENT;
		girdview.setLayoutParams(hotp);

	}

	/**
	 * The handler is created on the thread that builds the fragment and receives each
	 * HttpGetThread reply, whose body arrives as a String in msg.obj.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after the fragment left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Expects {"result":"success","videos":[{"title","type","code"}]}. A missing key
			// throws JSONException, which is only printed.
			case KEY_REQUEST_SUCCESS: {
				String keyresult = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(keyresult);
					if (object.get("result").equals("success")) {
						list = new ArrayList<String>();

						list1 = new ArrayList<HashMap<String, Object>>();
						JSONArray array = object.getJSONArray("videos");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							map = new HashMap<String, Object>();
							title = obj.getString("title");
							type = obj.getString("type");
							code = obj.getString("code");
							map.put("title", title);
							map.put("type", type);
							map.put("code", code);
							list1.add(map);

							list.add(title);

						}
						// A new adapter is set on each reply rather than updating the old one in
						// place.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getActivity(),
								R.layout.item_search_list, list);
						searchLv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						searchLv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The searchVideo reply uses code 111, which no case handles.
								// setText then triggers another suggestion request, and it must
								// come before saveSearch, which reads the field's text.
								searchVideo(list1.get(position).get("title")
										.toString(), clientid);
								etSearch.setText(list1.get(position)
										.get("title").toString());
								saveSearch("searchhistory", etSearch);
								code = list1.get(position).get("code")
										.toString();
								type = list1.get(position).get("type")
										.toString();
								Intent intent = new Intent(getActivity(),
										SearchDetailActivity.class);
								intent.putExtra("key", etSearch.getText()
										.toString());
								// The chosen item's code and type are cached under "videoid" and
								// "videotype" through CacheUtils before the detail activity
								// starts.
								CacheUtils.cacheStringData(getActivity(),
										"videoid", code);
								CacheUtils.cacheStringData(getActivity(),
										"videotype", type);
								startActivity(intent);

							}
						});

					} else {
						Toast.makeText(getActivity(),
								object.get("reason").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				break;
			}
			// Parses like the case above but sent from keyRecomend1. An empty "videos" array
			// leaves a single placeholder row, and row clicks do nothing.
			case KEY_REQUEST_SUCCESS1: {
				String keyresult1 = (String) msg.obj;
				try {
					JSONObject object1 = new JSONObject(keyresult1);
					if (object1.get("result").equals("success")) {
						list = new ArrayList<String>();

						list1 = new ArrayList<HashMap<String, Object>>();
						JSONArray array = object1.getJSONArray("videos");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							map = new HashMap<String, Object>();
							title = obj.getString("title");
							type = obj.getString("type");
							code = obj.getString("code");
							map.put("title", title);
							map.put("type", type);
							map.put("code", code);
							list1.add(map);

							list.add(title);

						}
						if (list.size() == 0) {
							// Only the TextView's string goes into the list, so the placeholder
							// row is drawn with item_search_list's own style.
							TextView tv = new TextView(getActivity());
							tv.setText("查无此片！");
							tv.setTextColor(Color.RED);
							tv.setGravity(Gravity.CENTER);
							list.add(tv.getText().toString());
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getActivity(),
								R.layout.item_search_list, list);
						searchLv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						searchLv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (list.size() == 0) {

								} else {

								}

							}
						});

					} else {
						Toast.makeText(getActivity(),
								object1.get("reason").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				break;
			}

			case HOT_SERACH: {
				String result = (String) msg.obj;
				Log.d("result===", result);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.get("result").equals("success")) {
						// Keys are appended to hotserachlist without clearing it. The adapter is
						// built on the first reply and only notified afterwards, and the grid is
						// sized for five rows.
						JSONArray arr = obj.getJSONArray("hot_keys");
						// An empty "hot_keys" array leaves the hot grid without an adapter.
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								hotserachlist.add((arr.get(i).toString()));
							}
							if (hotsearchadapter == null) {
								hotsearchadapter = new HotSerachGvTagAdapter(
										getActivity(), hotserachlist);
							} else {
								hotsearchadapter.notifyDataSetChanged();
							}
							hotserachGv.setAdapter(hotsearchadapter);
							showThreeGridview(hotserachGv, 5);

						}

					} else {
						Toast.makeText(getActivity(),
								obj.get("reason").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			}
		}

	};

	private void keyRecomend(String key) {
		// Builds a GET URL with the single "key" parameter through StringUtil and tags the reply
		// KEY_REQUEST_SUCCESS.
		String baseuri = "http://api.videosearch.example/keys_suggested";
		HashMap<String, String> sb = new HashMap<String, String>();
		sb.put("key", key);
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		Log.d("geturl=====", geturl);
		new HttpGetThread(handler, geturl, getActivity())
				.RequestHttpClientGet(KEY_REQUEST_SUCCESS);
	}

	private void keyRecomend1(String key) {
		// Same endpoint as keyRecomend, but the reply goes to the KEY_REQUEST_SUCCESS1 case.
		String baseuri = "http://api.videosearch.example/keys_suggested";
		HashMap<String, String> sb = new HashMap<String, String>();
		sb.put("key", key);
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		Log.d("geturl=====", geturl);
		new HttpGetThread(handler, geturl, getActivity())
				.RequestHttpClientGet(KEY_REQUEST_SUCCESS1);
	}

	private void searchVideo(String title, String clientid) {
		// Sends the title and client id. The reply code 111 has no handler case, so the response
		// is discarded.
		String baseuri = "http://api.videosearch.example/search_video";
		HashMap<String, String> sb = new HashMap<String, String>();

		sb.put("title", title);
		sb.put("client_id", clientid);
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		new HttpGetThread(handler, geturl, getActivity())
				.RequestHttpClientGet(111);
	}

	private void searchHot() {
		String baseuri = "http://api.videosearch.example/search_hot";
		HashMap<String, String> sb = new HashMap<String, String>();
		// The empty map is not used, and null is passed as the parameter map.
		String geturl = StringUtil.getInstance().getUrl(baseuri, null);
		new HttpGetThread(handler, geturl, getActivity())
				.RequestHttpClientGet(HOT_SERACH);
	}

	private void initAutoComplete(String field, ListView auto) {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"network_url", Context.MODE_PRIVATE);
		// Reads the "history" key, which saveHistory writes. An empty stored string splits into
		// one empty entry, so the list shows one blank row.
		String longhiString = sp.getString("history", "");
		String[] hisArrays = longhiString.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item1, hisArrays);
		// At most 50 entries are shown, taken from the front, where the newest entries are
		// prepended.
		if (hisArrays.length > 50) {
			String[] newArrays = new String[50];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			adapter = new ArrayAdapter<String>(getActivity(),
					R.layout.list_item1, newArrays);
		}
		auto.setAdapter(adapter);
		auto.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ListView view = (ListView) v;
				// The list opens its context menu whenever it gains focus.
				if (hasFocus)
					view.showContextMenu();
			}
		});

	}

	private void saveHistory(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		SharedPreferences sp = getActivity().getSharedPreferences(
				"network_url", Context.MODE_PRIVATE);
		// Reads from field but always writes to "history". The substring check means "ab" is
		// skipped when "cab," is already stored.
		String longhistory = sp.getString(field, "");
		if (!longhistory.contains(text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}

	}

	private void saveSearch(String field, AutoCompleteTextView auto) {

		String text = auto.getText().toString();
		SharedPreferences sp = getActivity().getSharedPreferences(
				"network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");

		// Always prepends, and duplicates are kept. With "a,b," stored and "c" typed, the stored
		// string becomes "c,a,b,". Splitting drops the trailing empty piece, giving three entries.
		StringBuilder sb = new StringBuilder(longhistory);
		sb.insert(0, text + ",");
		sp.edit().putString(field, sb.toString()).commit();

	}

	private void displaysearch(String field, GridView auto) {

		SharedPreferences sp = getActivity().getSharedPreferences(
				"network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		// A stored "e,d,c,b,a," splits into five entries, and only the first four (e, d, c, b),
		// which are the newest, are shown.
		String[] hisArrays = longhistory.split(",");
		// The empty check is needed because splitting an empty string gives one blank entry, which
		// would show as an empty tag.
		if (!longhistory.equals("")) {
			if (hisArrays.length > 4) {
				String[] newArrays = new String[4];
				System.arraycopy(hisArrays, 0, newArrays, 0, 4);
				// The list is cleared before refilling so that repeated calls, such as from
				// cancel, don't pile up entries.
				if (historylist.size() > 0) {
					historylist.clear();
				}
				for (int i = 0; i < newArrays.length; i++) {
					historylist.add(newArrays[i]);
				}
				gvtagadapter = new GvTagAdapter(getActivity(), historylist);

			} else {
				if (historylist.size() > 0) {
					historylist.clear();
				}
				for (int i = 0; i < hisArrays.length; i++) {
					historylist.add(hisArrays[i]);
				}
				gvtagadapter = new GvTagAdapter(getActivity(), historylist);
			}
			auto.setAdapter(gvtagadapter);
			// The grid is resized to two rows only when there is history. In the empty branch the
			// previous height stays.
			showThreeGridview(auto, 2);
		} else {

			if (historylist.size() > 0) {
				historylist.clear();
			}
			gvtagadapter = new GvTagAdapter(getActivity(), historylist);
			auto.setAdapter(gvtagadapter);

		}
	}

}
