/*
 * Drives a search screen with three sources of entries: suggestions requested on every edit of the
 * field, hot keywords fetched once when the view is built, and recent searches kept as a
 * comma-joined string in the shared preferences file network_url. Network replies arrive as JSON
 * strings through handler, which switches on the request tag and either fills searchLv with titles
 * or fills and sizes the hot keyword grid. Touching or focusing the field, or picking a grid tag,
 * switches to search mode: the list and cancel button show, and the scroll area and the host
 * activity's bottom bar hide. Cancel reverses this and reloads the history grid. initView has to
 * run before any request is sent, because the reply cases write to the views and lists it sets up.
 */
package com.velrovik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velrovik.zjg.R;
import com.velrovik.zjg.SearchDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment{

    /**
     * Adapter of the history grid. displaysearch replaces it on every call, and initView calls
     * displaysearch, so the clear button always finds it set.
     */
    private GvTagAdapter gvtagadapter;
    /**
     * Created on the first hot keyword reply and reused after that, so later replies only notify
     * it.
     */
    private HotSerachGvTagAdapter hotsearchadapter;
    private GridView historyGv;
    private GridView hotserachGv;
    private TextView cancleBtn,qingchuBtn;
    private AutoCompleteTextView etSearch;
    /**
     * Titles shown in searchLv, rebuilt on each suggestion reply. Index i holds the title of list1
     * entry i.
     */
    private ArrayList<String> list= null;
    /**
     * Backing list of the history grid, holding at most four entries. displaysearch fills it and
     * the clear button empties it.
     */
    private ArrayList<String> historylist= null;
    /**
     * Hot keywords. Replies append to it without clearing it, and the grid's click listener
     * indexes it by position.
     */
    private ArrayList<String> hotserachlist= null;
    /**
     * Parallel to list: each map holds title, type and code for the row at the same position, and
     * is read when that suggestion is clicked.
     */
    private ArrayList<HashMap<String, Object>> list1= null;
    /**
     * Scratch map for the item being parsed. Each item gets a fresh map, so the entries in list1
     * stay distinct.
     */
    private HashMap<String,Object> map1=null;
    private ImageView ivDeleteText;
    private RelativeLayout rlSearchFrameDelete;
    private ListView searchLv;
    private ScrollView sl;
    View view;
    Display display;
    /**
     * Request tags. Each value is passed to RequestHttpClientGet and matches the handler case that
     * parses that kind of reply.
     */
    protected static final int KEY_REQUEST_SUCCESS = 100;
    protected static final int KEY_REQUEST_SUCCESS1 = 1010;
    protected static final int HOT_SERACH = 1000;
    /**
     * Scratch values overwritten for every parsed item and again on a suggestion click, so after a
     * reply they hold the last item's values.
     */
    private String title;
    private String code = null;
    private String type = null;
    /**
     * Device id from Uuid, set in onCreateView and sent with searchVideo.
     */
    private String clientid;
    private View views;
    private LinearLayout bottomLl;
    /**
     * Screen width in pixels, read in initView. Search mode splits it 80/20 between the field and
     * the cancel button.
     */
    int width;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Every case reads msg.obj as the reply body string.
     */
    private Handler handler= new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case KEY_REQUEST_SUCCESS:
                    String keyresult=(String)msg.obj;
                    Log.d("keyresult===", keyresult);
                    try {
                        // A reply whose result is not success shows its reason in a toast. A body
                        // that is not JSON, or that lacks a key, throws JSONException, which is
                        // only printed.
                        JSONObject object = new JSONObject(keyresult);
                        if(object.get("result").equals("success")){
                            // Fresh lists are made for each reply, so the adapter and the click
                            // listener below see only this reply's items.
                            list = new ArrayList<String>();
                            list1 = new ArrayList<HashMap<String,Object>>();
                            JSONArray array = object.getJSONArray("videos");
                            for (int i = 0; i <array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                map1 = new HashMap<String,Object>();
                                title=obj.getString("title");
                                type=obj.getString("type");
                                code=obj.getString("code");
                                map1.put("title", title);
                                map1.put("type",type);
                                map1.put("code",code);
                                list1.add(map1);
                                list.add(title);

                            }
                            // A new adapter per reply replaces the previous rows of searchLv.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_list, list);
                            searchLv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Clicking a suggestion sends a search request, puts the title
                                    // in the field, records it in history and opens the detail
                                    // screen. Code and type go through CacheUtils under videoid
                                    // and videotype rather than as intent extras.
                                    searchVideo( list1.get(position).get("title").toString(), clientid);
                                    // setText fires the text watcher, so this also sends another
                                    // suggestion request for the chosen title.
                                    etSearch.setText(list1.get(position).get("title").toString());
                                    // saveSearch prepends the field's current text, so it has to
                                    // run after the setText above.
                                    saveSearch("searchhistory", etSearch);
                                    code=list1.get(position).get("code").toString();
                                    type=list1.get(position).get("type").toString();
                                    Intent intent=new Intent(getActivity(),SearchDetailActivity.class);
                                    CacheUtils.cacheStringData(getActivity(),"videoid",code);
                                    CacheUtils.cacheStringData(getActivity(),"videotype",type);
                                    startActivity(intent);

                                }
                            });

                        }else{
                            Toast.makeText(getActivity(), object.get("reason").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // On a parse error searchLv keeps the adapter it already had.
                        e.printStackTrace();
                    }

                    break;
                case HOT_SERACH:
                    String result=(String)msg.obj;
                    Log.d("result===", result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        if(obj.get("result").equals("success")){
                            JSONArray arr = obj.getJSONArray("hot_keys");
                            if(arr.length()>0){
                                for (int i = 0; i < arr.length(); i++) {
                                    // Entries are added through toString, so a non-string key
                                    // appears as its JSON text.
                                    hotserachlist.add(arr.get(i).toString());
                                }

                                if (hotsearchadapter == null) {
                                    hotsearchadapter=new HotSerachGvTagAdapter(getActivity(), hotserachlist);
                                } else {
                                    hotsearchadapter.notifyDataSetChanged();
                                }
                                hotserachGv.setAdapter(hotsearchadapter);
                                // Sized to five rows. This is reached only when at least one key
                                // arrived, which showThreeGridview needs in order to measure cell
                                // 0.
                                showThreeGridview(hotserachGv, 5);
                            }
                        }else{
                            Toast.makeText(getActivity(), obj.get("reason").toString(), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    break;
                case KEY_REQUEST_SUCCESS1:
                    String keyresult1=(String)msg.obj;
                    Log.d("keyresult===", keyresult1);
                    try {
                        // Parsed the same way as the KEY_REQUEST_SUCCESS case; only the handling
                        // of an empty result differs.
                        JSONObject object = new JSONObject(keyresult1);
                        if(object.get("result").equals("success")){
                            list = new ArrayList<String>();
                            list1 = new ArrayList<HashMap<String,Object>>();
                            JSONArray array = object.getJSONArray("videos");
                            for (int i = 0; i <array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                map1 = new HashMap<String,Object>();
                                title=obj.getString("title");
                                type=obj.getString("type");
                                code=obj.getString("code");
                                map1.put("title", title);
                                map1.put("type",type);
                                map1.put("code",code);
                                list1.add(map1);
                                list.add(title);

                            }
                            // With no matches, a single fixed message row is shown instead. The
                            // TextView only carries that text: its colour and gravity never reach
                            // the list.
                            if(list.size()==0){
                                TextView tv = new TextView(getActivity());
                                tv.setText("\u67e5\u65e0\u6b64\u7247\uff01");
                                tv.setTextColor(Color.RED);
                                tv.setGravity(Gravity.CENTER);
                                list.add(tv.getText().toString());

                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_list, list);
                            searchLv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    list.size();
                                }
                            });

                        }else{
                            Toast.makeText(getActivity(), object.get("reason").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so container's layout parameters are not applied to the root.
        view = inflater.inflate(R.layout.search_main, null);
        // initView comes first. It looks up the views and creates the lists that the searchHot
        // reply fills, and it sets searchLv, which initAutoComplete uses.
        initView(view);
        clientid= Uuid.id(getActivity());
        searchHot();
        // Loads the list from the stored history key, separate from the searchhistory key used by
        // the grid.
        initAutoComplete("history",searchLv);
        return view;

    }

    /**
     * Sets the field's focus listener on every resume, and each call replaces the previous
     * listener. Gaining focus enters search mode; losing it only brings back the bottom bar.
     */
    public void onResume() {
        super.onResume();
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    searchLv.setVisibility(View.VISIBLE);
                    sl.setVisibility(View.GONE);
                    bottomLl.setVisibility(View.GONE);
                }else{
                    bottomLl.setVisibility(View.VISIBLE);
                }
            }
        });
    };
    private void initView(View view) {
        // The default display's width in pixels is the basis for the field and cancel button
        // widths.
        display = getActivity().getWindowManager().getDefaultDisplay();
        width =display.getWidth();
        etSearch = (AutoCompleteTextView) view.findViewById(R.id.etSearch);
        views = view.findViewById(R.id.view);
        historyGv = (GridView) view.findViewById(R.id.historyGv);
        hotserachGv=(GridView) view.findViewById(R.id.hotserachGv);
        sl = (ScrollView) view.findViewById(R.id.sl);
        rlSearchFrameDelete = (RelativeLayout) view.findViewById(R.id.rlSearchFrameDelete);
        // bottomLl lives in the host activity's layout, not in this fragment's view, so it is
        // looked up through getActivity.
        bottomLl=(LinearLayout) getActivity().findViewById(R.id.bottomLl);
        qingchuBtn=(TextView) view.findViewById(R.id.qingchu);
        cancleBtn=(TextView) view.findViewById(R.id.wantcancel);
        // The lists are created before displaysearch, which fills historylist.
        historylist=new ArrayList<String>();
        hotserachlist= new ArrayList<String>();
        displaysearch("searchhistory", historyGv);
        // Suggestions start after a single typed character.
        etSearch.setThreshold(1);
        ivDeleteText= (ImageView) view.findViewById(R.id.ivDeleteText);
        searchLv=(ListView) view.findViewById(R.id.searchLv);
        // Picking a history tag fills the field with it, puts the cursor at the end, toggles the
        // keyboard and enters search mode. setText fires the text watcher, so suggestions for the
        // tag are requested.
        historyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                etSearch.setText(historylist.get(position).toString());
                etSearch.setSelection(historylist.get(position).toString().length());
                etSearch.setFocusableInTouchMode(true);
                etSearch.setFocusable(true);
                etSearch.requestFocus();
                etSearch.setBackgroundResource(R.drawable.searchinput_s);
                ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                searchLv.setVisibility(View.VISIBLE);
                cancleBtn.setVisibility(View.VISIBLE);
                sl.setVisibility(View.GONE);
                RelativeLayout.LayoutParams para;
                para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                etSearch.setGravity(Gravity.CENTER);
                etSearch.setLayoutParams(para);
                // With a width of 1080 the field gets 864px and the cancel button 216px; the int
                // casts drop any fraction.
                etSearch.setWidth((int) (width * 0.8));
                cancleBtn.setWidth((int) (width * 0.2));
            }
        });
        // Same steps as a history tag click, but the text comes from hotserachlist at the clicked
        // position.
        hotserachGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                etSearch.setText(hotserachlist.get(position).toString());
                etSearch.setSelection(hotserachlist.get(position).toString().length());
                etSearch.requestFocus();
                ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                searchLv.setVisibility(View.VISIBLE);
                cancleBtn.setVisibility(View.VISIBLE);
                etSearch.setBackgroundResource(R.drawable.searchinput_s);
                sl.setVisibility(View.GONE);
                RelativeLayout.LayoutParams para;
                para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                etSearch.setGravity(Gravity.CENTER);
                etSearch.setLayoutParams(para);
                etSearch.setWidth((int) (width * 0.8));
                cancleBtn.setWidth((int) (width * 0.2));


            }
        });
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接把数据清空
                etSearch.setText("");
            }
        });
        qingchuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the stored history and the grid's list. An empty string is what
                // displaysearch treats as no history.
                SharedPreferences sp=getActivity().getSharedPreferences("network_url",Activity.MODE_PRIVATE);
                sp.edit().putString("searchhistory", "").commit();
                historylist.clear();
                gvtagadapter.notifyDataSetChanged();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing the text fires the text watcher, which sends a request with an empty
                // key.
                etSearch.setText("");
                RelativeLayout.LayoutParams para;
                // Back to a full-width field, undoing the 80/20 split of search mode.
                para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                etSearch.setGravity(Gravity.CENTER);
                etSearch.setLayoutParams(para);
                etSearch.setBackgroundResource(R.drawable.searchinput);
                searchLv.setVisibility(View.GONE);
                cancleBtn.setVisibility(View.GONE);
                etSearch.setBackgroundResource(R.drawable.searchinput);
                // Reloads the history grid, since suggestion clicks may have added entries while
                // it was hidden.
                displaysearch("searchhistory", historyGv);
                sl.setVisibility(View.VISIBLE);
                InputMethodManager m =(InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The field keeps its focus, so the bottom bar comes back here.
                bottomLl.setVisibility(View.VISIBLE);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false lets the editor run its
                // default handling for every action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)

                {
                    InputMethodManager m =(InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The fully qualified name selects the SearchDetailActivity in the ui.activity
                    // package, a different class from the imported one opened by suggestion
                    // clicks. This one receives the typed text as the key extra.
                    Intent intent=new Intent(getActivity(),com.velrovik.zjg.ui.activity.SearchDetailActivity.class);
                    intent.putExtra("key", etSearch.getText().toString());
                    startActivity(intent);
                }
                return false;
            }
        });
        etSearch.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP is examined; other actions fall through to return false.
                    switch(event.getAction()){
                        case MotionEvent.ACTION_UP:
                            int curX = (int) event.getX();
                            // The rightmost 80 pixels act as the clear control. On a 600px wide
                            // field, an up event at x above 520 clears a non-empty text.
                            if(curX > v.getWidth()-80&&!TextUtils.isEmpty(etSearch.getText())){//如果点击了右侧区域
                                //那就清除当前内容
                                etSearch.setText("");

                                //保存当前的InputType
                                int cacheInputType= etSearch.getInputType();
                                //设置InputType为NULL
                                etSearch.setInputType(InputType.TYPE_NULL);
                                //传递触摸事件后恢复原有的InputType
                                etSearch.onTouchEvent(event);
                                etSearch.setInputType(cacheInputType);

                                // Consuming the event stops the field from handling this touch
                                // again after the replay above.
                                return true;
                            } else if(searchLv.getVisibility()!=View.VISIBLE){
                                searchLv.setVisibility(View.VISIBLE);
                                cancleBtn.setVisibility(View.VISIBLE);
                                etSearch.setBackgroundResource(R.drawable.searchinput_s);
                                RelativeLayout.LayoutParams para;
                                para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                etSearch.setGravity(Gravity.CENTER);
                                etSearch.setLayoutParams(para);
                                etSearch.setWidth((int) (width * 0.8));
                                cancleBtn.setWidth((int) (width * 0.2));
                                sl.setVisibility(View.GONE);
                            }
                            break;
                    }

                // Returning false lets the field handle the touch as usual, placing the cursor and
                // taking focus.
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            // Every change, including setText calls made elsewhere in this class, sends a
            // suggestion request with the whole current text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyRecomend(s.toString());
            }

            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }
            // The delete icon shows only while the field has text.
            public void afterTextChanged(Editable s) {
                if(s.length()== 0){
                    ivDeleteText.setVisibility(View.GONE);
                }else{
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Sets the grid's height to fit rownum rows at the height of cell 0. The adapter has to be set
     * already with at least one item, because cell 0 is built and measured, and the grid's layout
     * params have to be LinearLayout ones.
     */
    public void showThreeGridview(GridView girdview,int rownum) {
        LinearLayout.LayoutParams hotp = (LinearLayout.LayoutParams) girdview.getLayoutParams();
        View gvView=girdview.getAdapter().getView(0,null,girdview);
        // measure(0, 0) passes UNSPECIFIED for both axes, so the cell reports its natural height.
        gvView.measure(0, 0);
        // Height is rownum cells stacked with rownum-1 gaps. With a 60px cell, rownum 5 and dip2px
        // giving 40, the height is 5*60 + 4*40 = 460px.
        int gvTotalHeight=rownum*(gvView.getMeasuredHeight());
        hotp.height=gvTotalHeight+(rownum-1)*DisplayUtil.getInstance().dip2px(getActivity(), 20);
        // Width always fills the parent, whatever the layout file set.
        hotp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        girdview.setLayoutParams(hotp);
    }
    /**
     * Builds the suggestion URL with the key as its only parameter and tags the request
     * KEY_REQUEST_SUCCESS.
     */
    private void keyRecomend(String key){
        String baseuri="http://p.videosearch.example/keys_suggested";
        HashMap<String, String> sb=new HashMap<String, String>();
        sb.put("key", key);
        String geturl=StringUtil.getInstance().getUrl(baseuri, sb);
        Log.d("geturl=====", geturl);
        new HttpGetThread(handler, geturl, getActivity()).RequestHttpClientGet(KEY_REQUEST_SUCCESS);
    }
    /**
     * Same request as keyRecomend, but tagged KEY_REQUEST_SUCCESS1, whose handler case shows a
     * message row when nothing matches.
     */
    private void keyRecomend1(String key){
        String baseuri="http://p.videosearch.example/keys_suggested";
        HashMap<String, String> sb=new HashMap<String, String>();
        sb.put("key", key);
        String geturl=StringUtil.getInstance().getUrl(baseuri, sb);
        Log.d("geturl=====", geturl);
        new HttpGetThread(handler, geturl, getActivity()).RequestHttpClientGet(KEY_REQUEST_SUCCESS1);
    }
    /**
     * Sends the chosen title together with the client id.
     */
    private void searchVideo(String title,String clientid){
        String baseuri="http://p.videosearch.example/search_video";
        HashMap<String, String> sb=new HashMap<String, String>();
        sb.put("title", title);
        sb.put("client_id", clientid);
        String geturl=StringUtil.getInstance().getUrl(baseuri, sb);
        new HttpGetThread(handler, geturl, getActivity()).RequestHttpClientGet(111);
    }
    /**
     * Requests the hot keyword list with no query parameters; the reply fills hotserachlist.
     */
    private void searchHot(){
        String baseuri="http://p.videosearch.example/search_hot";
        HashMap<String, String> sb=new HashMap<String, String>();
        String geturl=StringUtil.getInstance().getUrl(baseuri, null);
        new HttpGetThread(handler, geturl, getActivity()).RequestHttpClientGet(HOT_SERACH);
    }




    /**
     * Fills the given list with up to 50 entries of the comma-separated history key. An unset key
     * yields one empty entry, because splitting an empty string gives an array of one empty
     * string. For example, 60 stored entries show only the first 50.
     */
    private void initAutoComplete(String field, ListView auto) {
        SharedPreferences sp = getActivity().getSharedPreferences("network_url",
                android.content.Context.MODE_PRIVATE);
        String longhistory = sp.getString("history", "");
        String[] hisArrays = longhistory.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_item1, hisArrays);
        if (hisArrays.length > 50) {
            String[] newArrays = new String[50];
            System.arraycopy(hisArrays, 0, newArrays, 0, 50);
            adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.list_item1, newArrays);
        }
        auto.setAdapter(adapter);
        // When the list gains focus, it is cast back to ListView and its context menu is opened.
        auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ListView view = (ListView) v;
                if (hasFocus) {
                    view.showContextMenu();
                }
            }
        });
    }

    /**
     * Prepends the field text to the list read from field, unless the text followed by a comma
     * already occurs in it, and writes the result under history.
     */
    private void saveHistory(String field, AutoCompleteTextView auto) {
        String text = auto.getText().toString();
        SharedPreferences sp = getActivity().getSharedPreferences("network_url",
                android.content.Context.MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        if (!longhistory.contains(text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            sp.edit().putString("history", sb.toString()).commit();
        }
    }

    /**
     * Prepends the text and a comma to the list under field, so the newest entry comes first.
     * Repeats are not checked, so picking the same title twice stores it twice. commit writes
     * synchronously.
     */
    private void saveSearch(String field, AutoCompleteTextView auto){
        String text=auto.getText().toString();
        SharedPreferences sp = getActivity().getSharedPreferences("network_url",
                android.content.Context.MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        StringBuilder sb = new StringBuilder(longhistory);
        sb.insert(0, text + ",");
        sp.edit().putString(field, sb.toString()).commit();
    }
    /**
     * Rebuilds historylist from at most the first four stored entries and gives the grid a new
     * adapter. For example, "c,b,a," splits into three entries, all shown, while "e,d,c,b,a,"
     * shows e, d, c and b.
     */
    private void displaysearch(String field, GridView auto) {
        SharedPreferences sp =getActivity().getSharedPreferences("network_url", android.content.Context.MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        String[] hisArrays = longhistory.split(",");
        // The empty string is tested directly, because splitting it gives one empty entry that
        // would otherwise show as a blank tag.
        if(!longhistory.equals("")){
            if(hisArrays.length>4){
                String[] newArrays = new String[4];
                System.arraycopy(hisArrays, 0, newArrays, 0, 4);
                if(historylist.size()>0){
                    historylist.clear();
                }
                for (int i = 0; i < newArrays.length; i++) {
                    historylist.add(newArrays[i]);
                }
                gvtagadapter=new GvTagAdapter(getActivity(), historylist);
            }else{
                if(historylist.size()>0){
                    historylist.clear();
                }
                for (int i = 0; i < hisArrays.length; i++) {
                    historylist.add(hisArrays[i]);
                }
                gvtagadapter=new GvTagAdapter(getActivity(), historylist);
            }
            auto.setAdapter(gvtagadapter);
            // Two rows tall. This is reached only with at least one entry, as the measurement
            // needs.
            showThreeGridview(auto, 2);
        }else{
            if(historylist.size()>0){
                historylist.clear();
            }
            // With no history the grid gets an adapter over the empty list and keeps its previous
            // height.
            gvtagadapter=new GvTagAdapter(getActivity(), historylist);
            auto.setAdapter(gvtagadapter);
        }

    }

}
