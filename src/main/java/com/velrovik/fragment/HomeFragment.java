/*
 * Shows two image galleries: one of videos fetched page by page from a main-page web service, and
 * one of videos listed on a box on the local network, reached through Sardine WebDAV calls.
 * Requests go out through HttpGetThread or the inner Thread subclasses, and their results arrive
 * as messages on mHandler, which parses the JSON, fills list or list1, builds the adapters and
 * wires the item clicks. For the first gallery, the main-page reply triggers a second "existed"
 * request, whose reason array sets each video's sub-state, and only that second reply builds the
 * gallery. Box state is shared through map1, which collects WebDAV response headers (MAC gives
 * boxid, Status gates listing and deletion), and through CacheUtils keys such as lastid, titleurl
 * and movieresult.
 */
package com.velrovik.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.velrovik.entity.BoxBean;
import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.service.UpdateService;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.LoadingProgressDialog;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Tools;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.activity.BoxVideoDetailActivity;
import com.velrovik.zjg.ui.activity.VideoDetailActivity;
import com.velrovik.zjg.WebViewActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the change button and the ll_more_columns frame.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
	private GestureDetector gestureDetector;
    public SlidingMenu slidingMenu;

	private LinearLayout refreshLl;
	private View view_left;
	private RelativeLayout left_menu_layout;
	private FrameLayout  ll_more_columns;
	private LinearLayout openMenu;
	/**
	 * Message codes that mHandler switches on. The two VIDEODOWNDED codes carry the same existed
	 * reply and differ only in which gallery position is selected afterwards. DELETE_SUCCESS
	 * carries the removed position in arg1. BOX_TITLE carries a title JSON string; the literals
	 * 12345 and 11803 are used for the header and box-listing results.
	 */
	protected final static int SUCCESS=6;
	protected final  static int REQUEST_SUCCESS=666;
	protected  final static int VIDEODOWNDED_SUCCESS=6666;
	private final static int VIDEODOWNDED_SUCCESSFORSTOP=334;
	protected  final static int DELETE_SUCCESS=66;
	protected  final static int BOX_TITLE=110;

	DisplayImageOptions options;
	RelativeLayout backgroundrl;
	ImageView leftIv;
	private WebView webView;
	private boolean hasstop=false;
	private ProgressBar probar = null;
	ProgressDialog progressDialog;
	private int curstatus=0;
	/**
	 * Main-page videos in the order the service returned them; the existed reply's reason array is
	 * applied to them by index.
	 */
	private List<VideoImageBean> list=new ArrayList<VideoImageBean>();
	/**
	 * Box videos shown in gallery1, filled on 11803 and shrunk by DELETE_SUCCESS.
	 */
	private List<BoxBean> list1=new ArrayList<BoxBean>();
	private ImageShowAdapter mAdapter=null;
	private BoxAdapter mAdapter1=null;
	private Gallery gallery;
	private Gallery gallery1;
	private View currentView;
	/**
	 * The "total" value from the last main-page reply, used to work out when q wraps.
	 */
	private int videototal=0;
	/**
	 * Index of the main-page batch to request, sent as the "q" parameter and cached with each item
	 * click.
	 */
	private int q =0;
	String titles=null;
	private TextView memeorySize;
	private RelativeLayout bottom;
	private LoadingProgressDialog Dialog;
	private TextView picTv;
	private ImageView smallIv;
	private ImageView iv_login;
	
	private HashMap<String, String> map=null;
	/**
	 * Headers from every WebDAV response the worker threads receive; a later response overwrites
	 * same-named entries from earlier ones, and the handler reads Status and MAC from it.
	 */
	private HashMap<String, String> map1=new HashMap<String, String>();
	/**
	 * Taken from the MAC header on message 12345; it is null until then, and the download icon
	 * behaves differently while it is null.
	 */
	private String boxid;

	protected String boxtitle=null;
	protected String boxslogon=null;
	protected String boxdirector=null;
	protected String boxactor=null;
	protected String boxinduction=null;
	
	String content=null;
	private String url;
	private String titleurl=null;
	private Bitmap bitmap=null;
	private String  nickName=null;
	private String userid=null;
	private String headImgurl=null;
	
	/**
	 * Starts at 1; gallery building and the box-panel click run only while it equals 1.
	 */
	private int index = 1;
	Tools tools=null;
	private Sardine sardine;
	private String lanIP=null;
	private String ssid=null;
	private String appS=null;
	private Header[] headers;
	private Header[] headers1;
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.home_fragment, null);
		// Must run before getVedioImgInfo, which uses probar and change as found here.
		initView();
		getVedioImgInfo(q);
		tools=new Tools();
		// Read before HeaderThread starts; a null or empty value makes every WebDAV thread here
		// skip its request.
		lanIP=LanIP.getWifiWay(getActivity());
		appS=Uuid.id(getActivity());
		// Created before HeaderThread starts because its run method calls into this client.
		sardine = SardineFactory.begin();
		new HeaderThread().start();
		Log.d("Application", "[Application] onCreate");
        JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志 
        JPushInterface.init(getActivity());        // 初始化 JPush
		return view;
	}

	/**
	 * Asks the existed service about every video in list and posts the reply as
	 * VIDEODOWNDED_SUCCESS, whose handler sets sub-states and builds the gallery around the middle
	 * item.
	 */
	private void videoExists() {
		String baseuri="http://p.videohub.example/existed";
		HashMap<String,String> map=new HashMap<String, String>();
		StringBuffer sb=new StringBuffer();
		StringBuffer sb1=new StringBuffer();
		String code="";
		String types="";
		for(int i=0;i<list.size();i++)
		{
			sb.append(list.get(i).id+",");
			// Cutting at the last comma drops the trailing separator: ids a and b give sb "a,b,"
			// and code "a,b". With an empty list the code and type keys are never added.
			code=sb.substring(0, sb.lastIndexOf(","));
			map.put("code", code);
			
		}
		for(int i=0;i<list.size();i++)
		{
			sb1.append(list.get(i).type+",");
			types=sb1.substring(0, sb1.lastIndexOf(","));
			map.put("type", types);
		}
		// boxid may still be null here if message 12345 has not arrived yet.
		map.put("cloudboxid", boxid);
		Uuid uuid=new Uuid();
		map.put("clientid", uuid.id(getActivity()));
		String geturl = StringUtil.getInstance().getUrl(baseuri, map);
		Log.d("geturl=====", geturl);
		new HttpGetThread(mHandler, geturl, getActivity()).RequestHttpClientGet(VIDEODOWNDED_SUCCESS);
	}
	
	
	/**
	 * Same request as videoExists, but the reply goes to VIDEODOWNDED_SUCCESSFORSTOP, which
	 * restores the gallery to the cached lastid instead of centering it. onResume and the download
	 * icon use it.
	 */
	private void videoExistsforHasStop() {
		String baseuri="http://p.videohub.example/existed";
		HashMap<String,String> map=new HashMap<String, String>();
		StringBuffer sb=new StringBuffer();
		StringBuffer sb1=new StringBuffer();
		String code="";
		String types="";
		for(int i=0;i<list.size();i++)
		{
			sb.append(list.get(i).id+",");		
			code=sb.substring(0, sb.lastIndexOf(","));
			map.put("code", code);
			
		}
		for(int i=0;i<list.size();i++)
		{
			sb1.append(list.get(i).type+",");
			types=sb1.substring(0, sb1.lastIndexOf(","));
			map.put("type", types);
		}
		map.put("cloudboxid", boxid);
		Uuid uuid=new Uuid();
		map.put("clientid", uuid.id(getActivity()));
		String geturl = StringUtil.getInstance().getUrl(baseuri, map);
		Log.d("geturl=====", geturl);
		new HttpGetThread(mHandler, geturl, getActivity()).RequestHttpClientGet(VIDEODOWNDED_SUCCESSFORSTOP);
	}


	@Override
	public void onStop() {
		// Marks that the fragment left the screen, so the next onResume refreshes sub-states.
		hasstop=true;
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the refresh once per stop, since the flag is reset before the request.
		if(hasstop)
		{
			hasstop=false;
			videoExistsforHasStop();
		}
	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the image display options shared by both adapters, registers the update check, and
	 * looks up the views that later code depends on.
	 */
	private void initView() {
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defaultimg)
		.showImageForEmptyUri(R.drawable.defaultimg)
		.showImageOnFail(R.drawable.defaultimg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.build();
		// When the update service reports a new version, a dialog lets the user start
		// UpdateService or dismiss it.
		PgyUpdateManager.register(getActivity(),new UpdateManagerListener() {
			
			@Override
			public void onUpdateAvailable(String result) {

			            		 // 将新版本信息封装到AppBean中 
					AppBean appBean = getAppBeanFromString(result);
					Log.e("DownloadURL()======",appBean.getDownloadURL());
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("检查到新版本");
					builder.setMessage("是否更新?");
					builder.setNegativeButton("稍后再试", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					final AppBean finalAppBean=appBean;
					builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						
							Intent intent=new Intent(getActivity(),UpdateService.class);
							// The download URL is stored under downuRL before UpdateService
							// starts.
							CacheUtils.cacheStringData(getActivity(), "downuRL", finalAppBean.getDownloadURL());
							getActivity().startService(intent);
						}
					});
					builder.create().show();
			}
			
			
			@Override
			public void onNoUpdateAvailable() {
				
			}
		});
		
		// Looked up in the activity's layout, not the fragment's, so the activity must already
		// contain this view when onCreateView runs, or setOnClickListener below fails.
		ll_more_columns = (FrameLayout)getActivity().findViewById(R.id.ll_more_columns);
		
		gallery1=(Gallery)view.findViewById(R.id.gallery1);
		refreshLl=(LinearLayout)view.findViewById(R.id.refreshLl);
		change=(TextView)view.findViewById(R.id.change);
		probar = (ProgressBar)view.findViewById(R.id.probar);
		
		
		change.setOnClickListener(this);
		ll_more_columns.setOnClickListener(this);
		
	}
	
	/**
	 * Requests one batch of main-page videos; the reply comes back as REQUEST_SUCCESS.
	 */
	private void getVedioImgInfo(int q) {
		String baseuri="http://p.videohub.example/get_main_page";
		HashMap<String,String> map=new HashMap<String, String>();		
		map.put("q", String.valueOf(q));		
		String geturl = StringUtil.getInstance().getUrl(baseuri, map);
		Log.d("geturl=====", geturl);
		new HttpGetThread(mHandler, geturl, getActivity()).RequestHttpClientGet(REQUEST_SUCCESS);
		new LoadingProgressDialog(getActivity());
		// The bar stays visible and change stays disabled until an existed reply or the box
		// listing re-enables it.
		probar.setVisibility(View.VISIBLE);
		change.setClickable(false);
	}

	
	/**
	 * Downloads the text at the cached titleurl and posts it to mHandler as BOX_TITLE.
	 */
	class BoxTitleThread extends Thread
	{
		public void run()
		{
			try
            {   
                InputStreamReader br = null;
                // Reads whatever titleurl was cached most recently, which BoxAdapter.getView
                // rewrites for each row it binds.
                titleurl=CacheUtils.getStringData(getActivity(), "titleurl", "");
                URL url = new URL(titleurl);   
                InputStream is = url.openConnection().getInputStream();   
                br = new InputStreamReader(is,"utf-8");   
                // Reads the whole body in chunks of up to 1024 chars until read returns -1 at end
                // of stream.
                char[] buffer = new char[1024];   
                StringBuffer sb = new StringBuffer();
                int r = 0;
                while((r = br.read(buffer)) > 0)   
                {   
                   sb.append(buffer, 0, r);
                }
                
               Log.d("TAG", "httpClient响应结果："+sb.toString());
               content=sb.toString();
               // Handed to the main thread because the handler updates TextViews.
               Message msg=Message.obtain(mHandler,BOX_TITLE,content);
               msg.sendToTarget();
           
               
            }
            catch (Exception e)
            {   
               // On any failure nothing is posted, so the title views keep their earlier text.
               e.printStackTrace();
            }
		}	

	}
	
	/**
	 * Asks the box for its movie list over WebDAV, stores the response headers in map1 and posts
	 * 11803.
	 */
	class boxMovieReqThread extends Thread{
		
		public void run(){
			if (null != lanIP && !"".equals(lanIP)) {
				try {
					headers1 = sardine.boxMovieReq(lanIP + "/webdav/");
					if (headers1 != null) {
						for (int i = 0; i < headers1.length; i++) {
							map1.put(headers1[i].getName(),
									headers1[i].getValue());
						}
					}
					// Sent even when no headers came back; the handler then checks Status itself.
					// An IOException sends nothing.
					mHandler.sendEmptyMessage(11803);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	
	 /**
	  * Created as a field, so it is bound to the looper of the thread that builds the fragment;
	  * the worker threads post here so list changes and view updates run on that thread.
	  */
	 private Handler mHandler = new Handler()  
	 {  
		  @Override  
		  @SuppressLint("NewApi")
		  public void handleMessage(Message msg) {  
		  super.handleMessage(msg);  
		  String result=null;
		  switch (msg.what) {		 
		  case SUCCESS:
			  System.out.println("COOKIE缓存成功");
			  break;
		  // Main-page reply: a total count and a videos array whose entries become
		  // VideoImageBeans.
		  case REQUEST_SUCCESS:			  
			   result=(String) msg.obj;
			   Log.d("result===", result);
			   try {
				   JSONObject object=new JSONObject(result);
				   // Stored for the wrap arithmetic in onClick.
				   videototal=object.getInt("total");
				   JSONArray array=object.getJSONArray("videos");
				   for(int i=0;i<array.length();i++)
				   {
					   JSONObject obj=array.getJSONObject(i);
					   VideoImageBean bean=new VideoImageBean();
					   HashMap<String, String> map=new HashMap<String, String>();
					   bean.id=obj.getString("code");
					   bean.videoTitle=obj.getString("title");
					   bean.grade=obj.getString("grade");
					   bean.type=obj.getString("type");
					   bean.videoIconUrl=obj.getString("poster");
					   bean.slogan=obj.getString("slogan");
					   list.add(bean);
					   change.setClickable(false);
					   // Each call sends the ids and types of list as it stands after this append.
					   videoExists();
				   }
	 	
			} catch (Exception e) {
				e.printStackTrace();
			}			  
			  break;
		  		// Existed reply: result says whether reason is usable, and reason holds one entry
		  		// per video in list order.
		  		case VIDEODOWNDED_SUCCESS:
		  		    String downloadresult = (String)msg.obj;
					 Log.d("downloadresult", downloadresult);
		  	 	   try 
		  	        {
	                   JSONObject object1 = new JSONObject(downloadresult);
					   JSONArray array = object1.getJSONArray("reason");				
					  
					   // If result is not success, sub-states are left as they were, but the
					   // gallery below is still rebuilt.
					   if(object1.getString("result").equals("success"))
					   {
				      for (int i = 0; i < array.length(); i++) {																																			                        	 
				           String reason = array.get(i)
				                        .toString();
				               
				              
				            // Maps reason strings to sub-states: "2" gives 2, "1" gives 1,
				            // anything else gives 0. ImageShowAdapter shows the small icon for 2,
				            // the downloading icon for 1 and neither for 0.
				            int isRead=2;
				                if (reason != null && reason.equals("2")) {				                	
				                    isRead = 2;				              
				                }
				                else if(reason != null && reason.equals("1")){
				                    isRead = 1;
				                }
				                else{
				               
				                    isRead = 0;
				                }				           
				          
				                // Assumes reason has no more entries than list; reason[i] goes to
				                // the video at index i.
				                list.get(i).setSubState(isRead);
				                
				             }
					   }
						
					   } catch (JSONException e) {
						   e.printStackTrace();
					   }		  		     
		  		 if(index==1){
		  		      gallery=(Gallery)view.findViewById(R.id.gallery);
			          mAdapter=new ImageShowAdapter(getActivity(), list, gallery);
					  gallery.setAdapter(mAdapter);	
					  // Starts on the middle item: with 11 videos, 11 / 2 selects position 5.
					  gallery.setSelection(list.size()/2);
					  change.setClickable(true);
					 
					  probar.setVisibility(View.INVISIBLE);
					  gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
					  {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
								     
								    // The tapped position, batch and video fields are cached so
								    // the detail screen can read them and a later FORSTOP refresh
								    // can reselect this item.
								    CacheUtils.cacheIntData(getActivity(), "lastid", position);
								    Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
									CacheUtils.cacheStringData(getActivity(), "videoid", list.get(position).id);	
									CacheUtils.cacheStringData(getActivity(), "videotype", list.get(position).type);
									CacheUtils.cacheStringData(getActivity(), "poster", list.get(position).videoIconUrl);
									CacheUtils.cacheIntData(getActivity(), "q", q);										
									intent.putExtra("boxid", boxid);							
									startActivity(intent);							
								
							
						}});} 
		  		 break;
		  		// Same parsing as VIDEODOWNDED_SUCCESS; only the restored selection differs.
		  		case VIDEODOWNDED_SUCCESSFORSTOP:
		  		   
		  		    downloadresult = (String)msg.obj;
		  		     
		  		     Log.d("downloadresult", downloadresult);
		  		   try {
							JSONObject object1 = new JSONObject(downloadresult);
							JSONArray array = object1.getJSONArray("reason");
							 if(object1.getString("result").equals("success"))
							 {
					            for (int i = 0; i < array.length(); i++) {	
					            	
					                String reason = array.get(i)
					                        .toString();					               
					              
					                int isRead=2;
					                if (reason != null && reason.equals("2")) {				                	
					                    isRead = 2;				              
					                }
					                else if(reason != null && reason.equals("1")){
					                	
					                    isRead = 1;
					                }
					                else{
					               
					                    isRead = 0;
					                }
					                
					                list.get(i).setSubState(isRead);
					             }
							 }
						} catch (JSONException e) {
							e.printStackTrace();
						}							  		     
		  		 if(index==1){
		  		      gallery=(Gallery)view.findViewById(R.id.gallery);
			          mAdapter=new ImageShowAdapter(getActivity(), list, gallery);
					  gallery.setAdapter(mAdapter);	
					  // Falls back to position 0 when no lastid has been cached.
					  int position1= CacheUtils.getIntData(getActivity(), "lastid", 0);
					  gallery.setSelection(position1);
					  change.setClickable(true);
					 
					  probar.setVisibility(View.INVISIBLE);
					  gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
					  {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
								     
							      CacheUtils.cacheIntData(getActivity(), "lastid", position);
								  Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
									CacheUtils.cacheStringData(getActivity(), "videoid", list.get(position).id);
									CacheUtils.cacheStringData(getActivity(), "videotype", list.get(position).type);
									CacheUtils.cacheStringData(getActivity(), "poster", list.get(position).videoIconUrl);
									CacheUtils.cacheIntData(getActivity(), "q", q);										
									intent.putExtra("boxid", boxid);							
									startActivity(intent);							
								
							
						}});} 
		  		 break;
		  		 
		  case DELETE_SUCCESS:
			  // Relies on the delete response having put a Status entry into map1. On success the
			  // item at arg1 leaves list1 here, on the main thread, and the adapter is refreshed.
			  if ("Success".equals(map1.get("Status"))) {
				  // arg1 is the long-pressed position; the item is removed before the adapter is
				  // notified so the gallery redraws without it.
				  list1.remove(msg.arg1);
				  Log.e("list1.size()====", list1.size() + "");
				  mAdapter1.notifyDataSetChanged();
				  Toast.makeText(getActivity(), "删除视频成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "删除视频失败", Toast.LENGTH_SHORT).show();
			}
			  break;
		  // Header result from HeaderThread; the box identity comes from the MAC header collected
		  // in map1.
		  case 12345:
			  boxid = map1.get("MAC");
			  System.out.println(boxid);
			  break;
		  case 11803:
			  if("Success".equals(map1.get("Status")))
			  {
			   // The movie list is read from the cached "movieresult" string, not from this message.
			   // Missing keys become empty strings through optString.
			   String boxresult=CacheUtils.getStringData(getActivity(),"movieresult", "");
			  
				   JSONObject object;
				try {
					object = new JSONObject(boxresult);
					// New BoxBeans are appended to list1, which the ll_more_columns click clears
					// before requesting again.
					JSONArray array=object.getJSONArray("videos");
					   for(int i=0;i<array.length();i++)
					   {
						   JSONObject obj=array.getJSONObject(i);
						   BoxBean boxbean=new BoxBean();
						   HashMap<String, String> map=new HashMap<String, String>();
						   boxbean.boxId=obj.optString("code");
						   boxbean.boxName=obj.optString("name");
						   boxbean.boxVideoPATH=obj.optString("video");
						   boxbean.boxPoster=obj.optString("poster");
						   
						   list1.add(boxbean);
						   Log.d("list1==", list1.size()+"");	   					   
					   }
					   
					   // A new adapter is built on every listing, so gallery1 always shows the
					   // current list1.
					   mAdapter1=new BoxAdapter(getActivity(), list1,gallery1);
					   gallery1.setAdapter(mAdapter1);	
					  
						  probar.setVisibility(View.INVISIBLE);
						  change.setClickable(true);
					  gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {
							Intent intent = new Intent(
									getActivity(),
									BoxVideoDetailActivity.class);
							// Director, actor and introduction are passed only when non-empty, so
							// the detail screen sees missing extras rather than empty strings.
							if (null != boxdirector
									&& !"".equals(boxdirector)) {
								intent.putExtra("boxdirector", boxdirector);
							}
							if (null != boxactor && !"".equals(boxactor)) {
								intent.putExtra("boxactor", boxactor);
							}
							if (null != boxinduction
									&& !"".equals(boxinduction)) {
								intent.putExtra("boxinduction",	boxinduction);
							}

							// Without a LAN address no path or name extras are passed; with one,
							// both are rooted at lanIP + "/webdav/sda1".
							if (null != lanIP && !"".equals(lanIP)) {
								intent.putExtra("boxVideoPATH",
										lanIP + "/webdav/sda1"
												+ list1
														.get(position).boxVideoPATH);
								intent.putExtra("boxName",
										lanIP + "/webdav/sda1"
												+ list1
														.get(position).boxName);
							}
							startActivity(intent);
						}
	
							});
								  
				} catch (Exception e) {
					e.printStackTrace();
				}	
				   
			  }
			  break;
		  // Title JSON from BoxTitleThread; optString turns a missing key into an empty string
		  // rather than an exception.
		  case BOX_TITLE:
			  String title=(String) msg.obj;
          try 
          {
			  JSONObject jb = new JSONObject(title);
			  boxtitle=jb.optString("标题");
			  boxslogon=jb.optString("口号");
			  // These are the first views with these ids under the fragment's root view.
			  TextView boxTitle = (TextView) view.findViewById(R.id.videoTitle);
			  TextView boxInduction = (TextView) view.findViewById(R.id.videoInduction);
			  boxTitle.setText(boxtitle);
			  boxInduction.setText(boxslogon);
		
		
          }
		  catch (JSONException e) 
          {
			e.printStackTrace();
		  } 
         System.out.println("SSS");
		  break;
		  default:  
		  break;  
		  }  
		 }
	};  
	
	/**
	 * Binds VideoImageBeans to gallery rows: poster, title, slogan, grade, sub-state icons, and a
	 * download icon that refreshes sub-states.
	 */
	public class ImageShowAdapter extends BaseAdapter {  
		
		private Context mContext;
		List<VideoImageBean> videoImageList;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		
		 
		  public ImageShowAdapter(Context context, List<VideoImageBean> videoImageList,Gallery gally) 
		  {
			   mContext = context;
			   this.videoImageList=videoImageList;
			   inflater = LayoutInflater.from(context); // 实例化布局脚本
			   imageLoader=ImageLoader.getInstance();
				
		  }
		  
		  @Override
		  public int getCount() {
			   return videoImageList.size();
		  }
		  
		  
		  @Override
		  public Object getItem(int position) {
			   return videoImageList.get(position);
		  }  
		  
		  @Override
		  public long getItemId(int position) {
			   return position;
		  }
		  @Override
		  public View getView(final int position, View convertView, ViewGroup parent) 
		  {
			   ViewHolder viewHolder;
			   // New rows are inflated and sized once; recycled rows reuse the ViewHolder stored
			   // in their tag.
			   if (null == convertView) 
			   {
			    viewHolder = new ViewHolder();
			    convertView = inflater.inflate(R.layout.item, null);
			    viewHolder.fl=(FrameLayout)convertView.findViewById(R.id.fl);
			    viewHolder.ivIcon = (ImageView) convertView
			      .findViewById(R.id.iv);
			    viewHolder.downloadpic=(ImageView)convertView.findViewById(R.id.downpic);
			    viewHolder.tvTitle = (TextView) convertView
			      .findViewById(R.id.videoTitle);
			    viewHolder.videoInduction=(TextView)convertView.findViewById(R.id.videoInduction);
			    viewHolder.commentScoreTv=(TextView)convertView.findViewById(R.id.commentScoreTv);
			    viewHolder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    
			    DisplayMetrics metric = new DisplayMetrics();
			    
			    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
				  int width = metric.widthPixels; 
				  int height = metric.heightPixels; 
			    ViewGroup.LayoutParams para=viewHolder.fl.getLayoutParams();
			    // Sizes the frame from the screen: on a 1080x1920 display, height is 1920 / 1.6 =
			    // 1200 and width is 1080 / 1.3, cast to 830.
			    para.height=(int)(height/1.6);
			    para.width=(int)(width/1.3);
			    viewHolder.fl.setLayoutParams(para);
			    
			    
				viewHolder.ivSmall = (ImageView) convertView
					.findViewById(R.id.smallIv);
				viewHolder.downloading = (ImageView) convertView
					.findViewById(R.id.downloadingIv);
							
			    convertView.setTag(viewHolder);
			   } 
			   else 
			   {
			    viewHolder = (ViewHolder) convertView.getTag();
			   }
				// Reads the fragment's list field, which is the same list passed in as
				// videoImageList.
				if(list.get(position).getSubState() == 2){
					viewHolder.downloading.setVisibility(View.GONE);
					viewHolder.ivSmall.setVisibility(View.VISIBLE);
				}else if(list.get(position).getSubState() == 1){
								
						viewHolder.downloading.setVisibility(View.VISIBLE);
						viewHolder.ivSmall.setVisibility(View.GONE);
						
						
					
				}else{
					viewHolder.downloading.setVisibility(View.GONE);
					viewHolder.ivSmall.setVisibility(View.GONE);
				}
			   url=list.get(position).getVideoIconUrl();
			   Log.d("url===========", url.toString());			   
			   viewHolder.ivIcon.setTag(url);
			   //获得网络视频标题
			   String title=list.get(position).videoTitle;
			   //获得视频口号
			   String slogan=list.get(position).slogan;
			   String grade=list.get(position).grade;
			   // The score is shown with the 分 suffix only when grade is non-empty.
			   if (!TextUtils.isEmpty(grade)) {
				viewHolder.commentScoreTv.setText(grade+"分");
				   }
			   viewHolder.tvTitle.setText(title);
			   if(slogan!=null && !slogan.equals(""))
			   viewHolder.videoInduction.setText(slogan);
			   // The tag set just above holds the poster URL for this row, and the shared options
			   // supply the placeholder and fade-in.
			   imageLoader.displayImage(url,viewHolder.ivIcon, HomeFragment.this.options);
			   
			   viewHolder.downloadpic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// With no box identified yet, the icon opens WebViewActivity; otherwise it
					// caches this position and requests fresh sub-states, so the rebuilt gallery
					// reselects it.
					if(boxid==null)
					{
						Intent inte=new Intent(getActivity(),WebViewActivity.class);
				        startActivity(inte);
					}
					else{
					
				    CacheUtils.cacheIntData(getActivity(), "lastid", position);
				    videoExistsforHasStop();
					
					}
				}
			});
			 return convertView;
		  }
	 }
	
	
	/**
	 * Holds one main-gallery row's views so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		FrameLayout fl;
		ImageView ivIcon;
		ImageView ivSmall;
		public TextView tvTitle;
		ImageView downloading;
		ImageView downloadpic;
		TextView videoInduction;
		TextView commentScoreTv;
	}
	
	/**
	 * Asks the box for device information over WebDAV and posts 12345 so the handler can read
	 * boxid from map1.
	 */
	class HeaderThread extends Thread{
		public void run(){
				if(null!=lanIP&&!"".equals(lanIP)){
				try {
					headers1 = sardine.getDevinformation(lanIP+"/webdav/");
					if(headers1!=null){
						for(int i=0;i<headers1.length;i++){
							map1.put(headers1[i].getName(), headers1[i].getValue());							
						}
						// Posted only when headers came back; with no headers or an IOException,
						// boxid stays null.
						mHandler.sendEmptyMessage(12345);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		}
	}
	
	/**
	 * Binds BoxBeans to gallery1 rows, loading each poster from the box over the LAN address.
	 */
	public class BoxAdapter extends BaseAdapter{

		private Context mContext;
		List<BoxBean> boxList;
		LayoutInflater inflater;
		private ImageLoader imageLoader;
		 public BoxAdapter(Context context, List<BoxBean> boxList,Gallery gally) 
		  {
			   mContext = context;
			   this.boxList=boxList;
			   inflater = LayoutInflater.from(context); // 实例化布局脚本
			   imageLoader=ImageLoader.getInstance();
				
		  }
		 
		 
		@Override
		public int getCount() {
			 return boxList.size();
		}

		@Override
		public Object getItem(int position) {
			 return boxList.get(position);
		}

		@Override
		public long getItemId(int position) {
			 return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			   ViewHolder1 viewHolder;
			   if (null == convertView) 
			   {
			    viewHolder = new ViewHolder1();
			    convertView = inflater.inflate(R.layout.box_movie_item, null);
			    viewHolder.boxivIcon = (ImageView) convertView
			      .findViewById(R.id.iv);
			    viewHolder.boxTitle = (TextView) convertView
			      .findViewById(R.id.videoTitle);
			    viewHolder.boxInduction = (TextView) convertView
					      .findViewById(R.id.videoInduction);
			    viewHolder.boxivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			    // The icon fills its frame, then is narrowed to 91% of its width while its height
			    // is kept.
			    viewHolder.boxivIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			    viewHolder.boxivIcon.setScaleX(0.91f);
			    viewHolder.boxivIcon.setScaleY(1f);
			    convertView.setTag(viewHolder);
			   } 
			   else 
			   {
			    viewHolder = (ViewHolder1) convertView.getTag();
			   }
			   url=boxList.get(position).boxPoster;			   
			   // Without a LAN address no poster is loaded, and the cached titleurl is left
			   // unchanged.
			   if (null != lanIP && !"".equals(lanIP)) {
				 url=lanIP + "/webdav/sda1" + url;   
				 titleurl=lanIP + "/webdav/sda1" + boxList.get(position).getBoxName();
				 // Cached so BoxTitleThread can read it; each bound row overwrites the previous
				 // value.
				 CacheUtils.cacheStringData(getActivity(), "titleurl", titleurl);
				 viewHolder.boxivIcon.setTag(url);
				 viewHolder.boxTitle.setTag(titleurl);
				 
				 imageLoader.displayImage(url,viewHolder.boxivIcon, HomeFragment.this.options);		
			}
			   // Every getView call starts a new thread, which fetches whatever titleurl is cached
			   // when it runs.
			   BoxTitleThread boxTitleThread=new BoxTitleThread();
			   boxTitleThread.start();
			 return convertView;
		}
		
	}
	
    /**
     * Holds one box-gallery row's views for reuse.
     */
    class ViewHolder1{
	    ImageView boxivIcon;
		public TextView boxTitle;
		TextView boxInduction;
}
	
	private TextView me;
	private ImageView imgSwitch;
	private TextView search;
	private TextView bindedboxTv;
	TextView change;
	private static Boolean isExit = false;
	
	/**
	 * Handles the change button (next batch of main-page videos) and the ll_more_columns frame
	 * (reload and manage box videos).
	 */
	@SuppressLint("NewApi") @Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.change:
			q++;
			// Wraps q back to 0 once it reaches (videototal - 1) / 11 + 1: with videototal 25 that
			// is 3, so q cycles 0, 1, 2. With videototal 0, integer division gives 0 + 1 = 1, so q
			// stays 0.
			if (q >= (videototal - 1) / 11 + 1) {
				q = 0;
			}	
			// A new batch is requested only when list has items; the notify shows the cleared list
			// until the reply refills it.
			if(list!=null&&list.size()>0)
			{
				list.clear();
				getVedioImgInfo(q);
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}			
			}			
			break;
		case R.id.ll_more_columns:
			Toast.makeText(getActivity(), "dfsdfdsdfdsfsdf", Toast.LENGTH_SHORT).show();
		// Clears list1 before the new listing arrives, since the 11803 handler appends to it.
		if (index == 1) {
			Log.d("list1=", list1.size() + "");
			if (null != list1) {
				list1.clear();
			}

			new boxMovieReqThread().start();
			// A long press asks for confirmation, then deletes the video on a worker thread; the
			// list is updated when DELETE_SUCCESS arrives.
			gallery1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View itemView,
						final int position, long id) {
					AlertDialog dialog = new AlertDialog.Builder(
							getActivity())
							.setTitle("提示")
							.setMessage("确定删除该视频吗？")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											new Thread() {
												public void run() {
													if (null != lanIP
															&& !""
																	.equals(lanIP)) {
														try {

															// The handler removes the item from list1 once the
															// delete call returns without an IOException and
															// Status says Success.
															headers1 = sardine
																	.deleteVodeoBox(
																			(lanIP + "/webdav/"),
																			list1.get(position).boxId);
															if (headers1 != null) {
																for (int i = 0; i < headers1.length; i++) {
																	map1.put(headers1[i].getName(),
																			headers1[i].getValue());
																}
															}

															mHandler.obtainMessage(DELETE_SUCCESS, position, 0).sendToTarget();
														} catch (IOException e) {
															e.printStackTrace();
														}
													}
												}
											}.start();

										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();

					// Returning false leaves the long click unconsumed.
					return false;
				}
			});

			}
		
		// The ll_more_columns case has no break of its own and falls through here.
		default:break;
		}
	}
	
	
	}
