/*
 * Runs a search screen that switches between a browse state, with a history grid and a hot-keyword
 * grid inside a scroll view, and a typing state that shows a suggestion list. Each text change in
 * the search field sends a suggestion request. Replies come back to one shared handler, keyed by
 * the message's what code, which rebuilds either the suggestion list or the hot-keyword grid.
 * Picking a suggestion puts its title at the front of the comma-separated "searchhistory"
 * preference, caches the video's code and type through CacheUtils, and opens VideoDetailActivity.
 * The history grid is rebuilt from that preference on create and when the cancel button returns to
 * the browse state.
 */
package com.velrovik.zjg;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.adapter.GvTagAdapter;
import com.velrovik.zjg.adapter.HotSerachGvTagAdapter;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.DisplayUtil;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.zjg.ui.activity.VideoDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {
	/**
	 * What code the handler matches for suggestion replies; it must differ from HOT_SERACH.
	 */
	protected static final int KEY_REQUEST_SUCCESS = 100;
	/**
	 * Suggestion titles shown in searchLv; list1 holds the title, type and code for the same
	 * index, so a tapped row's position looks up both.
	 */
	private ArrayList<String> list = null;
	private ArrayList<HashMap<String, Object>> list1 = null;
	private HashMap<String, Object> map = null;
	private AutoCompleteTextView etSearch = null;
	private ImageView ivDeleteText = null;
	private ImageButton imgbtn_title_left = null;
	private TextView tvtitle = null;
	private ListView searchLv = null;
	/**
	 * Scratch values overwritten by each parsed suggestion and each pick.
	 */
	private String title = null;
	private String code = null;
	private String type = null;
	private String clientid;
	
	private LinearLayout llll = null;
	private TextView qingchuBtn;
	private Adapter historyadapter;
	private GridView historyGv;
	/**
	 * Backing list of the history grid's adapter, cleared and refilled in place by displaysearch
	 * and the clear button.
	 */
	private ArrayList<String> historylist = null;
	private GvTagAdapter gvtagadapter;
	private Context context = this;
	private ScrollView sl;
	private TextView cancleBtn;
	private GridView hotserachGv;
	/**
	 * Backing list held by hotsearchadapter; it is refilled in place so the existing adapter sees
	 * new keys.
	 */
	private ArrayList<String> hotserachlist= null;
	private HotSerachGvTagAdapter hotsearchadapter;
	protected static final int HOT_SERACH = 1000;
	private TextView searchBtn;
	private Adapter hotserachadapter;
	private RelativeLayout rl_top;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_main);
		// Must come before the next line, which reads searchLv as set by initView.
		initView();
		// Sent as client_id with each search_video request.
		clientid=Uuid.id(this);
		// Reads the "history" key, not "searchhistory", so searchLv shows that list until the
		// first suggestion reply replaces its adapter.
		initAutoComplete("history",searchLv);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hot keywords are fetched again on every resume, including on return from the detail
		// screen.
		searchHot();
		// Gaining focus switches to the typing state: the suggestion list is shown, and the scroll
		// view and top bar are hidden.
		etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					searchLv.setVisibility(View.VISIBLE);
					sl.setVisibility(View.GONE);
					rl_top.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void initView() {
		etSearch = (AutoCompleteTextView) findViewById(R.id.etSearch);
		historyGv = (GridView) findViewById(R.id.historyGv);
		hotserachGv = (GridView) findViewById(R.id.hotserachGv);
		sl = (ScrollView) findViewById(R.id.sl);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		qingchuBtn = (TextView) findViewById(R.id.qingchu);
		cancleBtn = (TextView) findViewById(R.id.wantcancel);
		// Both lists must exist before displaysearch fills historylist.
		historylist = new ArrayList<String>();
		hotserachlist = new ArrayList<String>();
		displaysearch("searchhistory", historyGv);
		etSearch.setThreshold(1);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		imgbtn_title_left = (ImageButton) findViewById(R.id.imgbtn_title_left);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvtitle.setText("影片搜索");
		searchLv = (ListView) findViewById(R.id.searchLv);
		// Copying a tag into the field also fires a suggestion request through the TextWatcher,
		// then the screen switches to the typing state.
		historyGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				etSearch.setText(historylist.get(position).toString());
				searchLv.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.VISIBLE);
				sl.setVisibility(View.GONE);
				rl_top.setVisibility(View.GONE);
			}
		});
		hotserachGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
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
		// Clearing the text also sends a suggestion request with an empty key.
		ivDeleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		// Empties the stored search history and the grid; gvtagadapter is non-null here because
		// every branch of displaysearch assigns it during initView.
		qingchuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
				sp.edit().putString("searchhistory", "").commit();
				historylist.clear();
				gvtagadapter.notifyDataSetChanged();
			}
		});
		// Returns to the browse state and re-reads the history so that titles saved while typing
		// appear.
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				etSearch.setText("");
				searchLv.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				displaysearch("searchhistory", historyGv);
				sl.setVisibility(View.VISIBLE);
				rl_top.setVisibility(View.VISIBLE);
			}
		});
		etSearch.setOnTouchListener(new OnTouchListener() {
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_UP:
	                int eventX = (int) event.getX();
	                int maxW=v.getWidth();
	                // An ACTION_UP in the rightmost 80 px of the field, while it holds text,
	                // clears it. The event is passed to the field with input type TYPE_NULL so the
	                // soft keyboard is not raised, then the type is restored and the event is
	                // consumed.
	                if (eventX > maxW - 80 && !TextUtils.isEmpty(etSearch.getText())) {
	                    etSearch.setText("");
	                    int cacheInputType = etSearch.getInputType();// backup the input type
	                    etSearch.setInputType(InputType.TYPE_NULL);// disable soft input
	                    etSearch.onTouchEvent(event);// call native handler
	                    etSearch.setInputType(cacheInputType);// restore input type
	                    return true;// consume touch event
	                }
	                // Other taps switch to the typing state and return false so the field still
	                // handles the touch itself.
	                if(!(searchLv.getVisibility()==View.VISIBLE)){
	                	searchLv.setVisibility(View.VISIBLE);
	                	cancleBtn.setVisibility(View.VISIBLE);
	                	sl.setVisibility(View.GONE);
	                	rl_top.setVisibility(View.GONE);
	                }
	                break;
	            default:
	                break;
	            }
	            return false;
	        }
	    });
		etSearch.addTextChangedListener(new TextWatcher() { 
            public void afterTextChanged(Editable s) { 
                // The delete icon is visible only while the field holds text.
                if(s.length() == 0){ 
                    ivDeleteText.setVisibility(View.GONE); 
                }else{ 
                    ivDeleteText.setVisibility(View.VISIBLE); 
                } 
            }
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) { 
            	// Every change, programmatic setText included, requests suggestions for the whole
            	// current text; each reply replaces the list adapter, so the last reply to arrive
            	// is the one shown.
            	keyRecomend(s.toString());
            }  
        });
	}
	//按行数设置gridview的固定高度
		public void showThreeGridview(GridView girdview,int rownum) {
			// Sizes the grid to rownum rows by measuring item 0 from its adapter, so the adapter
			// must hold at least one item and every row is taken to be that item's height. The
			// cast needs the grid to sit in a LinearLayout.
			LayoutParams hotp = (LayoutParams) girdview.getLayoutParams();
			View gvView = girdview.getAdapter().getView(0, null, girdview);
			// Zero specs are UNSPECIFIED, so the item reports its natural size.
			gvView.measure(0, 0);
			int gvTotalHeight = rownum*gvView.getMeasuredHeight();
			// Rows have 20dp between them. For 2 rows of 40px items at density
			// 3: 80 + 1 * 60 = 140px.
			hotp.height = gvTotalHeight+(rownum-1)*DisplayUtil.getInstance().dip2px(this, 20);
			hotp.width = LayoutParams.MATCH_PARENT;
			girdview.setLayoutParams(hotp);
		}

	/**
	 * Created during activity construction, so it runs on the main thread. Each case expects the
	 * response body as a String in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KEY_REQUEST_SUCCESS:
				String keyresult = (String) msg.obj;
				Log.d("keyresult===",keyresult);
				JSONObject object;
				try {
					object = new JSONObject(keyresult);
					// Fresh lists for each reply. The item listener reads the list1 field at click
					// time, and that field is updated together with the adapter.
					if (object.get("result").equals("success")) {
						list = new ArrayList<String>();
						list1 = new ArrayList<HashMap<String,Object>>();
						// Each element needs title, type and code; a missing key throws
						// JSONException, and the catch only prints the stack trace.
						JSONArray array = object.getJSONArray("videos");
						for(int i=0;i<array.length();i++){
							JSONObject obj =  array.getJSONObject(i);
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
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchActivity.this, R.layout.list_item1,list);
						searchLv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						searchLv.setOnItemClickListener(new OnItemClickListener() {
					        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					        	// This also sends a search_video request with the title and client
					        	// id, using what code 111.
					        	searchVideo(list1.get(position).get("title").toString(),clientid);
					        	etSearch.setText(list1.get(position).get("title").toString());
					        	// saveSearch reads etSearch, so it must follow the setText above.
					        	saveSearch("searchhistory", etSearch);
					        	code = list1.get(position).get("code").toString();
					        	type = list1.get(position).get("type").toString();
					        	// The intent carries no extras; the id and type reach the next
					        	// screen only through the CacheUtils entries written below.
					        	Intent intent = new Intent(SearchActivity.this,VideoDetailActivity.class);
					        	CacheUtils.cacheStringData(SearchActivity.this, "videoid", code);
					        	CacheUtils.cacheStringData(SearchActivity.this, "videotype", type);
					        	startActivity(intent);
					        }
					    });
					} else {
						// A failure shows the server's "reason" as a toast; if that key is
						// missing, the JSONException is caught below.
						Toast.makeText(SearchActivity.this, object.get("reason").toString(),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HOT_SERACH:
				String result = (String) msg.obj;		
				Log.d("result===",result);
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					if (obj.get("result").equals("success")) {
						JSONArray arr = obj.getJSONArray("hot_keys");
						// An empty hot_keys array keeps the previous grid as it is.
						if(arr.length()>0){
							hotserachlist.clear();
							for(int i=0;i<arr.length();i++){
								hotserachlist.add(arr.get(i).toString());
							}
							// The adapter is created once and then reused; because hotserachlist
							// was refilled in place, notifyDataSetChanged is enough.
							if(hotsearchadapter==null){
								hotsearchadapter = new HotSerachGvTagAdapter(SearchActivity.this, hotserachlist);
							}else{
								hotsearchadapter.notifyDataSetChanged();
							}
							hotserachGv.setAdapter(hotsearchadapter);
							// The height is fixed at five rows whatever the key count.
							showThreeGridview(hotserachGv, 5);
						}
						
					} else {
						Toast.makeText(SearchActivity.this, obj.get("reason").toString(),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
		}
	};
	
	//得到相关联想词
	private void keyRecomend(String key){
		String baseuri = "http://p.video.example/keys_suggested";
		HashMap<String, String> sb = new HashMap<String, String>();
		sb.put("key", key);
		// StringUtil.getUrl builds the GET URL from the base and the key parameter; the handler
		// matches the reply by KEY_REQUEST_SUCCESS.
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		Log.d("geturl=====", geturl);
		HttpGetThread httpget = new HttpGetThread(handler,geturl,this);
		httpget.RequestHttpClientGet(KEY_REQUEST_SUCCESS);
	}
	
	private void searchVideo(String title,String clientid){
		String baseuri = "http://p.video.example/search_video";
		HashMap<String, String> sb = new HashMap<String, String>();
		sb.put("title", title);
		sb.put("client_id", clientid);
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		HttpGetThread httpget = new HttpGetThread(handler,geturl,this);
		// The reply is tagged 111, a value not shared with the handler's two cases.
		httpget.RequestHttpClientGet(111);
	}
	
	//得到热搜词汇
	private void searchHot(){
		String baseuri = "http://p.video.example/search_hot";
		HashMap<String, String> sb = new HashMap<String, String>();
		// Requested with no query parameters; the reply is matched by HOT_SERACH.
		String geturl = StringUtil.getInstance().getUrl(baseuri, null);
		HttpGetThread httpget = new HttpGetThread(handler,geturl,this);
		httpget.RequestHttpClientGet(HOT_SERACH);
	}
	
	
	/** 
     * 自动补全输入框的初始化
     */ 
	private void initAutoComplete(String field,ListView auto) { 
		String longhistory = getSharedPreferences("network_url", MODE_PRIVATE).getString("history", ""); 
		// An empty preference splits to one empty-string entry, because "".split(",") returns
		// [""].
		String[] hisArrays = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item1, hisArrays); 
		//历史记录超过50条时只显示前50条
		if(hisArrays.length>50){
			String[] newArrays = new String[50];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			adapter = new ArrayAdapter<String>(this,R.layout.list_item1, newArrays); 
		}
		auto.setAdapter(adapter); 
		//listview获取焦点时弹出上下文菜单
		auto.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ListView view = (ListView) v;
				if(hasFocus){
					view.showContextMenu();
				}
				
			}
		});
	} 
     
     /** 
      * 把指定AutoCompleteTextView中内容保存到sharedPreference中指定的字符段 
      * @param field 保存在sharedPreference中的字段名
      * @param auto  要保存内容的AutoCompleteTextView
    * */ 
	private void saveHistory(String field,AutoCompleteTextView auto){ 
		String text = auto.getText().toString(); 
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = sp.getString(field, ""); 
		// Text is prepended only if "text," is not already a substring of the stored history. The
		// value read comes from field, but the result is written to "history".
		if (!longhistory.contains(text + ",")) { 
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ","); 
			sp.edit().putString("history", sb.toString()).commit() ; 
        } 
	} 
	
	private void saveSearch(String field,AutoCompleteTextView auto){
		String text = auto.getText().toString(); 
		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
		String longhistory = sp.getString(field, ""); 
		// Unlike saveHistory, this prepends every time, so repeats appear: stored "b,a," with text
		// "a" becomes "a,b,a,".
		StringBuilder sb = new StringBuilder(longhistory);
		sb.insert(0, text + ","); 
		sp.edit().putString(field, sb.toString()).commit() ;
	}
	
	private void displaysearch(String field ,GridView auto){
		// Newest entries come first because saveSearch prepends. For "d,c,b,a,x,", split drops the
		// trailing empty string and gives five entries, so "d", "c", "b" and "a" are shown.
		String longhistory = getSharedPreferences("network_url", MODE_PRIVATE).getString(field, ""); 
		String[] hisArrays = longhistory.split(",");
		// With no history, the grid gets an empty adapter and is not resized, because
		// showThreeGridview needs an item to measure.
		if(!longhistory.equals("")){
			if(hisArrays.length>4){
				String[] newArrays = new String[4];
				System.arraycopy(hisArrays, 0, newArrays, 0, 4);
				if(historylist.size()>0){
					historylist.clear();
				}
				for(int i=0;i<newArrays.length;i++){
					historylist.add(newArrays[i]);
				}
				// Each branch builds a new GvTagAdapter over the same historylist.
				gvtagadapter  = new GvTagAdapter(SearchActivity.this,historylist);
			}else{
				if(historylist.size()>0){
					historylist.clear();
				}
				for(int i=0;i<hisArrays.length;i++){
					historylist.add(hisArrays[i]);
				}
				gvtagadapter  = new GvTagAdapter(SearchActivity.this,historylist);
			}
			auto.setAdapter(gvtagadapter);
			// The history grid is fixed at two rows high.
			showThreeGridview(auto, 2);
		}else{
			if(historylist.size()>0){
				historylist.clear();
			}
			gvtagadapter  = new GvTagAdapter(SearchActivity.this,historylist);
			auto.setAdapter(gvtagadapter);
		}
	}
}
