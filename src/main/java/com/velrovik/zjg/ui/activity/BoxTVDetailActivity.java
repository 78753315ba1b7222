/*
 * Shows a video series' details and plays its episodes with the Vitamio VideoView. onCreate
 * fetches the text at the "tvname" address on a worker thread and hands it to the main handler as
 * BOX_TITLE, which parses the "videos" JSON, fills the text views and the episode strip, and plays
 * the saved episode from an m3u8 path built on the "tvcode" base. A self-rescheduling 100 ms
 * message keeps the time labels and seek bar current, and controls hide 8 s after being shown. The
 * button, back key, configuration changes and an orientation listener switch between a portrait
 * detail layout and a landscape full-screen layout, where one-finger drags seek, change volume or
 * change brightness. Positions persist through CacheUtils under tvname, the episode index under
 * tvname+"ep", and Constants.hometime across pause and resume.
 */
package com.velrovik.zjg.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.GestureDetector.OnGestureListener;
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

import com.velrovik.view.HorizontalListView;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.ScreenBean;
import com.velrovik.zjg.impl.OnClickOrientationListener;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.DensityUtil;
import com.velrovik.zjg.utils.StringUtil;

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

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set in init as the VideoView's listener for prepare, completion, error, buffering-progress and
 * info events, and as the click listener of the title-bar buttons.
 */
public class BoxTVDetailActivity extends Activity implements OnClickListener,
		OnPreparedListener, OnCompletionListener, OnErrorListener,
		OnBufferingUpdateListener, OnInfoListener {

	/**
	 * Episode label of the current selection, such as "3"; onResume and the episode strip put it
	 * into the m3u8 path.
	 */
	private  String curEpisode;
	
	private static final String POWER_LOCK = "VideoDetailActivity2";
	protected static final int URL_SUCCESS = 0;
	protected static final int BOX_TITLE = 1111;
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	/**
	 * Converted to pixels and used as the least horizontal distance one scroll event must cover to
	 * move the seek target by 3000 ms.
	 */
	private static final float STEP_PROGRESS = 2f;// 设定进度滑动时的步长

	private RelativeLayout rl_title;
	ImageView play_btn;
	private SeekBar video_seekbar;
	private TextView video_current_time;
	private TextView video_total_time;
	LinearLayout control_view;
	private LinearLayout imgFullPlay;
	private ImageView imgbtn_title_left;
	private TextView tvTitle;
	private VideoView videoView;
	private FrameLayout videoFrame;
	private TextView mLoadRate;
	private ProgressBar mProgressBar;
	private LinearLayout tv_episode_view;
	private EventHandler mEventHandler;
	private static final int PAUSE_ICON_MESSAGE = 12;
	/**
	 * Hides the play button, control bar and episode strip; sent with an 8000 ms delay after
	 * prepare and after each short tap.
	 */
	private static final int MCONTORLLER_INVISIBLE = 10;
	private final static int UI_EVENT_UPDATE_CURRPOSITION = 111;
	private static final int EVENT_PLAY = 110;
	/**
	 * Position recorded by onPause and copied into Constants.hometime, which the next onPrepared
	 * seeks to.
	 */
	private int mLastPos = 0;
	private PowerManager.WakeLock mWakeLock = null;
	private boolean barShow = true;
	/**
	 * -1 means no drag has read the start value yet; endGesture puts it back to -1 so the next
	 * drag starts from the current system value.
	 */
	private int mVolume = -1;
	private float mBrightness = -1f;
	private long mTouchTime;
	private TextView tv_episodeTv;
	/**
	 * Episode labels from the JSON, sorted numerically once BOX_TITLE is handled; the index saved
	 * under tvname+"ep" is a position in this list.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Keys are "episode"+array index, so episodes with equal labels still get separate entries.
	 */
	Map<String, String> map = new HashMap<String, String>();
	
	private String path = Environment.getExternalStorageDirectory().getPath() + "/321/sss.mp4";
	/**
	 * Starts as the base from the intent, which is also cached under "tvcode"; BOX_TITLE replaces
	 * it with the full m3u8 path, so later path rebuilds read the cached base.
	 */
	private String tvcode = 	null;
	/**
	 * Both the address downloaded in onCreate and the prefix of the cache keys for position and
	 * episode index.
	 */
	private String tvname = 	null;
	private String boxtitle;
	private TextView directorTv;
	private String boxdirector;
	private String boxactor;
	private String boxinduction;
	private TextView video_main_actorTv;
	private TextView video_intrductionTv;
	private String episode;
	private String episodePos;
	private String boxslogon;
	private String url;
	private OnClickOrientationListener onClickOrientationListener;
	private EpisodeAdapter mEAdapter;
	private HorizontalListView tv_detail_juji_listView;
	private RelativeLayout gesture_progress_layout;
	private TextView geture_tv_progress_time;
	/**
	 * Time of the latest gesture down; the touch-up handler measures press length against it.
	 */
	private long move_time;
	 private long mytime;
	 
	/**
	 * PREPARING while a source loads, PREPARED once it is ready, IDLE after an error or
	 * completion; onPause and onResume act only in PREPARED.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.box_tv_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		tvcode = getIntent().getStringExtra("tvcode");
		tvname = getIntent().getStringExtra("tvname");
		// Caching the base lets onResume and the episode strip rebuild paths after BOX_TITLE has
		// overwritten the tvcode field.
		CacheUtils.cacheStringData(BoxTVDetailActivity.this, "tvcode", tvcode);
		mytime = CacheUtils.getLongData(this, "mytime", 0);
		init();
		registerCallbackForControl();
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, POWER_LOCK);
		// EventHandler runs on this background thread; its handleMessage returns on every message
		// code.
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
		// Set before any source is given; onPause in this state skips stopping playback and still
		// publishes mLastPos (0).
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
		final String address = tvname;
		// Reads the whole response, decodes it as UTF-8 and posts it to handler, so parsing and
		// view updates run on the main thread. On any exception the trace is printed and no
		// message is sent, which leaves the metadata empty and starts no playback.
		new Thread(new Runnable() {
			public void run() {
		        try {
		            URL url = new URL(address);
		            URLConnection ucon = url.openConnection();
		            InputStream is = ucon.getInputStream();
		            BufferedInputStream bis = new BufferedInputStream(is);
		            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
		            int current = 0;
		            // Copies one byte per read; the BufferedInputStream keeps these single-byte
		            // reads from reaching the connection each time.
		            while((current = bis.read()) != -1){
		                baf.append((byte)current);
		            }    
		              /* Convert the Bytes read to a String. */
		             String content =  EncodingUtils.getString(baf.toByteArray(), "UTF-8");
		             Message msg = Message.obtain(handler, BOX_TITLE, content);
						msg.sendToTarget();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }
		}).start();
	}
	
	/**
	 * Has to run after setContentView, and initSurView has to run before the listener calls below,
	 * because play_btn and imgFullPlay are looked up there.
	 */
	private void init() {
		imgbtn_title_left = (ImageView) findViewById(R.id.box_tv_imgbtn_title_left);
		rl_title = (RelativeLayout) findViewById(R.id.box_tv_rl_title);
		tvTitle = (TextView) findViewById(R.id.box_tv_tvtitle);
		videoFrame = (FrameLayout) findViewById(R.id.fl);
		mProgressBar = (ProgressBar) findViewById(R.id.probar);
		mLoadRate = (TextView) findViewById(R.id.load_rate);
		tv_episode_view = (LinearLayout) findViewById(R.id.tv_episode_view);
		tv_episodeTv = (TextView) findViewById(R.id.tv_episodeTv);
		directorTv = (TextView) findViewById(R.id.directorTv);
		video_main_actorTv = (TextView) findViewById(R.id.video_main_actorTv);
		video_intrductionTv = (TextView) findViewById(R.id.video_intrductionTv);
		detailScroll = (ScrollView) findViewById(R.id.sl);
		screen_control = (FrameLayout) findViewById(R.id.rl);
		initSurView();
		play_btn.setOnClickListener(this);
		imgbtn_title_left.setOnClickListener(this);
		imgFullPlay.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.vv_video);
		
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnBufferingUpdateListener(this);
	}
	
	private void initSurView(){
		play_btn = (ImageView) findViewById(R.id.box_tv_play_btn);
		video_current_time = (TextView) findViewById(R.id.box_tv_video_current_time);
		video_total_time = (TextView) findViewById(R.id.box_tv_video_total_time);
		imgFullPlay = (LinearLayout) findViewById(R.id.box_tv_img_full_play);
		video_seekbar = (SeekBar) findViewById(R.id.box_tv_video_seekbar);
		control_view = (LinearLayout) findViewById(R.id.box_tv_control_view);
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
		gesture_progress_layout = (RelativeLayout) findViewById(R.id.box_movie_gesture_progress_layout);
		geture_tv_progress_time = (TextView) findViewById(R.id.box_movie_geture_tv_progress_time);
	}
	
	/**
	 * Returns without changes when the Vitamio library check fails. Each call replaces the
	 * prepared listener, so the start-up seek below is what runs for that source.
	 */
	public void PlayVideo(String path) {
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		videoView.setVideoURI(Uri.parse(path));
		videoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		videoView.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
				videoView.setBackgroundColor(Color.TRANSPARENT);
				CacheUtils.getStringData(BoxTVDetailActivity.this, "mytitle", "");
				long play_time = CacheUtils.getLongData(BoxTVDetailActivity.this, tvname, 0);
				
				playerDuration = videoView.getDuration();
				// A non-zero hometime comes from onPause and wins, so resuming continues the
				// paused spot; otherwise the position saved under tvname is used, 0 when none is
				// stored.
				if(Constants.hometime!=0){
					videoView.seekTo(Constants.hometime);
					videoView.start();
				}else{
					videoView.seekTo(play_time);
					videoView.start();
				}
				// Orientation stays locked to portrait until the first prepare, then is released
				// and the orientation listener restarted.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				startListener();
				handler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 100);
				handler.removeMessages(MCONTORLLER_INVISIBLE, new Integer(8000));
				handler.sendEmptyMessageDelayed(MCONTORLLER_INVISIBLE, 8000);
			}
		});
	}
	
	/**
	 * 1 in landscape and 0 in portrait; updateControlBar shows the episode strip only when it is
	 * 1.
	 */
	private int episodeNumFlag = 0;
	/**
	 * One holder shared by every getView call of EpisodeAdapter, reassigned each time.
	 */
	ViewHolders holder = null;
	HashMap<String, Boolean> states =new HashMap<String, Boolean>();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MCONTORLLER_INVISIBLE:
				play_btn.setVisibility(View.INVISIBLE);
				control_view.setVisibility(View.INVISIBLE);
				tv_episode_view.setVisibility(View.INVISIBLE);
				break;
			case PAUSE_ICON_MESSAGE:
				play_btn.setImageResource(R.drawable.pause);
				break;
			case UI_EVENT_UPDATE_CURRPOSITION: {
				// This loop reschedules itself every 100 ms. It stops only through removeMessages
				// in onError, onCompletion, onStartTrackingTouch, onPause and onDestroy.
				long currPosition = (int) videoView.getCurrentPosition();
				long duration = (int) videoView.getDuration();
				updateTextViewWithTimeFormat(video_current_time, currPosition);
				updateTextViewWithTimeFormat(video_total_time, duration);
				// The max is reset each tick, so seek-bar units are milliseconds and
				// onProgressChanged can format progress directly as a time.
				video_seekbar.setMax((int) duration);
				video_seekbar.setProgress((int) currPosition);
				handler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 100);
				break;
			}
			case BOX_TITLE:
				String content = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(content);
					JSONArray array = json.getJSONArray("videos");
					// Every element overwrites the title, slogan, director, actor, synopsis and
					// url fields, so those come from the last element; only the episode label is
					// kept per element.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						boxtitle = obj.optString("title");
						boxslogon = obj.optString("slogan");
						boxdirector = obj.optString("director");
						boxactor = obj.optString("actor");
						boxinduction = obj.optString("synopsis");
						episode = obj.optString("episode");
						map.put("episode"+i, episode);
						url = obj.optString("url");
					}

					for (Map.Entry<String, String> entry : map.entrySet()) {
						System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());   
						list.add(entry.getValue().toString());
					}
					// HashMap order is arbitrary. The first sort is textual and the second
					// numeric, so "10","2","1" ends as "1","2","10". A label that is not an
					// integer makes the Integer constructor throw NumberFormatException, which the
					// JSONException catch does not handle.
					Collections.sort(list);
					Collections.sort(list, new Comparator<Object>() {
			            @SuppressLint("UseValueOf")
						@Override  
			            public int compare(Object o1, Object o2) {  
			                Integer first = new Integer((String) o1);  
			                Integer second = new Integer((String) o2);  
			                return first.compareTo(second);  
			            }  
			        });  
					 // True only for an empty list; an empty "videos" array starts no playback
					 // while the text views below are still set.
					 if (!list.toString().equals("[]")){
						 episodePos = list.get(0);
						 tv_detail_juji_listView = (HorizontalListView) findViewById(R.id.tv_detail_juji_listView);
						 mEAdapter = new EpisodeAdapter(list, BoxTVDetailActivity.this);
						 tv_detail_juji_listView.setAdapter(mEAdapter); 
						 // The saved index is a position in the sorted list. The default 0, also
						 // taken when that episode has since been deleted, picks the lowest one.
						 int postion = CacheUtils.getIntData(BoxTVDetailActivity.this, tvname+"ep", 0);
						 curEpisode = list.get(postion < list.size() ? postion : 0);
						 // With base B and episode "3" this yields B/m3u8/3/movie.m3u8.
						 tvcode = tvcode+"/m3u8/"+curEpisode+"/movie.m3u8";
						 tv_episodeTv.setText(boxtitle+"第"+curEpisode+"集");
						 PlayVideo(tvcode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after both success and JSONException, so a parse failure keeps whatever
				// fields were assigned before it.
				directorTv.setText(boxdirector);
				video_main_actorTv.setText(boxactor);
				video_intrductionTv.setText(boxinduction);
				tvTitle.setText(boxtitle);
			}
		}
	};
	
	/**
	 * Example: 3723000 ms gives s 3723, hh 1, mm 2, ss 3 and "01:02:03"; 83000 ms has hh 0 and
	 * gives "01:23".
	 */
	private void updateTextViewWithTimeFormat(TextView view, long millis) {
		int s = (int) (millis / 1000);
		int hh = s / 3600;
		int mm = s / 60 % 60;
		int ss = s % 60;
		String strTemp = null;
		if (hh > 0) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		view.setText(strTemp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The position is saved only when non-zero, so leaving at 0 keeps an earlier saved
		// position.
		case R.id.box_tv_imgbtn_title_left:
			if(videoView.getCurrentPosition()!=0){
				CacheUtils.cacheLongData(BoxTVDetailActivity.this, tvname, videoView.getCurrentPosition());
			}
			if(boxtitle!=null){
				CacheUtils.cacheStringData(BoxTVDetailActivity.this, "mytitle", boxtitle);
			}
			finish();
			break;
		// registerCallbackForControl runs after init and sets its own listener on play_btn,
		// replacing this activity as that button's listener.
		case R.id.box_tv_play_btn:
			if (videoView.isPlaying()) {
				videoView.pause();
				play_btn.setImageResource(R.drawable.pause);
			} else {
				videoView.start();
				play_btn.setImageResource(R.drawable.play);
			}
			break;
		case R.id.box_tv_img_full_play:
			// mClick marks a button-driven rotation; clearing mClickLand or mClickPort makes the
			// orientation listener ignore the opposite angle until the device itself reaches the
			// requested one.
			mClick = true;
			if(!mIsLand){
				if (onClickOrientationListener != null) {
					onClickOrientationListener.landscape();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mIsLand = true;
				mClickLand = false;
			}else{
				if (onClickOrientationListener != null) {
					onClickOrientationListener.portrait();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mIsLand = false;
				mClickPort = false;
			}
			startListener();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Checks the orientation last requested, not the current configuration; back from
			// landscape returns to portrait instead of finishing.
			if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				episodeNumFlag = 0;
				quitFullScreen();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				startListener();
			}else{
				if(videoView.getCurrentPosition()!=0){
					CacheUtils.cacheLongData(BoxTVDetailActivity.this, tvname, videoView.getCurrentPosition());
				}
				if(boxtitle!=null){
					CacheUtils.cacheStringData(BoxTVDetailActivity.this, "mytitle", boxtitle);
				}
				finish();
			}
			break;
		default:
			// Every key other than back returns false without reaching the superclass.
			flag = false;
		}
		return flag;
	}
	
	private OrientationEventListener mOrientationListener;
	private boolean mIsLand = false;
	private boolean mClick = false;
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	
	/**
	 * Each call disables the previous listener, then creates and enables a new one. Rotation 0–30
	 * or 330 and above counts as portrait, 230–310 counts as landscape, and other angles, including
	 * the unknown value -1, are ignored.
	 */
	private final void startListener() {
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		mOrientationListener = new OrientationEventListener(this) {
			public void onOrientationChanged(int rotation) {
				if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
					if (mClick) {
						if (mIsLand && !mClickLand) {
							return;
						}
						mClickPort = true;
						mClick = false;
						mIsLand = false;
						return; }
					if (mIsLand) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mIsLand = false;
						mClick = false;
					}
				}else if (((rotation >= 230) && (rotation <= 310))) {
					if (mClick) {
						if (!mIsLand && !mClickPort) {
							return;
						}
						mClickLand = true;
						mClick = false;
						mIsLand = true;
						return;
					}
					if (!mIsLand) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mIsLand = true;
						mClick = false;
					}
				}
			}
		};
		mOrientationListener.enable();
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("move", " 盒子详情页   " + getResources().getConfiguration().orientation);
		// Landscape hides the title bar and detail scroll, shows the episode strip and switches to
		// full-screen sizing; portrait reverses this.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			episodeNumFlag = 1;
			tv_episode_view.setVisibility(View.VISIBLE);
			rl_title.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			detailScroll.setVisibility(View.GONE);
			// The list holds entries only after BOX_TITLE has been handled; a saved index past
			// its end (that episode deleted) falls back to the lowest episode.
			if (!list.isEmpty()) {
				int postion = CacheUtils.getIntData(BoxTVDetailActivity.this, tvname+"ep", 0);
				curEpisode = list.get(postion < list.size() ? postion : 0);
				tv_episodeTv.setText(boxtitle+"第"+curEpisode+"集");
			}
			setFullScreen();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			episodeNumFlag = 0;
			tv_episode_view.setVisibility(View.GONE);
			quitFullScreen();
		}
	}

	private FrameLayout screen_control;
	ScrollView detailScroll;
	private boolean isFull = false;

	/**
	 * Sets isFull so onTouchEvent forwards gestures, and creates gestDetector, which exists only
	 * after the first switch to landscape. The container takes the long screen side by the short
	 * side, and the video frame is as wide as the long side.
	 */
	private void setFullScreen() {
		isFull = true;
		mMaxVolume = StringUtil.getMaxVolume(this);
		screenBean = StringUtil.getScreenPix(this);
		gestDetector = new GestureDetector(this, new SingleGestureListener());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		float width = DensityUtil.getWidthInPx(this);
		float height = DensityUtil.getHeightInPx(this);
		float min = 0;
		float max = 0;

		if (width < height) {
			min = width;
		} else {
			min = height;
		}
		if (width < height) {
			max = height;
		} else {
			max = width;
		}
		screen_control.getLayoutParams().height = (int) min;
		screen_control.getLayoutParams().width = (int) max;

		int w = videoView.getVideoWidth();
		int h = videoView.getVideoHeight();

		// Example: long side 1920, short side 1080 and video 640×480 give 1440. While the video
		// size is still 0×0 the division gives NaN and the frame height ends up 0.
		videoFrame.getLayoutParams().height = (int) (h * max / w);
		videoFrame.getLayoutParams().width = (int) max;
		float realHeight = h * max / w;
		float realWidth = max;

		videoFrame.getLayoutParams().width = (int) realWidth;
		if (realHeight <= min) {
			videoFrame.getLayoutParams().height = (int) realHeight;
		} else {
			// Continuing the example: (1440−1080)%200 is 160, so 1440−160+20 = 1300, which exceeds
			// 1080 and is clamped to 1080.
			realHeight = realHeight - (realHeight - min) % 200 + 20;
			if (realHeight > min) {
				realHeight = min;
				videoFrame.getLayoutParams().height = (int) realHeight;
			} else {
				videoFrame.getLayoutParams().height = (int) realHeight;
			}
		}
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		videoView.setLayoutParams(lp2);
	}

	/**
	 * Clears the full-screen flag, shows the portrait views again, and sizes the container to the
	 * short screen side by 200 dp before fitting the frame to the video.
	 */
	private void quitFullScreen() {

		isFull = false;
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		tv_episode_view.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		detailScroll.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		screen_control.setVisibility(View.VISIBLE);
		
		float screenWidth = DensityUtil.getWidthInPx(this);
		float screenHeight = DensityUtil.getHeightInPx(this);
		float width = 0;
		float height = 0;
		float min = 0;
		if (screenWidth < screenHeight) {
			min = screenWidth;
		} else {
			min = screenHeight;
		}
		
		width = min;
		height = DensityUtil.dip2px(this, 200f);
		
		int w = videoView.getVideoWidth();
		int h = videoView.getVideoHeight();
		float out_rate = (float) w / (float) h;
		screen_control.getLayoutParams().height = (int) height;
		screen_control.getLayoutParams().width = (int) width;
		
		// frameWidth holds the container's height and frameHeight its width.
		int frameWidth = screen_control.getLayoutParams().height;
		int frameHeight = screen_control.getLayoutParams().width;
		float realHeight = 0;
		float realWidth = 0;
		videoFrame.getLayoutParams().width = frameHeight;
		// Wide video (ratio above 1.8). The arithmetic reduces to h−20, then to the video height
		// scaled to the container width: 1080 wide, 600 high and a 1920×800 video give 450, so the
		// frame is 1080×450. The final line sets the height to realHeight in every case.
		if (out_rate > 1.8f) {
			realHeight = frameWidth;
			realWidth = (frameHeight * height) / h;
			videoFrame.getLayoutParams().width = frameHeight;
			realHeight = (realHeight * frameHeight) / realWidth - 20;

			if (realHeight < h) {
				realHeight = ((float) frameHeight / (float) w) * h;
			}
			
			if (realHeight > frameWidth) {
				float temp = ((realHeight - frameWidth) % 200);
				realHeight = frameWidth - temp + 40;
				videoFrame.getLayoutParams().height = (int) realHeight;
				if (realHeight > frameWidth) {
					videoFrame.getLayoutParams().height = frameWidth;
				}
			}
			videoFrame.getLayoutParams().height = (int) realHeight;
		} else {
			// Otherwise the frame is fit by height. Example: 1080×600 container and a 640×480
			// video give 600·1080/640 = 1012.5, above 600, so the height is 600 and the width
			// 640·600/480 = 800. A 1280×720 video takes the first branch, so it gets height 600
			// and width 1080.
			if (h > frameWidth) {
				realHeight = frameWidth;
			} else {
				realHeight = (float) frameWidth * frameHeight / w;
			}
			
			if (realHeight > frameWidth) {
				videoFrame.getLayoutParams().height = frameWidth;
				realWidth = (float) w * frameWidth / h;
				if (realWidth > frameHeight) {
					realWidth = frameHeight;
					videoFrame.getLayoutParams().width = (int) realWidth;
				} else {
					videoFrame.getLayoutParams().width = (int) realWidth;
				}
			} else {
				videoFrame.getLayoutParams().height = (int) realHeight;
			}
		}
	}

	/**
	 * Shown controls include the episode strip only in landscape; hidden controls make all three
	 * invisible.
	 */
	public void updateControlBar(boolean barStatus) {
		if (barStatus) {
			control_view.setVisibility(View.VISIBLE);
			play_btn.setVisibility(View.VISIBLE);
			if (episodeNumFlag==1) {
				tv_episode_view.setVisibility(View.VISIBLE);
			} else {
				tv_episode_view.setVisibility(View.GONE);
			}

		} else {
			control_view.setVisibility(View.INVISIBLE);
			play_btn.setVisibility(View.INVISIBLE);
			tv_episode_view.setVisibility(View.INVISIBLE);
		}
		barShow = barStatus;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press shorter than 400 ms toggles the controls and restarts the 8 s hide timer, in
		// both layouts.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (System.currentTimeMillis() - mTouchTime < 400) {
				updateControlBar(!barShow);
				handler.removeMessages(MCONTORLLER_INVISIBLE);
				handler.sendEmptyMessageDelayed(MCONTORLLER_INVISIBLE, 8000);
			}
		}
		// Only single-pointer events reach the gesture detector, so two-finger touches neither
		// seek nor change volume or brightness.
		if(isFull){
			finNum = event.getPointerCount();
			if (1 == finNum) {
				gestDetector.onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					long up_time = System.currentTimeMillis();
					long t = up_time - move_time;// 此段代码是为了避免滑动后松开手指，识别为点击事件
					// Applies the seek target built in onScroll only if a progress drag happened;
					// every release in full screen also schedules the overlay to hide.
					if(isMove&&t>200){
						videoView.seekTo(palyerCurrentPosition);
						Log.v("seek===", "seek to " + palyerCurrentPosition);
						handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
						isMove = false;
					}
					gesture_progress_layout.setVisibility(View.INVISIBLE);
					endGesture();
					break;
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback and its position loop are stopped only once it is prepared. The position for
		// the next prepare is recorded in every case.
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			mLastPos = (int) videoView.getCurrentPosition();
			videoView.stopPlayback();
			handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		}
		
		// Constants.hometime is static, so this value outlives the activity until onDestroy sets
		// it back to 0.
		Constants.hometime = (long) mLastPos;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An episode that onPause stopped is set again; its onPrepared seeks to Constants.hometime.
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
			// Reads the cached base because the tvcode field already holds a full m3u8 path after
			// BOX_TITLE.
			PlayVideo(CacheUtils.getStringData(this, "tvcode", "")+"/m3u8/"+curEpisode+"/movie.m3u8");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandlerThread.quit();
		handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		releaseSource();
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		// Cleared so the next show opened starts from its own saved position instead of this
		// one's.
		Constants.hometime = 0l;
	}

	private void releaseSource() {
		if (videoView.isPlaying())
			videoView.stopPlayback();
	}

	private HandlerThread mHandlerThread;

	/**
	 * Shows the play icon while paused and the pause icon while playing. Pausing leaves the
	 * controls visible; resuming schedules their hide 8 s later.
	 */
	private void registerCallbackForControl() {

		play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					play_btn.setImageResource(R.drawable.play);
					videoView.pause();
					handler.removeMessages(MCONTORLLER_INVISIBLE, new Integer(8000));
				} else {
					play_btn.setImageResource(R.drawable.pause);
					videoView.start();
					handler.sendEmptyMessageDelayed(MCONTORLLER_INVISIBLE, 8000);
				}
			}
		});
		OnSeekBarChangeListener osbc1 = new OnSeekBarChangeListener() {
			int iseekPos = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				updateTextViewWithTimeFormat(video_current_time, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the position loop while dragging, so its ticks do not move the thumb under
				// the finger.
				handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks to the released value in milliseconds and restarts the loop at once.
				iseekPos = seekBar.getProgress();
				videoView.seekTo(iseekPos);
				Log.v("seek===", "seek to " + iseekPos);
				handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
			}
		};
		video_seekbar.setOnSeekBarChangeListener(osbc1);
	}

	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	/**
	 * A buffering start seen while playing shows the spinner and an empty rate label and sets
	 * needResume; a buffering end restarts playback if needResume is set and hides both. Every
	 * info code returns true.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (videoView.isPlaying()) {
				mProgressBar.setVisibility(View.VISIBLE);
				mLoadRate.setText("");
				mLoadRate.setVisibility(View.VISIBLE);
				videoView.start();
				needResume = true;
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (needResume) {
				videoView.start();
			}
			mProgressBar.setVisibility(View.GONE);
			mLoadRate.setVisibility(View.GONE);
			break;
		}
		return true;
	}

	private boolean needResume;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Idle status makes onPause and onResume skip their stop and restart for this source.
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Registered in init; each PlayVideo call sets a different prepared listener on the view.
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		handler.sendEmptyMessageDelayed(MCONTORLLER_INVISIBLE, 8000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets the play icon and seek bar and stops the position loop.
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		play_btn.setImageResource(R.drawable.play);
		video_seekbar.setProgress(0);
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			videoView.stopPlayback();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mLoadRate.setText(percent + "%");
	}
	
	/**
	 * Shares the activity's list instance. A row is checked when its index equals the one saved
	 * under tvname+"ep" until the first click, and after that by the states map.
	 */
	class EpisodeAdapter extends BaseAdapter {
		HashMap<String,Boolean> states=new HashMap<String,Boolean>();
		private int pos = 0;
		List<String> list;
		LayoutInflater inflater;
		private boolean hasclick = false;
		
		
		public EpisodeAdapter(List<String> list, Context context) {
			super();
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		public void setTextColor() {
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@SuppressLint("CutPasteId")
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			
			
			// Read on every call; the row at the saved index is always freshly inflated and never
			// tagged, so if that view comes back as convertView, getTag gives null and the check
			// below makes a new holder.
			int play_pos = CacheUtils.getIntData(BoxTVDetailActivity.this, tvname+"ep", 0);
			if(position == play_pos){
				convertView = LayoutInflater.from(BoxTVDetailActivity.this).inflate(R.layout.item_video_episode, null);
				holder = new ViewHolders();
			}else{
				if (convertView == null) {
					holder = new ViewHolders();
					convertView = View.inflate(BoxTVDetailActivity.this, R.layout.item_video_episode, null);
					holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolders) convertView.getTag();
				}	
			}
			
			final RadioButton radio = (RadioButton) convertView.findViewById(R.id.rb);
			if(holder==null){
				holder = new ViewHolders();
			}
			if (list != null) {
				holder.radioButton = radio;
				boolean res = false;
				holder.radioButton.setText(list.get(position));
				
				holder.radioButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Unchecks every known row, marks the clicked one, saves the index and
						// zeroes both the saved position and Constants.hometime, so the chosen
						// episode plays from its start.
						hasclick = true;
						for (String key : states.keySet()) {
								states.put(key, false);
							 }
						states.put(String.valueOf(position), radio.isChecked());
						CacheUtils.cacheIntData(BoxTVDetailActivity.this, "sharePos", position);
						EpisodeAdapter.this.notifyDataSetChanged();
						curEpisode = list.get(position);
						setPos(position);
						tv_episodeTv.setText(boxtitle+"第"+curEpisode+"集");
						EpisodeAdapter.this.notifyDataSetChanged();
						tvcode = CacheUtils.getStringData(BoxTVDetailActivity.this, "tvcode", "");
						if(mytime!=0){
							mytime = 0l;
						}
						Constants.hometime = 0l;
						CacheUtils.cacheLongData(BoxTVDetailActivity.this, tvname, 0);
						CacheUtils.cacheIntData(BoxTVDetailActivity.this, tvname+"ep", position);
						PlayVideo(tvcode+"/m3u8/"+curEpisode+"/movie.m3u8");
						Toast.makeText(BoxTVDetailActivity.this, "播放第" + curEpisode + "集", Toast.LENGTH_SHORT).show();
					}
				});
				
				// Rows not yet seen get an explicit false entry.
				if(states.get(String.valueOf(position))!=null&&states.get(String.valueOf(position)) == true){
						res = true;
				}else{
					res = false;
					states.put(String.valueOf(position), false);
				}
				
				if(position == play_pos&&hasclick==false){
					holder.radioButton.setChecked(true);
				}else{
					holder.radioButton.setChecked(res);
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
	
	public class ViewHolders {
		RadioButton radioButton;
		TextView textView;
	}
	
	private int finNum = 0;
	/**
	 * Lets the next drag re-read volume and brightness, and hides the overlay 500 ms after the
	 * last gesture, cancelling an earlier pending hide.
	 */
	private void endGesture() {
		mVolume = -1;
		mBrightness = -1f;
		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * onDown records the start position and time; the first scroll event of a gesture picks
	 * seeking or volume/brightness for the rest of it.
	 */
	private class SingleGestureListener implements OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			firstScroll = true;
			palyerCurrentPosition = videoView.getCurrentPosition();
			move_time = System.currentTimeMillis();
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (2==finNum) {
				return false;
			}
			if((!isFull)){
				return false;
			}
			
			// Mostly horizontal first movement means seeking and mostly vertical means volume or
			// brightness.
			if (firstScroll) {
				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					gesture_progress_layout.setVisibility(View.VISIBLE);
					GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
				} else {
					gesture_progress_layout.setVisibility(View.INVISIBLE);
					GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
				}
			}

			if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
				isMove = true;
				if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向移动大于纵向移动
					// GestureDetector reports the previous minus the current position, so a
					// positive distanceX is a leftward move that steps back 3000 ms. Each event
					// moves one step however far it went past the threshold.
					if (distanceX >= DensityUtil.dip2px(BoxTVDetailActivity.this,
							STEP_PROGRESS)) {
						if (palyerCurrentPosition > 3000) {
							palyerCurrentPosition -= 3000;
						} else {
							palyerCurrentPosition = 3000;
						}
					} else if (distanceX <= -DensityUtil.dip2px(
							BoxTVDetailActivity.this, STEP_PROGRESS)) {
						// Example with duration 600000: 583000 becomes 586000, while 586000 jumps
						// to 590000, duration minus 10000. Going backward stops at 3000.
						if (palyerCurrentPosition < playerDuration - 16000) {
							palyerCurrentPosition += 3000;
						} else {
							palyerCurrentPosition = playerDuration - 10000;
						}
					}
				}
				
				geture_tv_progress_time.setText(DensityUtil.converLongTimeToStr(palyerCurrentPosition)+"/"+DensityUtil.converLongTimeToStr(playerDuration));
			} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
				float moldX = e1.getX();
				float moldY = e1.getY();
				// Upward drag since the gesture's first down, as a fraction of screen height. The
				// right 40% changes volume, the left 40% brightness, and the middle 20% does
				// nothing.
				float y1 = moldY - e2.getY();
				float distance = y1 / screenBean.getsHeight(); //滑动的距离/屏幕的高度
				if (moldX > screenBean.getsWidth() * 6.0 / 10) {// 音量变化
					changeVolume(distance);
				} else if (moldX < screenBean.getsWidth() * 4 / 10.0) {// 亮度变化
					changeBrightness(distance);
				}
			}
			firstScroll = false;
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			Log.d("Fling", velocityY + "");
			return false;
		}
	}
	
	private GestureDetector gestDetector;
	private ScreenBean screenBean;
	private int GESTURE_FLAG = 0;
	private boolean firstScroll = false;
	private boolean isMove = false;
	private long palyerCurrentPosition = 0; // 当前视频播放点
	private long playerDuration = 0; // 视频总长度
	
	private View mVolumeBrightnessLayout;
	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private int mMaxVolume;
	
	/**
	 * Adds the fraction of the maximum to the volume captured at drag start. Example: max 15,
	 * start 5, drag 0.4 gives 5+6 = 11; the result is clamped to 0..max and sets the bar width to
	 * full·index/max.
	 */
	public void changeVolume(float percent) {
		if (mVolume == -1) {
			mVolume = StringUtil.getCurVolume(this);
			if (mVolume < 0)
				mVolume = 0;
			
			// 显示
			mOperationBg.setImageResource(R.drawable.video_volumn_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		int index = (int) (mMaxVolume * percent) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;

		// 变更声音
		StringUtil.setCurVolume(this, index);

		// 变更进度条
		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
	}
	
	/**
	 * A window brightness at or below 0, such as the -1 that means following the system, starts
	 * the drag from 0.5. Example: 0.5 plus a 0.3 drag gives 0.8; results are clamped to 0.01..1.
	 */
	public void changeBrightness(float percent) {
		if (mBrightness < 0) {
			mBrightness = this.getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f) {
				mBrightness = 0.50f;
			} else if (mBrightness < 0.01f) {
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
	 * Hides the volume/brightness overlay on any message; endGesture sends code 0.
	 */
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mVolumeBrightnessLayout.setVisibility(View.GONE);
		}
	};
}
