/*
 * Shows a video's details and plays its episodes through the Vitamio VideoView. onCreate fetches a
 * JSON page on a worker thread and posts it to the main-thread handler, which fills the detail
 * text, builds a numerically sorted episode list and starts the cached episode's m3u8 stream
 * through PlayVideo. The same handler refreshes the time labels and seek bar every 100 ms and
 * hides the controls after a delay. Rotation, the full-screen button and the back key switch
 * between a portrait layout with details and a full-screen landscape layout whose video frame is
 * sized from the video's own dimensions. In full screen, one-finger gestures seek, or change
 * volume or brightness. Playback position and episode index are kept through CacheUtils and
 * Constants.hometime so pausing, resuming or returning later continues where playback stopped.
 */
package com.velrovik.zjg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.bean.ScreenBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.DensityUtil;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.view.HorizontalListView;
import com.velrovik.zjg.impl.OnClickOrientationListener;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity4 extends Activity implements OnClickListener,OnPreparedListener,OnCompletionListener,
																OnErrorListener,OnBufferingUpdateListener,OnInfoListener {
	//剧集列表数据的消息
	protected static final int BOX_TITLE = 1111;
	//--------定义数据
	private String tvcode;//视频网址,
	/**
	 * Opened as the URL of the detail JSON in onCreate, and also used as the cache key for the
	 * saved play time and, with "ep" appended, for the saved episode index.
	 */
	private String tvname;//视频名称
	private final int PAUSE_ICON_MESSAGE=12;
	private String path=Environment.getExternalStorageDirectory().getPath()
			+"/321/"+"sss.mp4";
	/**
	 * 播放器状态
	 */
	private PLAYER_STATUS mPlayerStatus=PLAYER_STATUS.PLAYER_IDLE;
	
	// 控制播放UI显示消失的事件
	private final int MCONTORLLER_INVISIBLE = 10;
	
	// 更新播放进度的事件
	private final int UI_EVENT_UPDATE_CURRPOSITION = 111;
	
	// 播放
	private final int EVENT_PLAY = 110;
	
	/**
	 * Runs on mHandlerThread's looper, so its handleMessage executes off the main thread and must
	 * not touch views.
	 */
	private EventHandler mEventHandler;//事件处理
	private HandlerThread mHandlerThread;//事件线程
	
	/**
	 * Position captured by onPause; copied into Constants.hometime so the next prepare seeks
	 * there.
	 */
	private int mLastPos = 0;
	
	private PowerManager.WakeLock mWakeLock = null;//电源锁
	private static final String POWER_LOCK = "VideoDetailActivity2";//电源锁
	private OrientationEventListener mOrientationListener;	//屏幕方向改变监听器
	private OnClickOrientationListener onClickOrientationListener;//点击切换横竖屏的回调
	ImageView play_btn;//开始按钮
	private FrameLayout screen_control;//控件
		//-----控制条
	LinearLayout control_view;//控制条，开始，暂停视图
	private LinearLayout imgFullPlay,tv_episode_view;
	private TextView video_current_time,video_total_time,tv_episodeTv;//视频控制
	private SeekBar video_seekbar;//进度条
		//-------标题
	private RelativeLayout rl_title;//头部视图
	private HorizontalListView tv_detail_juji_listView;//电视剧集
	ScrollView sl;//详情页面
	private ImageView imgbtn_title_left;//返回按钮
	private TextView tvTitle,directorTv,video_main_actorTv,video_intrductionTv;//显示视频标题
		//----播放
	private VideoView videoView;//播放视图
	private boolean barShow=true;	
	private FrameLayout fl;//改变屏幕的宽和高
	private String url=null;
	/**
	 * Episode numbers as strings, filled once by BOX_TITLE and sorted by numeric value;
	 * EpisodeAdapter holds this same list object.
	 */
	List<String> list=new ArrayList<String>();//剧集列表
	/**
	 * Keys are "episode" plus the JSON array index, values the episode numbers; HashMap iteration
	 * order is unspecified, which is why the list is sorted afterwards.
	 */
	Map<String, String> map=new HashMap<String, String>();
	private EpisodeAdapter	mEAdapter;
	/**
	 * 1 while landscape, 0 in portrait; updateControlBar shows the episode strip only when it is
	 * 1.
	 */
	private int	episodeNumFlag = 0;
	ViewHolders holder=null;//剧集视图
	HashMap<String, Boolean> states=new HashMap<String, Boolean>();    
	//json解析
	private String curEpisode,episode;
	private String episodePos=null;
	private  String boxtitle;//盒子标题
	private  String boxslogon;//slogon
	private  String boxdirector;//导演
	private  String boxactor;//演员
	private  String boxinduction;//提纲
	/**
	 * Loaded from the cache in onCreate and set to 0 when another episode is picked.
	 */
	private long mytime ;//记忆时间

	//缓冲进度条
	private ProgressBar mProgressBar;
	private TextView mLoadRate;
	/**
	 * Set when buffering starts during playback so that the buffering-end event restarts playback.
	 */
	private boolean needResume;//记录暂停与播放
	
	/**
	 * Created on the main thread, so every case here runs on the UI thread and may change views
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {//更新UI的
			case UI_EVENT_UPDATE_CURRPOSITION:
				/* 设置显示时间 */
				long currPosition = videoView.getCurrentPosition();
				long duration = videoView.getDuration();
				updateTextViewWithTimeFormat(video_current_time, (int) currPosition);
				updateTextViewWithTimeFormat(video_total_time, (int) duration);
				video_seekbar.setMax((int) duration);
				video_seekbar.setProgress((int) currPosition);
				// This message reschedules itself every 100 ms. The loop stops only when the
				// message is removed on error, on completion, while the seek bar is being
				// dragged, on pause or on destroy.
				handler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 100);

				break;
			// Auto-hide of the play button, control bar and episode strip, scheduled 8000 ms after
			// preparation, a tap, or a resume from the play button.
			case MCONTORLLER_INVISIBLE:					//隐藏控制条
				//控制条，开始，暂停视图
				play_btn.setVisibility(View.INVISIBLE);
				control_view.setVisibility(View.INVISIBLE);
				tv_episode_view.setVisibility(View.INVISIBLE);
				break;
			case PAUSE_ICON_MESSAGE:
				play_btn.setImageResource(R.drawable.pause);
				break;
			case BOX_TITLE://剧集列表
				String result=(String) msg.obj;
				try {
					JSONObject jsonObj=new JSONObject(result);
					JSONArray jsonarry=jsonObj.getJSONArray("videos");
					// Each array entry overwrites the title, director, actor, synopsis and url
					// fields, so the detail text shows the last entry's values while every episode
					// number is kept in the map.
					for(int i=0;i<jsonarry.length();i++){
						JSONObject jsobj=jsonarry.getJSONObject(i);
						boxtitle=jsobj.optString("title");//标题
						boxslogon=jsobj.optString("slogan");//slogon
						boxdirector=jsobj.optString("director");
						boxactor=jsobj.optString("actor");
						boxinduction=jsobj.optString("synopsis");
						episode=jsobj.optString("episode");
						map.put("episode"+i, episode);
						url=jsobj.optString("url");
					}
					//添加集数
					for (Entry<String, String> entry:map.entrySet()) 
						{  
						    System.out.println("key= " + entry.getKey() + " and value= "+     entry.getValue());  
						    list.add(entry.getValue().toString());  
						} 
					//集数列表进行排序
					 Collections.sort(list);
					 Collections.sort(list, new Comparator() {  
				            @SuppressLint("UseValueOf") @Override  
				            public int compare(Object o1, Object o2) {  
				            	Integer a=new Integer((String) o1);
				            	Integer b =new Integer((String) o2);
				                return a.compareTo(b);  
				            }  
				        });
					 // The list prints as "[]" only when empty, so the player is set up only when
					 // at least one episode arrived.
					 if(!list.toString().equals("[]")){
							episodePos=list.get(0);
							tv_detail_juji_listView=(HorizontalListView) findViewById(R.id.tv_detail_juji_listView);
							// Adapter and player are created only here, after the data arrives;
							// the list view stays without an adapter if the fetch or parse fails.
							mEAdapter=new EpisodeAdapter(list,VideoDetailActivity4.this);	
							tv_detail_juji_listView.setAdapter(mEAdapter);		
							//缓存的剧集位置
							int postion=CacheUtils.getIntData(VideoDetailActivity4.this, tvname+"ep", 0);
							// A cached index past the list (that episode deleted) falls back to the first.
							curEpisode=list.get(postion<list.size()?postion:0);
							// For base B and episode "3" this gives B/m3u8/3/movie.m3u8, the same
							// pattern used by onResume and episode clicks.
							tvcode=tvcode+"/m3u8/"+curEpisode+"/movie.m3u8";
							tv_episodeTv.setText(boxtitle+"第"+curEpisode+"集");
							PlayVideo(tvcode);
								}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Outside the try, so these run even after a parse failure, showing whatever the
				// fields hold at that point.
				directorTv.setText(boxdirector);
				video_main_actorTv.setText(boxactor);
				video_intrductionTv.setText(boxinduction);
				tvTitle.setText(boxtitle);
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which would otherwise reject
		// the call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.box_tv_detail);
		// Kept in portrait until the stream is prepared; PlayVideo's prepared callback then
		// unlocks rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
	    //获取传入数据
		tvcode = getIntent().getStringExtra("tvcode");
		tvname = getIntent().getStringExtra("tvname");
		//缓存tvcode刷新在来时读取
		CacheUtils.cacheStringData(this, "tvcode", tvcode);
		mytime=CacheUtils.getLongData(this, "mytime", 0L);
		init();
		registerCallbackForControl();
		//电源锁
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
		// 事件处理
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		// The thread must be started before getLooper, which returns null for a thread that is not
		// running.
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
		mPlayerStatus=PLAYER_STATUS.PLAYER_PREPARING;
		//获取数据GET方式   盒子详情页路径
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {

							URL uri=new URL(tvname);
							URLConnection ucon = uri.openConnection();//建立连接
							InputStream is = ucon.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							ByteArrayBuffer baf = new ByteArrayBuffer(1024);
							int current = 0;
							// Reads one byte at a time from the buffered stream; the
							// ByteArrayBuffer starts at 1024 bytes and grows as needed.
							while ((current = bis.read()) != -1) {
								baf.append((byte) current);
							}
							String content = EncodingUtils.getString(baf.toByteArray(), "UTF-8");//转化字符串
							// Obtained with the main handler as target, so the content is parsed
							// and shown on the UI thread.
							Message msg=Message.obtain(handler, BOX_TITLE,content);
					        msg.sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
	}

	/**
	 * 初始化事件和控件
	 */
	private void init() {
		//控制条，开始，暂停视图
		control_view = (LinearLayout) findViewById(R.id.box_tv_control_view);
		play_btn = (ImageView) findViewById(R.id.box_tv_play_btn);
		video_current_time = (TextView) findViewById(R.id.box_tv_video_current_time);
		video_total_time = (TextView) findViewById(R.id.box_tv_video_total_time);
		imgFullPlay = (LinearLayout) findViewById(R.id.box_tv_img_full_play);
		video_seekbar = (SeekBar) findViewById(R.id.box_tv_video_seekbar);
		imgbtn_title_left = (ImageView) findViewById(R.id.box_tv_imgbtn_title_left);
		rl_title = (RelativeLayout) findViewById(R.id.box_tv_rl_title);
		tvTitle = (TextView) findViewById(R.id.box_tv_tvtitle);		
		fl=(FrameLayout)findViewById(R.id.fl);
		//-----缓冲进度条
		mProgressBar=(ProgressBar) findViewById(R.id.probar);
		mLoadRate=(TextView) findViewById(R.id.load_rate);
		tv_episode_view = (LinearLayout) findViewById(R.id.tv_episode_view);
		tv_episodeTv = (TextView) findViewById(R.id.tv_episodeTv);
		directorTv=(TextView) findViewById(R.id.directorTv);
		video_main_actorTv=(TextView) findViewById(R.id.video_main_actorTv);
		video_intrductionTv=(TextView) findViewById(R.id.video_intrductionTv);	
		//详情页面
		sl=(ScrollView) findViewById(R.id.sl);	
		//播放视图
		screen_control=(FrameLayout) findViewById(R.id.rl);
		//屏幕操作初始化
		initSurView();
		//监听事件
		play_btn.setOnClickListener(this);
		imgbtn_title_left.setOnClickListener(this);
		imgFullPlay.setOnClickListener(this);	
		// 播放视图及其监听
		videoView = (VideoView) this.findViewById(R.id.vv_video);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnBufferingUpdateListener(this);
	}
	//屏幕操作初始化
	private View mVolumeBrightnessLayout;
    private ImageView mOperationBg;
    private ImageView mOperationPercent;
	
    private void initSurView() {
        // find view
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
        gesture_progress_layout=(RelativeLayout)findViewById(R.id.box_movie_gesture_progress_layout);
        geture_tv_progress_time=(TextView)findViewById(R.id.box_movie_geture_tv_progress_time);
       
       
    }
	
	
	/**
	 * Sets the stream address and quality and installs the prepared callback that starts playback;
	 * returns without playing when LibsChecker reports the Vitamio libraries not ready.
	 */
	public void PlayVideo(String path){
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		videoView.setVideoURI(Uri.parse(path));
		videoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH); // 设置视频质量为高
		// Replaces the activity's prepared listener set in init, so from the first PlayVideo call
		// on, preparation is handled here.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				mPlayerStatus=PLAYER_STATUS.PLAYER_PREPARED;
				// 背景透明
				videoView.setBackgroundColor(0x00000000);
				//获取缓存的盒子的名称title
				CacheUtils.getStringData(VideoDetailActivity4.this, "mytitle", "");
				
				// Position saved under tvname by the back button or back key when leaving the
				// screen.
				long play_time=CacheUtils.getLongData(VideoDetailActivity4.this, tvname, 0L);
				//获取视频总长
				playerDuration=videoView.getDuration();			
				// A nonzero hometime, written by onPause, wins over the saved position: paused at
				// 65000 ms, the resumed stream seeks to 65000 whatever the cache holds.
				if(Constants.hometime!=0){
					videoView.seekTo(Constants.hometime);
					videoView.start();
					
				}else{
					videoView.seekTo(play_time);
					videoView.start();		
					}
				// Rotation is unlocked only now because setFullScreen and quitFullScreen divide by
				// the video's width and height, which are known once the stream is prepared.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
				//开启屏幕方向监听器
				startListener();
				handler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 100);
				// 8秒后控制条和按钮消失
				handler.removeMessages(MCONTORLLER_INVISIBLE,Integer.valueOf(1000 * 8));
				handler.sendEmptyMessageDelayed(MCONTORLLER_INVISIBLE,1000 * 8);

			}});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Saves the position only when nonzero, so leaving at position 0 keeps an earlier saved
		// time for tvname.
		case R.id.box_tv_imgbtn_title_left:
			//记忆当前播放时间，返回时好继续
			if(videoView.getCurrentPosition()!=0){			
				CacheUtils.cacheLongData(this,tvname, videoView.getCurrentPosition());
				}	
			//记录盒子名称
			if(boxtitle!=null){
			CacheUtils.cacheStringData(this, "mytitle", boxtitle);	
				}
			finish();
			break;
		case R.id.box_tv_play_btn:
			if (videoView.isPlaying()) {			
				videoView.pause();
				play_btn.setImageResource(R.drawable.pause);
			} else {
				videoView.start();
				play_btn.setImageResource(R.drawable.play);
			}		
			break;
		case R.id.box_tv_img_full_play://全屏
			// mClick tells the orientation listener that the button chose the orientation, so the
			// sensor does not immediately undo it; mClickLand or mClickPort is cleared until the
			// device physically reaches the requested side.
			mClick = true;
			if (!mIsLand) {
				if (onClickOrientationListener != null) {
					onClickOrientationListener.landscape();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mIsLand = true;
				mClickLand = false;
			} else {
				if (onClickOrientationListener != null) {
					onClickOrientationListener.portrait();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mIsLand = false;
				mClickPort = false;
			}
			// A new listener replaces the old one so it starts from the flags just set.
			startListener();
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Compares the requested orientation, so only an explicitly requested landscape
			// returns to portrait; while rotation is unspecified the back key leaves the screen.
			if (this.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 横屏返回切换到竖屏
				
				episodeNumFlag=0;//判断剧集列表是否显示
				//退出全屏
				quitFullScreen();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				startListener();	
			} else {
			//记忆时间
				if (videoView.getCurrentPosition() != 0) {
					CacheUtils.cacheLongData(this, tvname, videoView.getCurrentPosition());
				}
					//记录盒子名称
					if(boxtitle!=null){
					CacheUtils.cacheStringData(this, "mytitle", boxtitle);	
						}
				finish();
			}
			// The back key is consumed in both branches; other keys return false.
			return true;

		default:
			break;
		}
		return false;
	}
	//屏幕方向监听器
	private boolean mClick = false, mIsLand = false, mClickLand = true, mClickPort = true;  
	/**
	 * Sensor-driven rotation. Readings 0–30 and 330–359 count as portrait, 230–310 as landscape;
	 * others, and -1 for a flat device, change nothing. Example: in portrait the user taps full
	 * screen, setting mIsLand true, mClickLand false and mClick true. A 10° reading then returns
	 * without acting, so landscape holds. At 270° mClickLand becomes true and mClick false.
	 * Rotating back to 0° then requests portrait because mClick is false and mIsLand is true.
	 */
	private final void startListener() {  
	       // The previous listener is disabled first, so only one is ever enabled.
	       if(mOrientationListener!=null){
	    	   mOrientationListener.disable();
	       }
	       mOrientationListener = new OrientationEventListener(this) {  
		           @Override  
		         public void onOrientationChanged(int rotation) {  
		         if (((rotation >= 0) && (rotation <=30)) || (rotation >= 330)) {  
		                	  if (mClick) {  
		                	      if ((!mIsLand) || (mClickLand)) {  
		                	          mClickPort = true;  
		  	          mClick = false;  
		  	          mIsLand = false;  
		  	                	      }  
		  	                	      return;  
		  	                	  }  
		  	   
		  	              // Without a pending button press, a portrait reading while landscape
		  	              // switches back.
		  	              if (mIsLand) {  
		               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		  	                        mIsLand = false;  
		  	                        mClick = false;  
		  	                    }  
		  	                } else if (((rotation >= 230) && (rotation <= 310))) {  
		  	                    if (mClick) {  
		  	                        if ((mIsLand) || (mClickPort)) {  
		  	                            mClickLand = true;  
		  	                            mClick = false;  
		  	                            mIsLand = true;  
		  	                        }  
		  	                        return;  
		  	                    }  
		  	                   
		  	                    // Without a pending button press, a landscape reading while in
		  	                    // portrait requests landscape.
		  	                    if (!mIsLand) {  
		               
		                    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		                    	  mIsLand = true;  
		              mClick = false;  
		  	                     }  
		  	                }  
		  	            }  
		  	        };  
		  	        mOrientationListener.enable();  
		  	    } 

	@SuppressLint("InlinedApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
			Log.d("move"," 盒子详情页   "+getResources().getConfiguration().orientation);
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {	
	        	//判断剧集列表是否显示
	        		episodeNumFlag=1;
					tv_episode_view.setVisibility(View.VISIBLE);
					rl_title.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					sl.setVisibility(View.GONE);

					// The list is empty until it has loaded; a cached index past its end (that
					// episode deleted) falls back to the first episode.
					if(!list.isEmpty()){
						int postion=CacheUtils.getIntData(this, tvname+"ep", 0);
						curEpisode=list.get(postion<list.size()?postion:0);
						tv_episodeTv.setText(boxtitle+"第"+curEpisode +"集");
					}
					//全屏
					setFullScreen();
			
	        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	//显示详情视图
	        	//判断剧集列表是否显示
	    		episodeNumFlag=0;
	    		//剧集列表隐藏
	    		tv_episode_view.setVisibility(View.GONE);
	    		//退出全屏
	    		quitFullScreen();
	        }
	    }	
	
	 // 全屏显示  
	    private void setFullScreen() {  
	    	
		 /////-----获取音量和屏幕的宽和高
	       isFull=true;
	       mMaxVolume = StringUtil.getMaxVolume(this);
	       screenBean=StringUtil.getScreenPix(VideoDetailActivity4.this);
	       gestDetector=new GestureDetector(this, new SingleGestureListener());
	       
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
       // 设置视频全屏显示
        
         float  widthInPx=DensityUtil.getWidthInPx(this); 
         float height2=DensityUtil.getHeightInPx(this); 
        // The shorter side becomes the container height and the longer its width whatever the
        // current orientation; 1080x1920 gives a container 1920 wide and 1080 high.
        float width=widthInPx>height2?height2:widthInPx;
        float height=widthInPx<height2? height2:widthInPx;
        
        screen_control.getLayoutParams().height=(int) width;
        screen_control.getLayoutParams().width=(int) height;
        int w=videoView.getVideoWidth();
        int h=videoView.getVideoHeight();
        fl.getLayoutParams().height=(int) (h*height/w);
        fl.getLayoutParams().width=(int) height;
        // Video height scaled to the container width: a 1280x720 video on 1920x1080 gives
        // 720*1920/1280 = 1080, which fits, so the frame is 1080 high.
        float height2_2=h*height/w;
         float width3=height;
        fl.getLayoutParams().width=(int) width3;
        if(height2_2<=width){
        	fl.getLayoutParams().height=(int) height2_2;
        }else{
        	
        	// When the scaled height is too tall, the excess modulo 200 is removed and 20 added.
        	// The remainder never exceeds the excess, so height3 is at least the short side plus
        	// 20 and is cut to the short side: 1280x1024 gives 1536, excess 456, remainder 56,
        	// 1500, then 1080.
        	float canshu=(height2_2-width)%200.0f;
        	float height3=height2_2-canshu+20.0f;
        	if(height3>width){
        		height3=width;
        		fl.getLayoutParams().height=(int) height3;
        	}else{
        		fl.getLayoutParams().height=(int) height3;
        	}       	
        }

        Log.d("xml", "系统屏幕的大小-新的计算方式--"+width+"---"+height);
        Log.d("xml", "新的mvv屏幕的大小"+w+"--"+h+"biankaung"+fl.getLayoutParams().height+"---"+fl.getLayoutParams().width);
        
       // 让视频填满父布局
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The video view fills the frame fl, whose size was just computed.
        videoView.setLayoutParams(lp2);
        
    }  
	//全屏变小屏
    private void quitFullScreen() {  
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        isFull=false;
        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        getWindow().setAttributes(attrs);  
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
		tv_episode_view.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		sl.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		screen_control.setVisibility(View.VISIBLE);
		////获取屏幕的宽高      	  
		  float widthInPx=DensityUtil.getWidthInPx(this); 
	        float height2=DensityUtil.getHeightInPx(this); 
	        float width=widthInPx>height2?height2:widthInPx;
	        float height=DensityUtil.dip2px(this, 200.0f);
//////////////////////视频的宽和高//////////////////////////
	        int w=videoView.getVideoWidth();
	        int h=videoView.getVideoHeight();
	        //宽除以高
	        float bili=(float)w/h;
	        Log.d("xml", "分辨率比例= "+bili);
        screen_control.getLayoutParams().height=(int) height;
        screen_control.getLayoutParams().width=(int) width;
        
        int height2_2=screen_control.getLayoutParams().height;
        int width2=screen_control.getLayoutParams().width;
        fl.getLayoutParams().width=width2;
       //视频宽高比超过1.8时
        if(bili>1.8f){
        	  float height3=height2_2;
              float width3=width2*height/h;
             fl.getLayoutParams().width=width2;
             float height4=width2*height3/width3-20.0f;
             Log.d("xml", "----退出的屏幕的大小:系统-宽="+width+"---"+height+"视频分辨率--"+w+"--"+h+"---"+"--外围控制分辨率-"+width2+"--"+height2_2+"视屏边框"+fl.getLayoutParams().width+"---"+fl.getLayoutParams().height);
        	if(height4<h){
        		height4=(float) width2/w*h;
        	}
        	if(height4>height2_2){        		
        		float canshu=(height4-height2_2)%200.0f;
               float height5=height2_2-canshu+40.0f;
               
               fl.getLayoutParams().height=(int) height5;
        		if(height5>height2_2){        		
                 fl.getLayoutParams().height=height2_2;
            	}  
        		Log.d("xml", "------降屏-"+height5+"--"+canshu);
            	} 
        	// Whatever the block above set, the frame height ends as height4.
        	fl.getLayoutParams().height=(int) height4;
        	
        }else{  

        	//确定宽后算高度
            float height3;
            // Example with a 1080x600 container: a 1280x720 video is taller than 600, so height3 =
            // 600 and the frame is 1080 by 600. A 640x360 video gives 600*1080/640 = 1012.5, too
            // tall, so the height is 600 and the width 640*600/360 = 1066.
            if(h>height2_2){ height3=height2_2;}
             else  {	height3=(float) height2_2*width2/w;}
            
        	if(height3>height2_2){//高超出屏幕,尝试根据高算宽
        		fl.getLayoutParams().height=height2_2;       		
        		 float width4=(float) w*height2_2/h;
               	if(width4>width2){
               		width4=width2;
            		fl.getLayoutParams().width=(int) width4;
					
				}else{
					fl.getLayoutParams().width=(int) width4;
				}
               	
			}else{fl.getLayoutParams().height=(int) height3;}
            Log.d("xml", height3+"----"+width2+"----"+w+"height2="+height2_2+
            		"没有降高的"+"width2"+fl.getLayoutParams().width+"----"+height3);
        }

    } 
	/**
	 * Minimum horizontal movement, in dp, of one scroll event before the target moves by 3000 ms.
	 */
	private static final float STEP_PROGRESS = 2f;// 设定进度滑动时的步长，避免每次滑动都改变，导致改变过快
	private static final int GESTURE_MODIFY_PROGRESS=1;
	private static final int GESTURE_MODIFY_VOLUME=2;
	private int GESTURE_FLAG=0;
	/**
	 * Seek target built up during a horizontal swipe: set from the current position in onDown and
	 * applied only when the finger lifts.
	 */
	private long palyerCurrentPosition=0;
	private long playerDuration=0;
	private GestureDetector gestDetector;
	//-----
   private TextView geture_tv_progress_time;  
   private RelativeLayout gesture_progress_layout;
   /**
    * Time of the gesture's down event; a swipe is applied only if it lasted over 200 ms.
    */
   private long move_time;
   private boolean firstScroll=false;
   private boolean isMove=false;
   private long mTouchTime;
   private ScreenBean screenBean;
   private boolean isFull=false;
   private int mVolume = -1;
   private float mBrightness = -1f;
   /**
    * Pointer count of the latest full-screen touch; with two fingers onScroll does nothing.
    */
   private int finNum=0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)  
        {  
            mTouchTime=System.currentTimeMillis();
        }else if(event.getAction()==MotionEvent.ACTION_UP)  
        {  
            if(System.currentTimeMillis()-mTouchTime<400)  
            {  
            	updateControlBar(!barShow);
            	/////////////////8秒后隐藏/////////////////////
            	handler.removeMessages(MCONTORLLER_INVISIBLE);
        		handler.sendEmptyMessageDelayed(MCONTORLLER_INVISIBLE,1000 * 8);
            }  
        }  
		if(isFull){
		finNum=event.getPointerCount();
		if(1==finNum){
			 // gestDetector is set by setFullScreen before isFull becomes true, so it exists here.
			 gestDetector.onTouchEvent(event);  
	        switch (event.getAction()) {  
			case MotionEvent.ACTION_UP:  
			long up_time = System.currentTimeMillis();
			long t = up_time - move_time;
			
			// A swipe under 200 ms moves the shown time but does not seek; a longer one seeks and
			// restarts the progress loop.
			if (isMove && t > 200)
			{
				videoView.seekTo(palyerCurrentPosition);
				Log.v("seek===", "seek to " + palyerCurrentPosition);
				handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				isMove=false;
			
			}
			gesture_progress_layout.setVisibility(View.INVISIBLE);
			// Clears the remembered volume and brightness bases and hides their overlay after 500
			// ms.
			endGesture(); 
			break;
			}
		}
		}
		return false;
		
			
		}


	////////////////////更新控制条的显示和隐藏
	public void updateControlBar(boolean show){
		
		if(show){		
			control_view.setVisibility(View.VISIBLE);
			play_btn.setVisibility(View.VISIBLE);
			if(episodeNumFlag==1){
				tv_episode_view.setVisibility(View.VISIBLE);
			}else{
				tv_episode_view.setVisibility(View.GONE);	
			}
		}
		else{
			control_view.setVisibility(View.INVISIBLE);
			play_btn.setVisibility(View.INVISIBLE);
			tv_episode_view.setVisibility(View.INVISIBLE);
		}
		barShow=show;
	}
	
	/**
	 * 播放器状态
	 */
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}
	
	class EventHandler extends Handler {
		
		public EventHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		  if(mPlayerStatus==PLAYER_STATUS.PLAYER_PREPARED){
		 mLastPos = (int) videoView.getCurrentPosition();
		videoView.stopPlayback();
		handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		  }
		Constants.hometime=(long) mLastPos;
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// An episode that onPause stopped is set again; its onPrepared seeks to Constants.hometime.
		if(mPlayerStatus==PLAYER_STATUS.PLAYER_PREPARED){
			mPlayerStatus=PLAYER_STATUS.PLAYER_PREPARING;
			PlayVideo(CacheUtils.getStringData(this, "tvcode", "")+"/m3u8/"+curEpisode+"/movie.m3u8");
		}
	}
	@Override
	protected void onDestroy() {
		// hometime goes back to 0 so the next screen falls back to the per-name saved position.
		super.onDestroy();
		mHandlerThread.quit();
		handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		releaseSource();
		if(mOrientationListener!=null){
			mOrientationListener.disable();
		}
		Constants.hometime=0L;
	}
	
	/**
	 * Stops the stream only while playing; onPause has already stopped a prepared player.
	 */
	private void releaseSource() {   
        if (videoView.isPlaying()) {
        	videoView.stopPlayback(); 
	}
	}
	private void registerCallbackForControl() {
		// A view holds one click listener, so this replaces the one set on the play button in
		// init.
		play_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (videoView.isPlaying()) {	
							play_btn.setImageResource(R.drawable.play);
							videoView.pause();
							handler.removeMessages(MCONTORLLER_INVISIBLE,Integer.valueOf(1000 * 8));
						} else {
							play_btn.setImageResource(R.drawable.pause);
							videoView.start();
							//8秒后消失
							handler.sendEmptyMessageDelayed(MCONTORLLER_INVISIBLE, 1000* 8);
						}
					}
				});
		
				//进度条处理跳转
				OnSeekBarChangeListener osbc1 = new OnSeekBarChangeListener() { 
					@Override
		            public void onProgressChanged(SeekBar v, int progress, boolean arg2) { 		                
		            	updateTextViewWithTimeFormat(video_current_time, progress);
		            } 
		            @Override
		            public void onStartTrackingTouch(SeekBar arg0) { 
		            	// Stops the 100 ms loop while dragging so it does not pull the thumb back
		            	// to the playing position.
		            	handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		            } 
		            @Override
		            public void onStopTrackingTouch(SeekBar seekBar) { 
		                int iseekPos = seekBar.getProgress(); 
		                // Sends the update at once so the loop restarts from the new position.
		                videoView.seekTo(iseekPos);
		                Log.v("seek===", "seek to " + iseekPos);
		                handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		            } 
		        }; 
		        video_seekbar.setOnSeekBarChangeListener(osbc1);
	}
	// 格式化成 00:00 的形式 将毫秒转化成时间   
		private void updateTextViewWithTimeFormat( TextView view, long second) {
			int hh=(int) (second/1000);
			int ss = hh % 60;
			int mm = hh / 60 % 60;
			int hour = hh / 3600;
			view.setText(hour > 0 ? String.format("%02d:%02d:%02d", hour, mm, ss)
					: String.format("%02d:%02d", mm, ss));
		}
	@Override
	//缓冲开始和结束时调用此方法
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch(what){ 
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
        	if(videoView.isPlaying()){
					mProgressBar.setVisibility(View.VISIBLE);
					mLoadRate.setText("");
					mLoadRate.setVisibility(View.VISIBLE);
					videoView.start();  
					needResume=true;
					}
					break;  
	       case MediaPlayer.MEDIA_INFO_BUFFERING_END:  	           
	          if(needResume) videoView.start();  
	          mProgressBar.setVisibility(View.GONE);
	          mLoadRate.setVisibility(View.GONE);
	          break;
        
		}
		return true;
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPlayerStatus=PLAYER_STATUS.PLAYER_IDLE;
		handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		return true;
	}
	@Override//在调用此方法时视频资源准备完毕
	public void onPrepared(MediaPlayer mp) {
		mPlayerStatus=PLAYER_STATUS.PLAYER_PREPARED;
		handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		//8秒后消失
		handler.sendEmptyMessageDelayed(MCONTORLLER_INVISIBLE, 1000* 8);
		}
	
	@Override
	public void onCompletion(MediaPlayer mp) {//视频播放完毕时调用此方法
		mPlayerStatus=PLAYER_STATUS.PLAYER_IDLE;
		handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		play_btn.setImageResource(R.drawable.play);
		video_seekbar.setProgress(0);
		if(mPlayerStatus!=PLAYER_STATUS.PLAYER_IDLE)
		videoView.stopPlayback();
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Percent shown in the rate label that buffering start clears and buffering end hides.
		mLoadRate.setText(percent+"%");
		
	}	
	/**
	 * Turns one-finger full-screen swipes into seek, volume or brightness changes; onTouchEvent
	 * applies the seek when the finger lifts.
	 */
	private class SingleGestureListener implements GestureDetector.OnGestureListener {  
		
		/**
		 * Records the position and time the gesture starts from; returning false leaves the touch
		 * unclaimed.
		 */
		public boolean onDown(MotionEvent e) {  
            firstScroll = true;  
            palyerCurrentPosition=videoView.getCurrentPosition();
            move_time = System.currentTimeMillis(); 
         
            return false;  
        }  

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
            Log.d("Fling", velocityY + "");  
            return false;  
        }  

        public void onLongPress(MotionEvent e) {  
        }  

        /**
         * The first scroll event of a gesture picks seek for a mostly horizontal move, else volume
         * or brightness, and that choice holds for the rest of the gesture. distanceX is the
         * previous minus the current x, so a positive value means a move to the left.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
        	//这里调节音量、亮度或进度
            if (2 == finNum||!isFull) {  
            } else {  
                if (firstScroll) {  
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {  
                         //显示进度GESTURE_MODIFY_PROGRESS  
                    	gesture_progress_layout.setVisibility(View.VISIBLE);
                    	GESTURE_FLAG=GESTURE_MODIFY_PROGRESS;
                    } else {  
                    	gesture_progress_layout.setVisibility(View.INVISIBLE);
                        //调节音量或亮度MODIFY_VOLUME
                    	GESTURE_FLAG=GESTURE_MODIFY_VOLUME;
                    }  
                }                  
                if(GESTURE_FLAG==GESTURE_MODIFY_PROGRESS){
                	 isMove = true;
                	///////distanceX
                         if (Math.abs(distanceX) > Math.abs(distanceY)) {//快进或快退
                             // Each event of at least 2 dp moves the target by 3000 ms. Going
                             // back, a target at or below 3000 becomes 3000. Going forward, a
                             // target at or beyond duration minus 16000 jumps to duration minus
                             // 10000: for 600000 ms, 590000 becomes 590000.
                             if (distanceX >= DensityUtil.dip2px(VideoDetailActivity4.this, STEP_PROGRESS)) {//左滑  
                                 if (palyerCurrentPosition > 3000) // 避免过多的-
                                     palyerCurrentPosition =palyerCurrentPosition- 3000;  
                                 else
                                     palyerCurrentPosition = 3000;
                                 
                             } else if (distanceX <=  (-DensityUtil.dip2px(VideoDetailActivity4.this,  STEP_PROGRESS))) {//右滑  
                                 if (palyerCurrentPosition < (playerDuration - 16000)) // 避免过多的+
                                     palyerCurrentPosition =palyerCurrentPosition+ 3000;  
                              
                                 else  
                                     palyerCurrentPosition = playerDuration - 10000;  
                                  
                             }  
                         }

                         geture_tv_progress_time.setText(DensityUtil.converLongTimeToStr(palyerCurrentPosition) + "/"  
                                 + DensityUtil.converLongTimeToStr(playerDuration));  
                    
             
                }  else if( GESTURE_FLAG==GESTURE_MODIFY_VOLUME ){
                	    //判断是左边滑动还是右边滑动，进而调节音量或亮度
			float moldX=e1.getX();
			float currentY=e1.getY();
			float oldY =e2.getY();
			
			if(moldX>screenBean.getsWidth()*6.0/10){//右边滑动 音量
				
				changeVolume((currentY-oldY)/screenBean.getsHeight());
			}else if(moldX<(screenBean.getsWidth()*4/10.0)){//左边滑动 亮度
				changeBrightness((currentY-oldY)/screenBean.getsHeight());
			}
                     }
                     
                    
                 firstScroll = false;  
            }  

            return false;  
        }  
            

        public void onShowPress(MotionEvent e) {  
        }  

        public boolean onSingleTapUp(MotionEvent e) {  

            return false;  
        }  
    }  
	
	/**
	 * Resetting to -1 makes the next gesture read fresh base values; the overlay hides 500 ms
	 * after the finger lifts.
	 */
	private void endGesture() {  
        mVolume = -1;  
        mBrightness = -1f;  

        // 隐藏  
        mDismissHandler.removeMessages(0);  
        mDismissHandler.sendEmptyMessageDelayed(0, 500);  
    }  
    private int mMaxVolume;  
    
    
    /**
     * The base volume is read once per gesture, so each call adds the fraction to that start
     * value: max 15, base 5, fraction 0.5 gives 7 + 5 = 12, clamped to 0..max. The overlay bar
     * width is the full width times index over max.
     */
    public void changeVolume(float percent) {  
        if (mVolume == -1) {  
            mVolume =StringUtil.getCurVolume(this);  
            if (mVolume < 0) {  
                mVolume = 0;  
            }  

            // 显示  
            mOperationBg.setImageResource(R.drawable.video_volumn_bg);  
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);  
        }  

        int index = (int) (percent * mMaxVolume) + mVolume;  
        if (index > mMaxVolume) {  
            index = mMaxVolume;  
        } else if (index < 0) {  
            index = 0;  
        }  

        // 变更声音  
        StringUtil.setCurVolume(this, index);  

        // 变更进度条  
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();  
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;  
        mOperationPercent.setLayoutParams(lp);  
    }  

    /**
     * The window's brightness is negative when the app sets none, so a base at or below 0 starts
     * at 0.5; the result is the base plus the fraction, kept within 0.01..1.0, e.g. 0.5 + 0.3 =
     * 0.8. The overlay bar width scales with it.
     */
    public void changeBrightness(float percent) {  
        if (mBrightness < 0) {  
            mBrightness = getWindow().getAttributes().screenBrightness;  
            if (mBrightness <= 0.00f) {  
                mBrightness = 0.50f;  
            }  
            if (mBrightness < 0.01f) {  
                mBrightness = 0.01f;  
            }  

            // 显示  
            mOperationBg.setImageResource(R.drawable.video_brightness_bg);  
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);  
        }  
        WindowManager.LayoutParams lpa = getWindow().getAttributes();  
        lpa.screenBrightness = mBrightness + percent;  
        if (lpa.screenBrightness > 1.0f) {  
            lpa.screenBrightness = 1.0f;  
        } else if (lpa.screenBrightness < 0.01f) {  
            lpa.screenBrightness = 0.01f;  
        }  
        getWindow().setAttributes(lpa);  

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();  
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);  
        mOperationPercent.setLayoutParams(lp);  
    }  


	/**
	 * Any message hides the volume and brightness overlay; endGesture sends what 0 after 500 ms.
	 */
	private Handler mDismissHandler = new Handler() {  
        public void handleMessage(Message msg) {  
            mVolumeBrightnessLayout.setVisibility(View.GONE);  
        }  
    };

	
				//定义适配器	
				class EpisodeAdapter extends BaseAdapter{
					/**
					 * Checked flag per row, keyed by the position as a string; a click clears
					 * every entry before marking the clicked row.
					 */
					HashMap<String, Boolean> states=new HashMap<String, Boolean>();    
					LayoutInflater inflater;
					List<String> list;
					private int pos=0;
					public EpisodeAdapter(List<String> list,Context context) {
						super();
						this.list = list;					
						inflater = LayoutInflater.from(context);
					}
					
					@Override
					public int getCount() {
						return list.size();
					}
					public void setTextColor() {}
					
					@Override
					public Object getItem(int position) {
						// Returns the episode string, or the position itself when no list is held.
						return list != null ? list.get(position) : position;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}
					
					private int poss=0;
					boolean hasclick=false;
					@SuppressLint("CutPasteId")
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						//获取播放的集数位置
						 final int play_pos=CacheUtils.getIntData(VideoDetailActivity4.this, tvname+"ep", 0);
						// The row of the saved episode is always inflated anew and never tagged;
						// its holder gets its RadioButton from the line below.
						if (position == play_pos) {//
							convertView = LayoutInflater.from(VideoDetailActivity4.this)
									.inflate(R.layout.item_video_episode, null);
							holder = new ViewHolders();
						} else if (convertView == null) {
							holder = new ViewHolders();
							convertView = View.inflate(VideoDetailActivity4.this,
									R.layout.item_video_episode, null);
							holder.rb=(RadioButton) convertView.findViewById(R.id.rb);							
							convertView.setTag(holder);
						} else {
							holder = (ViewHolders) convertView.getTag();
						}
					final  RadioButton radio=(RadioButton) convertView.findViewById(R.id.rb);
					 if (holder == null)
						holder = new ViewHolders();		
					if (list != null) {
						holder.rb=radio;
						holder.rb.setText(list.get(position));									
					holder.rb.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View v) {						

						hasclick=true;						
						int i=position+1;
						for(String key:states.keySet())
						{
							
							states.put(key, false);
						}
						// A click on a RadioButton leaves it checked, so the clicked row is stored
						// as checked.
						states.put(String.valueOf(position), radio.isChecked());
						//分享要使用
						CacheUtils.cacheIntData(VideoDetailActivity4.this, "sharePos",position);
						notifyDataSetChanged();
						curEpisode=list.get(position);
								setPos(position);
									tv_episodeTv.setText(boxtitle+"第"+curEpisode +"集");
									//适配器在刷新一次
									notifyDataSetChanged();
									// The tvcode field still carries the first episode's suffix,
									// so the base is read from the cache.
									tvcode=CacheUtils.getStringData(VideoDetailActivity4.this, "tvcode", "");
									if(mytime!=0)
									{mytime=0;}
									//清除记忆时间
									Constants.hometime=0L;
									// With hometime and the saved time both 0, the prepared
									// callback seeks to 0 and the new episode starts from its
									// beginning.
									CacheUtils.cacheLongData(VideoDetailActivity4.this, tvname, 0L);
								//记录本次剧集的位置
									CacheUtils.cacheIntData(VideoDetailActivity4.this, tvname+"ep",
										position);
									// Same address pattern as BOX_TITLE, with the episode just
									// picked.
									PlayVideo(tvcode+"/m3u8/"+curEpisode+"/movie.m3u8");
									Toast.makeText(VideoDetailActivity4.this,"播放第"+curEpisode+"集",Toast.LENGTH_SHORT).show();
			
					}
					});
					 boolean res;
					if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
					 
					 res = false;
					
					 states.put(String.valueOf(position), false);
					 
					 } else
					 
					 res = true;
					 // Until the first click in this adapter the saved episode's row is shown
					 // checked; after that, the states map alone decides.
					 if (position==play_pos&&!hasclick) {
					 holder.rb.setChecked(true);
					 } else {
					holder.rb.setChecked(res);

					}
							}
				
					return convertView;
					}				
					public void setPos(int pos) {
						this.pos = pos;
					}
					public int getPos() {
						return pos;
					}
								
				}
				
				/**
				 * Holds the row's RadioButton between getView calls through the view tag.
				 */
				public class ViewHolders{
					RadioButton rb;
					TextView tv;
				}
				
}
