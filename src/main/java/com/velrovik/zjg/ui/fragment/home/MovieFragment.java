/*
 * Shows a gallery of movie posters fetched page by page from a remote main-page endpoint, with a
 * blurred background taken from the first poster. initView must run before initData, because
 * initData looks up the controls inside the inflated view and then requests page q. Every network
 * result comes back through mHandler, keyed by msg.what. REQUEST_SUCCESS parses a page into list
 * and binds a new ImageShowAdapter. A download tap goes through three messages in turn:
 * VIDEO_EXIT_SUCCESS, DOWNLOAD_SUCCESS and NOTIFY_BOX_DOWNLOAD. The handler, the click listeners
 * and the adapter all share q, location, list, boxid and userid.
 */
package com.velrovik.zjg.ui.fragment.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.velrovik.service.UpdateService;
import com.velrovik.view.DetialGallery;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.zjg.logic.BoxVideoThread;
import com.velrovik.zjg.ui.activity.LoginActivity;
import com.velrovik.zjg.ui.activity.VideoDetailActivity;
import com.velrovik.zjg.ui.activity.WebViewActivity;
import com.velrovik.zjg.ui.fragment.BaseFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.HttpPostThread;
import com.velrovik.zjg.utils.ImageBlurUtil;
import com.velrovik.zjg.utils.NetworkUitls;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Tools;
import com.velrovik.zjg.utils.Uuid;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影主页
 * */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MovieFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	
	/**
	 * Target of the blurred first-poster background. It is looked up only once, in initView.
	 */
	private LinearLayout rootView;
	ImageView leftIv;
	RelativeLayout backgroundrl;
	private ProgressBar probar = null;
	/**
	 * Looked up again each time a page response arrives, just before a new adapter is attached.
	 */
	private DetialGallery gallery;
	/**
	 * The adapter holds this same list object, so appending or clearing here changes what the
	 * gallery shows after the next notify or rebind.
	 */
	private List<VideoImageBean> list = new ArrayList<VideoImageBean>();
	private ImageShowAdapter mAdapter = null;
	/**
	 * Display settings shared by every poster load in getView. They are built in initview.
	 */
	DisplayImageOptions options;
	
	/** 记录总视频数 */
	private int videototal = 0;
	/**
	 * Zero-based page index sent as the "q" parameter. The page count is ((videototal-1)/11)+1, so
	 * 25 videos give 3 pages, numbered 0 to 2.
	 */
	private int q = 0;
	
	View view;
	TextView changes;
	ProgressDialog progressDialog;
	String titles = null;
	ImageView deleteIv = null;
	private String appS = null;

	/**
	 * msg.what codes for mHandler. Each one names the branch that handles that network result.
	 */
	protected static final int REQUEST_SUCCESS = 0x01;
	protected static final int VIDEO_EXIT_SUCCESS = 0x02;
	protected static final int DOWNLOAD_SUCCESS = 0x03;
	protected static final int NOTIFY_BOX_DOWNLOAD = 0x04;
	
	/** 首页视频列表接口路径 */
	private static final String MIAN_PAGE = "/get_main_page";

	protected String boxtitle = null;
	protected String boxslogon = null;
	protected String boxdirector = null;
	protected String boxactor = null;
	protected String boxinduction = null;
	String content = null;
	
	private String userid = null;
	public SlidingMenu slidingMenu;
	Tools tools = null;
	/** 盒子Id */
	private String boxid = null;
	/**
	 * Overwritten with the poster address of whichever row was bound most recently.
	 */
	private String url;
	/**
	 * Sent as the "label" filter. It stays null when the one-argument constructor is used.
	 */
	private String eara;
	/**
	 * A single holder shared across getView calls. Each call assigns it, by creating a new one or
	 * reading the recycled view's tag, before using it.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Position of the load-more slot that last triggered a fetch. 0 means none has, and a refresh
	 * resets it to 0.
	 */
	private int location = 0;
	private Map<String, Drawable> bgMap = new HashMap<String, Drawable>();

	
	/**
	 * msg.obj carries the response body as a String in the network branches.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public  void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Expects an object with "total" and a "videos" array. A missing key throws and lands
			// in the catch, which re-enables the controls.
			case REQUEST_SUCCESS:
				
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// Overwritten by every page response, so the page count always follows the
					// latest total.
					videototal = object.getInt("total");
					JSONArray array = object.getJSONArray("videos");
					
					// Each element must have code, title, grade, type, poster and slogan.
					// getString throws on any missing one.
					for (int i = 0; i < array.length(); i++) 
					{
						JSONObject obj = array.getJSONObject(i);
						VideoImageBean bean = new VideoImageBean();
						Map<String, String> mp = new HashMap<String, String>();
						bean.id = obj.getString("code");
						bean.videoTitle = obj.getString("title");
						bean.grade = obj.getString("grade");
						bean.type = obj.getString("type");
						bean.videoIconUrl = obj.getString("poster");
						bean.slogan = obj.getString("slogan");
						// Items are appended, so load-more pages build up in list. The refresh
						// button clears the list before it asks again.
						list.add(bean);
						changes.setClickable(false);
					}
					gallery = (DetialGallery) view
							.findViewById(R.id.gallery);
					// A new adapter is built per response. Its constructor reads item 0, so an
					// empty "videos" array throws into the catch below, which hides the progress
					// bar and makes changes clickable again.
					mAdapter = new ImageShowAdapter(mContext, list, gallery);
					gallery.setAdapter(mAdapter);
					// After a load-more, location is the slot's index. Selecting the item before
					// it keeps the view in place: a slot at 10 selects 9.
					if (location != 0) {
						gallery.setSelection(location-1);
					}
					
					changes.setClickable(true);
					// 进度条隐藏
					probar.setVisibility(View.INVISIBLE);
					
					// The listener is rebuilt with each page and reads list at tap time, so the
					// position maps into the full accumulated list.
					gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {

							/** 判断网络是否连接 */
							if (!NetworkUitls.getInstance().isNetworkConnected(
									mContext)) 
							{
								// With no connection, the tap only offers a shortcut to Wi-Fi
								// settings and caches nothing.
								final AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setTitle("请连接网络");
								builder.setPositiveButton(
										mContext.getResources().getString(
												R.string.confire),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												mContext.startActivity(new Intent(
														Settings.ACTION_WIFI_SETTINGS));
											}
										}).setNegativeButton(
										mContext.getResources().getString(
												R.string.cancel), null).show();
							} else 
							{
								// 打开视频详情
								CacheUtils.cacheIntData(
										mContext, "lastid", position);
								
								// The detail intent carries no extras. The chosen video's id,
								// type, poster and the current page are cached just before the
								// activity starts.
								Intent intent = new Intent(mContext,
										VideoDetailActivity.class);
								CacheUtils.cacheStringData(mContext, "videoid", list.get(position).id);
								CacheUtils.cacheStringData(mContext, "videotype", list.get(position).type);
								CacheUtils.cacheStringData(mContext, "poster", list.get(position).videoIconUrl);
								CacheUtils.cacheIntData(mContext, "q", q);
								mContext.startActivity(intent);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					changes.setClickable(true);
					probar.setVisibility(View.INVISIBLE);
				}
				break;

			// Reply to the existence check started by a row's download button. The body "0" goes
			// on to start a download, and anything else reports that the task already exists.
			case VIDEO_EXIT_SUCCESS:
				String downloadresult = (String) msg.obj;
				if (downloadresult.equals("0")) 
				{
					// userid holds whatever was read last, at initData or at the most recent
					// download tap.
					if (userid == null || "".equals(userid)) 
					{
						Intent in = new Intent(mContext,LoginActivity.class);
						Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
						mContext.startActivity(in);
					}else 
					{
							String baseuri = "http://p.videobox.example/download_video";
							// These values were cached by the download button just before the
							// check was sent.
							String code =  CacheUtils.getStringData(mContext, "down_code", "");
							String type = CacheUtils.getStringData(mContext, "down_type", "");
							// The POST body carries the video type and code, the box id, the user
							// id and the push registration id.
							JSONObject param = new JSONObject();
							try {
								param.put("type", type);
								param.put("code", code);
								param.put("cloudboxid", boxid);
								param.put("user_id", userid);
								param.put("client_id",JPushInterface.getRegistrationID(mContext));
								// 提交请求
								HttpPostThread postThread = new HttpPostThread(mHandler, baseuri, mContext);
								// The reply comes back as DOWNLOAD_SUCCESS.
								postThread.RequestHttpClientPost(DOWNLOAD_SUCCESS, param);
							} catch (Exception e) {
								e.printStackTrace();
							}
						 }
					 } else
					 {
						Toast.makeText(mContext, "该任务已存在", Toast.LENGTH_SHORT).show();
					 }break;
			case DOWNLOAD_SUCCESS:
				String downresult = (String) msg.obj;
				try {
					JSONObject o = new JSONObject(downresult);
					// get throws JSONException if "result" is absent, and the catch below handles
					// it. When the result is not "success", the server's "reason" text is shown.
					if (o.get("result").equals("success")) 
					{
						/** 上传download任务到盒子 */
						BoxVideoThread boxVideoThread = new BoxVideoThread(
								mHandler, mContext);
						// Tells the box about the new task. That reply arrives as
						// NOTIFY_BOX_DOWNLOAD.
						boxVideoThread.notifyBoxThread(NOTIFY_BOX_DOWNLOAD);
					} else {
						Toast.makeText(mContext, o.get("reason").toString(), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case NOTIFY_BOX_DOWNLOAD:
				String name = CacheUtils.getStringData(mContext, "down_name", "");
				// The key is the cached title plus "-0". For example, "Alpha" becomes "Alpha-0",
				// mapped to the current time in milliseconds.
				Constants.mapTask.put(name+"-"+"0",System.currentTimeMillis());
				Toast.makeText(mContext, "下载到盒子中...", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	public MovieFragment(Context context) {
		super(context);
	}
	/**
	 * data becomes the label filter for every page request.
	 */
	public MovieFragment(Context context,String data) {
		super(context);
		eara = data;
	}
	

	@Override
	protected View initView(Context context) {
		
		// Inflated once. initData and getVedioImgInfo depend on this reference.
		view = View.inflate(mContext, R.layout.home_fragment, null);
		initview();
		appS = Uuid.id(mContext);
		// 注册极光推送
		JPushInterface.setDebugMode(true);
		// Push registration must be in place before the download branch asks for the registration
		// id.
		JPushInterface.init(mContext);
		if (rootView == null) 
		{
			rootView = (LinearLayout) view.findViewById(R.id.movie_root_view);
		}
		return view;
	}
	
	@Override
	public void initData() {
		// Read once here. The download button reads it again at tap time.
		userid = CacheUtils.getStringData(mContext, "user_id", "");
		
		// These two must be found before getVedioImgInfo, which toggles them.
		changes = (TextView) view.findViewById(R.id.changes);
		probar = (ProgressBar) view.findViewById(R.id.probar);
		changes.setOnClickListener(this);
		getVedioImgInfo(q);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the register call in initview.
		PgyUpdateManager.unregister();//取消蒲公英注册
	}

	private void initview() {

		// EXACTLY scaling with RGB_565 uses two bytes per pixel, half the memory of ARGB_8888. The
		// placeholder covers loading, empty address and failure.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.defaultimg)
			.showImageForEmptyUri(R.drawable.defaultimg)
			.showImageOnFail(R.drawable.defaultimg)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.delayBeforeLoading(100)
			.build();
		
		// The cast requires the fragment's context to be an Activity.
		PgyUpdateManager.register((Activity) mContext,new UpdateManagerListener()
		{
			@Override
			public void onUpdateAvailable(final String result)
			{
				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				// Offers to update now or later. Only the positive button starts the update
				// service.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("检查到新版本");
				builder.setMessage("是否更新?");
				builder.setNegativeButton("稍后再试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The new version's download address goes to UpdateService through the
						// cache rather than as an intent extra.
						Intent updateIntent = new Intent(mContext,UpdateService.class);
						/**获取新版本的下载路径*/
						CacheUtils.cacheStringData(mContext, "downuRL", appBean
								.getDownloadURL());
						mContext.startService(updateIntent);
					}
				});

				builder.create().show();
			}

			@Override
			public void onNoUpdateAvailable() 
			{
			}
		});
	}

	
	/**
	 * 获取视频概览信息
	 * */
	private void getVedioImgInfo(int q) {
		// boxid is re-read on every request, so a box bound later is picked up by the next page.
		boxid = CacheUtils.getStringData(getActivity(), "boxid", "");
		String baseuri = "http://p.videobox.example" + MIAN_PAGE;
		// Query parameters: the page, the device id, the box id, a fixed movie type with all
		// channels and years, and the label filter.
		HashMap<String , String> sb = new HashMap<String , String>();
		sb.put("q", String.valueOf(q));
		new Uuid();
		sb.put("client_id", Uuid.id(mContext));
		sb.put("cloudboxid", boxid);
		sb.put("type", "movie");
		sb.put("channel", "all");
		sb.put("label", eara);
		sb.put("year", "all");
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		
		// Asynchronous. The result arrives in mHandler as REQUEST_SUCCESS.
		new HttpGetThread(mHandler,geturl, mContext)
		.RequestHttpClientGet(REQUEST_SUCCESS);

		// The progress bar stays visible and changes stays unclickable until the handler processes
		// the reply.
		probar.setVisibility(View.VISIBLE);
		changes.setClickable(false);
		// 禁用控件

	}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.changes:
			// Advances the page and wraps past the last one. With 25 videos, q goes 0, 1, 2 and
			// then back to 0. With a total of 0, (-1/11)+1 is 1, so q always returns to 0.
			q++;
			if (q >= ((videototal-1) / 11)+1) 
			{
				q=0;
			}
			// A new page is requested only when something is already loaded. q advances either
			// way.
			if (list != null) 
			{
				if (list.size()>0) 
				{
						// The new list has no load-more slot that asked yet.
						setPos(0);
						// Clearing before the request, with the notify below, empties the gallery
						// until the new page arrives.
						list.clear();
						// 请求视频概览视频
						getVedioImgInfo(q);
						if (mAdapter != null) 
						{
							mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Gallery中显示的适配器
	 * */
	public class ImageShowAdapter extends BaseAdapter {

		private Context mContext;
		LayoutInflater inflater;
		/**
		 * The same object as the fragment's list, so the adapter and the fragment read the same
		 * items.
		 */
		List<VideoImageBean> videoImageList;
		ImageLoader imageLoader;
		/** 定义两个Item类型：TYPE_LOAD_MORE 代表最后一行，TYPE_ITEM 代表一行有数据Item有数据的行 */
		private static final int TYPE_LOAD_MORE = 0;
		private static final int TYPE_ITEM = 1;
		
		 private ImageBlurUtil mLoader;
		
		/**
		 * Creating the adapter also starts the async blur of item 0's poster into rootView. This
		 * requires a non-empty list.
		 */
		public ImageShowAdapter(Context context,
				List<VideoImageBean> videoImageList, Gallery gally) {
			this.mContext = context;
			this.videoImageList = videoImageList;
			inflater = LayoutInflater.from(mContext);
			this.imageLoader = ImageLoader.getInstance();
			mLoader = new ImageBlurUtil();
	        mLoader.showBlurByAsynctack(videoImageList.get(0).videoIconUrl,rootView);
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

		@SuppressLint({ "NewApi", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent){
				
				// A new view is inflated only when none is recycled. The row type decides which
				// layout is used.
				if (convertView == null) 
				{	
					// 根据当前的类型加载对应的Item布局文件
					if (getItemViewType(position) == TYPE_LOAD_MORE)
					{
						// The load-more row uses a fixed layout with no holder lookups.
						convertView = inflater.inflate(R.layout.dufault_item,null);
					}else 
					{
						// Each new data row gets its own holder, stored as the view's tag below
						// for reuse.
						viewHolder = new ViewHolder();
						convertView = inflater.inflate(R.layout.tv_item, null);
						viewHolder.fl = (FrameLayout) convertView.findViewById(R.id.fl);
						viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv);
						viewHolder.downloadpic = (ImageView) convertView.findViewById(R.id.downpic);
						viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.videoTitle);
						viewHolder.videoInduction = (TextView) convertView.findViewById(R.id.videoInduction);
						viewHolder.commentScoreTv = (TextView) convertView.findViewById(R.id.commentScoreTv);
						// The poster frame is sized from the screen height. h = height/1.55, width
						// = 2h/3, height = h+40. A 1920 px screen gives h 1238, so the frame is
						// 825 by 1278.
						DisplayMetrics metric = new DisplayMetrics();
						((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
						int height = metric.heightPixels;
						ViewGroup.LayoutParams para = viewHolder.fl.getLayoutParams();
						int h = (int) (height / 1.55);
						para.width = (h*2)/3;
						para.height = h+40;
						viewHolder.fl.setLayoutParams(para);
						viewHolder.ivSmall = (ImageView) convertView.findViewById(R.id.smallIv);
						viewHolder.downloading = (ImageView) convertView.findViewById(R.id.downloadingIv);
					}
					convertView.setTag(viewHolder);
					
				} else 
				{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				// Binding the load-more slot fetches the next page once: a slot at or before the
				// stored position has asked already, so binding it again (measure, layout,
				// scrolling back) neither advances q nor sends another request.
				if (getItemViewType(position) == TYPE_LOAD_MORE) 
				{
					// With 30 videos there are 3 pages. A first load-more moves q from 0 to 1,
					// which is below 3, so page 1 is requested.
					if (position > location)
					{
						q++;
						if (q < ((videototal-1) / 11)+1)
						{
							if (list != null) 
							{
								if (list.size()>0) 
								{
									getVedioImgInfo(q);
									// Records the slot so later binds skip it and the reply can
									// select the item before it.
									setPos(position);
								}
							}
						}
					}
				} else 
				{
					// Data rows read the fragment's list, which is the same object as
					// videoImageList.
					final VideoImageBean videoImageBean = list.get(position);
					url = videoImageBean.getVideoIconUrl();
					// Tags the icon with its poster address.
					viewHolder.ivIcon.setTag(url);
					// 视频名字
					String title = videoImageBean.videoTitle;
					
					String slogan = videoImageBean.slogan;
					/** 评论分数 */
					String grade = videoImageBean.grade;
					// An empty grade or slogan leaves the text view as it already is.
					if (!TextUtils.isEmpty(grade)) 
					{
						viewHolder.commentScoreTv.setText(grade+"分");
					}
					viewHolder.tvTitle.setText(title);
					if (slogan != null && !slogan.equals("")) 
					{
						viewHolder.videoInduction.setText(slogan);
					}
					// Loads asynchronously with the shared options, which show the placeholder
					// while loading.
					imageLoader.displayImage(url, viewHolder.ivIcon, options);
					
					// The listener keeps this row's position and reads list when tapped.
					viewHolder.downloadpic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						
							// Box id and user id are read at click time; without a box the user is
							// sent to the web view instead of starting a download.
							boxid = CacheUtils.getStringData(getActivity(), "boxid", "");
							userid = CacheUtils.getStringData(mContext, "user_id", "");
							
							if (TextUtils.isEmpty(boxid))
							{
								Intent inte = new Intent(mContext,WebViewActivity.class);
								mContext.startActivity(inte);
							}else {
								// The existence check replies as VIDEO_EXIT_SUCCESS. The cache
								// values written next are what the later handler branches read.
								BoxVideoThread boxVideoThread = new BoxVideoThread(mHandler, mContext);
								VideoImageBean bean = list.get(position);
								boxVideoThread.requestVideoDownExit(VIDEO_EXIT_SUCCESS,bean.getId());
								CacheUtils.cacheIntData(mContext, "lastid", position);
								CacheUtils.cacheStringData(mContext, "down_name", bean.getVideoTitle());
								CacheUtils.cacheStringData(mContext, "down_code", bean.getId());
								CacheUtils.cacheStringData(mContext, "down_type", bean.getType());
							}
						}
					});
				}
				return convertView;
			}

		/**
		 * With 30 videos, (30-1)/11 is 2. When q is 0 and 11 items are loaded, position 10 is
		 * load-more. When q is 2, no row is.
		 */
		@Override
		public int getItemViewType(int position) {
			
			// 数据满11条且q之后还有一页时，最后一行用TYPE_LOAD_MORE作为加载更多的Item
			return (getCount() - 1) == position && getCount() >= 11 && q < (videototal-1) / 11 ? TYPE_LOAD_MORE : TYPE_ITEM;
		}

		/**
		 * BaseAdapter's default is one type, so this returns the two used here: load-more and
		 * item.
		 */
		@Override
		public int getViewTypeCount() {
			// 在默认类型的基础上加一种
			return super.getViewTypeCount() + 1;
		}
	}

	/**
	 * Written by load-more binds and by refresh, and read by the page handler.
	 */
	public void setPos(int position)
	{
		location = position;
	}
	
	public int getPos()
	{
		return location;
	}
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		// 视频名字
		public TextView tvTitle;
		// 注解
		public TextView tvContent;
		// 视频截图
		public ImageView ivIcon;
		public TextView videoInduction;
		public TextView commentScoreTv;
		// 缩略图图标
		public ImageView ivSmall;
		public TextView boxTitle;
		public TextView boxInduction;
		public ImageView boxivIcon;
		public FrameLayout fl;
		public ImageView downloadpic;
		public ImageView downloading;
	};
}
