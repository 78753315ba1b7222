/*
 * Shows a paged gallery of movie posters fetched from a server and lets the user ask for a movie
 * to be downloaded to a box. A page request returns JSON that the main-thread handler parses into
 * the shared list. The handler then asks the server which of those videos already exist, marks
 * each item's download state and rebuilds the gallery adapter. Binding the gallery's last item can
 * request the next page. A download request is sent by POST, and on success the box is notified
 * over WebDAV and the states are queried again. All network replies reach the handler as messages
 * tagged with the integer codes declared below.
 */
package com.velrovik.fragment.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.fragment.BaseFragment;
import com.velrovik.service.UpdateService;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.ImageBlurUtils;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.NetworkUitls;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Tools;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.view.DetialGallery;
import com.velrovik.zjg.ui.activity.LoginActivity;
import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.activity.VideoDetailActivity;
import com.velrovik.zjg.WebViewActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * home下的电影界面
 * 
 * @ClassName: MovieFragment
 */
@TargetApi(16)
public class MovieFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shown while a page request is in flight; hidden once the existence check finishes or the
	 * page JSON fails to parse.
	 */
	private ProgressBar probar=null;
	
	private LinearLayout rootView;
	
	/**
	 * Shared by the handler, the adapter (which keeps this same reference) and the click
	 * listeners; cleared when the user switches to another batch of pages.
	 */
	private List<VideoImageBean> list=new ArrayList<VideoImageBean>();
	private ImageShowAdapter mAdapter = null;
	private DetialGallery gallery; 
	/**
	 * Total video count reported by the server, read by the page arithmetic (videototal - 1) / 11
	 * + 1, which assumes 11 videos per page; for example, 23 videos give 22 / 11 + 1 = 3 pages.
	 */
	private int videototal=0;
	/**
	 * Zero-based page index sent as the "q" parameter and advanced by both the load-more item and
	 * the change button.
	 */
	private int q=0;
	View view;
	
	String titles=null;
	ProgressDialog progressDialog;
	
	ImageView leftIv;
	RelativeLayout backgroundrl;
	TextView changes;
	public SlidingMenu slidingMenu;
	private boolean mIsItemSelected;
	
	private static final String MIAN_PAGE="/get_main_page";
	private int download_status;
	ImageView deleteIv=null;
	private String appS=null;
	protected String boxtitle=null;
	protected String boxslogon=null;
	protected String boxdirector=null;
	protected String boxactor=null;
	protected String boxinduction=null;
	String content=null;
	private String userid=null;
	
	private String url;
	
	Tools tools=null;
	private String boxid=null;
	
	/**
	 * Message codes for the handler: each request names one, and the handler's switch picks the
	 * parser from it; code 10 is sent by NotifyMovieThread.
	 */
	protected static final int SUCCESS = 6;
	protected static final int REQUEST_SUCCESS = 666;
	protected static final int VIDEODOWNDED_SUCCESS=6666;
	protected static final int VIDEOD_STATUS_SUCCESS=66666;
	protected static final int BOX_TITLE = 110;
	protected static final int DOWNLOAD_SUCCESS = 666666;
	protected static final int DELETE_SUCCESS=66;
	protected static final int DETAIL_SUCCESS=6666666;
	private static final int VIDEODOWNDED_SUCCESSFORSTOP=334;
	DisplayImageOptions options;
	/**
	 * Reassigned on every getView call, so the DETAIL_SUCCESS case updates the holder of whichever
	 * view was bound last.
	 */
	ViewHolder viewHolder=null;
	/**
	 * Position of the load-more item that triggered the latest page fetch; 0 means no fetch has
	 * been triggered since the last reset, and the gallery reselects location - 1 after
	 * rebuilding.
	 */
	private int location=0;
	
	/**
	 * Blurred poster backgrounds keyed by video id; cleared entirely once it holds more than five
	 * entries.
	 */
	private Map<String, Drawable> bgMap = new HashMap<String, Drawable>();
	/**
	 * Created on the thread that builds the fragment, so every case below runs there and may touch
	 * views.
	 */
	@SuppressLint("HandlerLeak") private  Handler mHandler = new Handler() { 
		@Override
		@SuppressLint("NewApi") 
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10: {
				// map1 is filled from the WebDAV response headers by NotifyMovieThread before it
				// sends this message; a "Status" header equal to "Success" means the box was
				// reached.
				String reason_result=map1.get("Status");
				if("Success".equals(reason_result)){
					Toast.makeText(mContext, "下载到盒子......", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "没有通知到盒子!", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
			// Page reply: each video is appended to list, and videoExists is called after every
			// append, so each call sends the ids collected so far.
			case REQUEST_SUCCESS:
				final String result=(String)msg.obj;
				Log.d("result===", result);
				
				try {
					JSONObject object=new JSONObject(result);
				VideoImageBean bean=null;
				videototal=object.getInt("total");
				JSONArray array=object.getJSONArray("videos");
				
				for(int i=0;i<array.length();i++){
					JSONObject obj=array.getJSONObject(i);
					 bean=new VideoImageBean();
					 Map<String,String> map=new HashMap<String,String>();
					 
					 bean.id=obj.getString("code");
					 bean.videoTitle=obj.getString("title");
					 bean.grade=obj.getString("grade");
					 bean.type=obj.getString("type");
						bean.videoIconUrl=obj.getString("poster");
						bean.slogan=obj.getString("slogan");
						
						list.add(bean);
						changes.setClickable(false);
						videoExists();
				}
			}catch(Exception e){
				e.printStackTrace();
				changes.setClickable(true);
				probar.setVisibility(View.INVISIBLE);
			}
				break;
			// Existence reply for the whole list: entry i of "reason" maps to list item i, with
			// "2" becoming 2, "1" becoming 1 and anything else 0. The array must not be longer
			// than list, because the IndexOutOfBoundsException from list.get(i) is not caught by
			// the JSONException handler.
			case VIDEODOWNDED_SUCCESS:
				
				String downloadresult=(String)msg.obj;
				Log.d("downloadresult", downloadresult);
				try {
					JSONObject obj = new JSONObject(downloadresult);
					JSONArray array = obj.getJSONArray("reason");
					String reason_result = obj.getString("result");
					if (reason_result.equals("success")) {
						for (int i = 0; i < array.length(); i++) {
							String str = array.get(i).toString();
							int reason = 0;
							if (str != null && str.equals("2")) {
								reason = 2;
							} else if (str != null && str.equals("1")) {
								reason = 1;
							} else {
								reason = 0;
							}

							list.get(i).setSubState(reason);

						}
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				gallery = (DetialGallery) view.findViewById(R.id.gallery);
				
				// A new adapter is built over the same list, so the gallery returns to its first
				// item unless a selection is set below.
				mAdapter = new ImageShowAdapter(mContext, list,gallery);
				// 4.设置gallery的适配器
				gallery.setAdapter(mAdapter);
				// 选中gallery的某一项
				if (location != 0) {
					gallery.setSelection(location - 1);
				}
				
				changes.setClickable(true);
				probar.setVisibility(View.INVISIBLE);
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						
						// The detail activity's inputs travel through CacheUtils: the clicked
						// position, video id, type, poster and current page, with only boxid going
						// in the intent.
						CacheUtils.cacheIntData(mContext, "lastid", position);
						
						Intent intent=new Intent(mContext,VideoDetailActivity.class);
						CacheUtils.cacheStringData(mContext, "videoid", list.get(position).id);
						CacheUtils.cacheStringData(mContext, "videotype", list.get(position).type);
						CacheUtils.cacheStringData(mContext, "poster", list.get(position).videoIconUrl);
						CacheUtils.cacheIntData(mContext, "q", q);
						intent.putExtra("boxid", boxid);
						mContext.startActivity(intent);
						
					}
				});
				break;
				
				
			// Same parsing as VIDEODOWNDED_SUCCESS, but the selection is restored from the cached
			// "lastid", which the download button stores before posting; the spinner is not
			// touched here.
			case VIDEODOWNDED_SUCCESSFORSTOP:
				
				
				String resultForStop=(String)msg.obj;
				Log.d("downloadresult", resultForStop);
				try {
					JSONObject obj = new JSONObject(resultForStop);
					JSONArray array = obj.getJSONArray("reason");
					String reason_result = obj.getString("result");
					if (reason_result.equals("success")) {
						for (int i = 0; i < array.length(); i++) {
							String str = array.get(i).toString();
							int reason = 0;
							if (str != null && str.equals("2")) {
								reason = 2;
							} else if (str != null && str.equals("1")) {
								reason = 1;
							} else {
								reason = 0;
							}

							list.get(i).setSubState(reason);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				gallery = (DetialGallery) view.findViewById(R.id.gallery);
				
				mAdapter = new ImageShowAdapter(mContext, list,gallery);
				// 4.设置gallery的适配器
				gallery.setAdapter(mAdapter);
				// 选中gallery的某一项
				int pos1=CacheUtils.getIntData(mContext, "lastid", 0); 
				
				gallery.setSelection(pos1);
				
				changes.setClickable(true);
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						
						CacheUtils.cacheIntData(mContext, "lastid", position);
						
						Intent intent=new Intent(mContext,VideoDetailActivity.class);
						CacheUtils.cacheStringData(mContext, "videoid", list.get(position).id);
						CacheUtils.cacheStringData(mContext, "videotype", list.get(position).type);
						CacheUtils.cacheStringData(mContext, "poster", list.get(position).videoIconUrl);
						CacheUtils.cacheIntData(mContext, "q", q);
						intent.putExtra("boxid", boxid);
						mContext.startActivity(intent);
						
					}
				});
				break;
				

			// Single-video existence reply: the loop overwrites download_status on every entry, so
			// only the last entry decides the cached value.
			case VIDEOD_STATUS_SUCCESS:
				
				String results=(String)msg.obj;
				Log.d("downloadresult", results);
				try {
					JSONObject jso=new JSONObject(results);
				
					JSONArray array=jso.getJSONArray("reason");
					String reason_result=jso.getString("result");
					
					if(reason_result.equals("success")){
					
						for(int i=0;i<array.length();i++){
							
							String str =array.get(i).toString();
							if(str!=null&& str.equals("2")){
								download_status=2;
							}else if(str!=null&& str.equals("1")){
								download_status=1;
							}else{
								download_status=0;
							}
							
							
						}
						
						
						
						CacheUtils.cacheIntData(mContext, "download_status", download_status);
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				break;
				
			// Download reply: on "success" the box's LAN address is resolved, the box is notified
			// on a background thread, and existence is queried again so the icons refresh;
			// otherwise the server's "reason" is shown as a toast.
			case DOWNLOAD_SUCCESS:
				String downresult=(String)msg.obj;
				Log.d("downresult===", downresult);
				
				try {
					JSONObject o=new JSONObject(downresult);
					if(o.get("result").equals("success")){
						
						lanIP=LanIP.getWifiWay(mContext);
						NotifyMovieThread movie=new NotifyMovieThread();
						movie.start();
						videoExistsforHasStop();
						
					}else{
						Toast.makeText(mContext, o.get("reason").toString(), Toast.LENGTH_SHORT).show();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Ignores the message payload and reads the status cached by VIDEOD_STATUS_SUCCESS,
			// then applies it to the last bound view holder.
			case DETAIL_SUCCESS:
				
				int download_statu=CacheUtils.getIntData(mContext, "download_status", 0);
				if(download_statu==0){
					viewHolder.downloadpic.setImageResource(R.drawable.downloadedpic);
					viewHolder.downloadpic.setClickable(true);
				}else{
					viewHolder.downloadpic.setImageResource(R.drawable.downloadpic);
					viewHolder.downloadpic.setClickable(false);
					
				}
				break;
			
			default:
				break;
			}
		};
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the PgyUpdateManager.register call made in initview.
		PgyUpdateManager.unregister();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	};

	/**
	 * Builds the shared image options used by the adapter and registers the update check; mContext
	 * must be an Activity because of the cast passed to register.
	 */
	private void initview() {
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defaultimg) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.defaultimg)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.defaultimg) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
		.delayBeforeLoading(100)// 下载前的延迟时间
		 .build();
		
		
		/**
	     * 在需要升级的界面使用
	     * 回调升级信息
	     */
	    PgyUpdateManager.register((Activity)mContext,
	            new UpdateManagerListener() {
					
					
					@Override
					public void onUpdateAvailable(String result) {
						
						// 将新版本信息封装到AppBean中
			            final AppBean appBean = getAppBeanFromString(result);
			            Log.e("DownloadURL()======",appBean.getDownloadURL());
			            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			            builder.setTitle("检查到新版本");
			            builder.setMessage("是否更新?");
			            builder.setNegativeButton("稍后再试", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The download URL is handed to UpdateService through the cache
								// under "downuRL", not through the intent.
								Intent intent=new Intent(mContext,UpdateService.class);
								CacheUtils.cacheStringData(mContext, "downuRL", appBean.getDownloadURL());
								mContext.startService(intent);
								
							}
						});
			            builder.create().show();
					}
					
					@Override
					public void onNoUpdateAvailable() {
						
					}
				});
		
	}
    
    
    
	/**
	 * Builds the page query from q, the client id, boxid and the region label given to the
	 * constructor. The reply is posted to mHandler as REQUEST_SUCCESS, and the change button stays
	 * disabled until that reply has been handled.
	 */
	private void getVedioImgInfo(int q) {
		String baseuri="http://api.moviebox.example"+MIAN_PAGE;
		HashMap<String, String> sb=new HashMap<String, String>();
		sb.put("q", String.valueOf(q));
		new Uuid();
		sb.put("client_id", Uuid.id(mContext));
		sb.put("cloudboxid", boxid);
		sb.put("type", "movie");
		sb.put("channel", "all");
		sb.put("label", eara);
		sb.put("year", "all");
		String geturl=StringUtil.getInstance().getUrl(baseuri, sb);
		HttpGetThread request = new HttpGetThread(mHandler, geturl, mContext);
		request.RequestHttpClientGet(REQUEST_SUCCESS);
		probar.setVisibility(view.VISIBLE);
		changes.setClickable(false);
		
	}


	/**
	 * Caches a blurred copy of the video's poster. Position 0 decodes synchronously on the calling
	 * thread, because loadImageSync blocks. Other positions decode on a new thread, and only if
	 * the id is not cached yet. Once six entries are stored, the next call empties the map first.
	 */
	public void saveBg(final VideoImageBean bean, int position) {
		if(bgMap.size() > 5){//最多保存五张背景
			bgMap.clear();//将背景缓存区清空
		}
		if(position == 0){//当前是第一张展示
			//直接获取当前背景
			@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(mContext.getResources(), ImageBlurUtils.fastblur(ImageLoader.getInstance().loadImageSync(bean.videoIconUrl), 50));
			bgMap.put(bean.id, drawable);
			return;
		}
		if(!bgMap.containsKey(bean.id)){//背景缓存区中不存在当前图片
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					@SuppressWarnings("deprecation")
					Drawable drawable =  new BitmapDrawable(mContext.getResources(), ImageBlurUtils.fastblur(ImageLoader.getInstance().loadImageSync(bean.videoIconUrl), 50));
					bgMap.put(bean.id, drawable);
				}
			}).start();
			
		}
	}
	
	
	/**
	 * The change button moves to the next page and wraps to 0 past the last one; with 23 videos (3
	 * pages), q = 2 becomes 3, which is at least 3, so q resets to 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changes:
			++q;
			if (q >= (videototal - 1) / 11 + 1) {
				q = 0;
			}

			// The reset only happens when a page is already loaded; the list is emptied and the
			// adapter notified, so the gallery clears while the new page loads.
			if (null != list && list.size() > 0) {
				setPos(0);
				list.clear();
				getVedioImgInfo(q);
				
				if (null != mAdapter) {
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
			
		}

	}

	/**
	 * Adapter over the shared list whose last entry can be drawn as a load-more placeholder;
	 * binding that placeholder fetches the next page.
	 */
	public class ImageShowAdapter extends BaseAdapter {
		private Context mContext;
		List<VideoImageBean> videoImageList;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		private static final int TYPE_LOAD_MORE = 0; // 更多
		private static final int TYPE_ITEM = 1; // 子项正常显示

		public ImageShowAdapter(Context context,
				List<VideoImageBean> videoImageList,Gallery gally) {

			this.mContext = context;
			this.videoImageList = videoImageList;
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			final VideoImageBean videoImageBean;
			
			
			// Only normal items get a ViewHolder; a new placeholder view is tagged with whatever
			// holder the field holds at that moment.
			if (convertView == null) {
				if (this.getItemViewType(position) == TYPE_LOAD_MORE) {
					View view = inflater.inflate(R.layout.dufault_item, null);
					convertView=view;
				} else {
					viewHolder=new ViewHolder();
					convertView = inflater.inflate(
							R.layout.tv_item, null);
					viewHolder.fl = (FrameLayout) convertView.findViewById(R.id.fl);
					viewHolder.ivIcon = (ImageView) convertView
							.findViewById(R.id.iv);
					
					viewHolder.downloadpic=(ImageView)convertView.findViewById(R.id.downpic);
					
					viewHolder.tvTitle = (TextView) convertView
							.findViewById(R.id.videoTitle);
					viewHolder.videoInduction = (TextView) convertView.findViewById(R.id.videoInduction);
					viewHolder.commentScoreTv = (TextView) convertView.findViewById(R.id.commentScoreTv);
					DisplayMetrics metric = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
					int widthPixels = metric.widthPixels;
					int height = metric.heightPixels;
					ViewGroup.LayoutParams para;
					para =  viewHolder.fl.getLayoutParams();
					
					// Card size comes from the screen height; on a 1920 px tall screen h = 1238, w
					// = 825 and the frame becomes 825 x 1278 px.
					int h=(int)(height/1.55);
					
					int  w=h*2/3;
					para.width = w;
					para.height = h+40;
					
					Log.d("move", para.width+"---"+para.height);
					viewHolder.fl.setLayoutParams(para);
					viewHolder.ivSmall = (ImageView) convertView
							.findViewById(R.id.smallIv);
					viewHolder.downloading=(ImageView)convertView.findViewById(R.id.downloadingIv);
				}
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			// 加载更多的位置只请求一次下一页，再次绑定不再请求
			if (this.getItemViewType(position) == TYPE_LOAD_MORE) {
				if (position > location) {
					++q;
					
					// q was already incremented above; the fetch only runs while q is still a
					// valid page index.
					if (q < (videototal - 1) / 11 + 1) {
						if (null != list && list.size() > 0) {
							
							getVedioImgInfo(q);
							
							 setPos(position);
						}
					}
				}
				
			}else{
				 videoImageBean = videoImageList.get(position);
				url=videoImageBean.getVideoIconUrl();
				
				Log.d("url===========", url.toString());
				
				viewHolder.ivIcon.setTag(url);
				final String title=videoImageBean.videoTitle;
				final String slogan=videoImageBean.slogan;
				String grade=videoImageBean.grade;
				final int down_state=videoImageBean.getSubState();
				
				// Sub-state 0 means the video is not on the box, so the download icon is shown and
				// accepts clicks; states 1 and 2 show the other icon and ignore clicks.
				if(down_state==0){
					viewHolder.downloadpic.setImageResource(R.drawable.downloadedpic);
					viewHolder.downloadpic.setClickable(true);
				}else{
					viewHolder.downloadpic.setImageResource(R.drawable.downloadpic);
					viewHolder.downloadpic.setClickable(false);
				}
				if (TextUtils.isEmpty(grade)==false) {
					viewHolder.commentScoreTv.setText(String.valueOf(grade)+"分");
				}
				
				viewHolder.tvTitle.setText(title);
				
				if (slogan!=null && slogan.equals("") == false) {
					viewHolder.videoInduction.setText(slogan);
				}
				imageLoader.displayImage(url, viewHolder.ivIcon, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				Log.d("Movieresult===", mIsItemSelected+"   "+mIsItemSelected);
				viewHolder.downloadpic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Download flow: with no box id the user is sent to WebViewActivity; with
						// no stored user id, to the login screen; otherwise, if a network is
						// connected, the request is posted on a background thread.
						if(down_state==0){
							
							if(TextUtils.isEmpty(boxid)){
								Intent inte=new Intent(mContext,WebViewActivity.class);
							
								mContext.startActivity(inte);
							}else{
								
								// Cached so the VIDEODOWNDED_SUCCESSFORSTOP case can reselect this
								// item after the refresh.
								CacheUtils.cacheIntData(mContext, "lastid", position);
								userid = CacheUtils.getStringData(mContext, "user_id", null);
								if(userid == null || "".equals(userid)){
									Intent in=new Intent(mContext,LoginActivity.class);
									Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
									mContext.startActivity(in);
								}else{
								if(NetworkUitls.getInstance().isNetworkConnected(mContext)){
								new Thread(){

									@Override
									public void run() {
										
									String baseuri="http://api.moviebox.example/download_video";
									HttpClient httpclient = new DefaultHttpClient();
									HttpPost post=new HttpPost(baseuri);
									// The session cookie is read from the cache; an empty string
									// is sent when none is stored.
									post.addHeader("Cookie", CacheUtils.getStringData(mContext, "cookie", ""));
									
									post.addHeader("Content-Type", "application/json");
									
									 JSONObject param = new JSONObject();
									 
									 HttpResponse response;
									try {
										param.put("type", list.get(position).type);
										param.put("code",list.get(position).id);
										param.put("cloudboxid", boxid);
										param.put("user_id", userid);
										// Unlike the GET requests, which send the Uuid client id,
										// this body sends the JPush registration id as client_id.
										param.put("client_id", JPushInterface.getRegistrationID(mContext));
										
										StringEntity entity = new StringEntity(param.toString(), "UTF-8");
										post.setEntity(entity);
										response = httpclient.execute(post);
										// 获取响应码
										int code = response.getStatusLine().getStatusCode();
										Log.d("code=", code+"");
										// Only an HTTP 200 reply reaches the handler; any other
										// status, and any exception, leaves the UI unchanged.
										if (code == 200) {
											final String strText = EntityUtils.toString(response.getEntity(), "utf-8");
											
											Message msgs=Message.obtain(mHandler, DOWNLOAD_SUCCESS, strText);
										    msgs.sendToTarget();
										}
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									
									}
								}.start();
								}
								
								}
							}
						}
						
					}
				});
				
				

			}
			return convertView;
		}
		
		@Override
		public int getItemViewType(int position) {
			// 只有最后一项更多的那一个是TYPE_LOAD_MORE，且q之后还有一页
			return position == getCount() - 1 && q < (videototal - 1) / 11 ? TYPE_LOAD_MORE : TYPE_ITEM;
		}

		// Item种类数
		@Override
		public int getViewTypeCount() {
			// Two view types; both TYPE_LOAD_MORE (0) and TYPE_ITEM (1) must stay below this count
			// for view recycling.
			return super.getViewTypeCount() + 1;
		}

	}
class ViewHolder{
public	 TextView boxTitle;
public	 TextView boxInduction;
public	 ImageView boxivIcon;
public	TextView tvContent;
public	ImageView ivIcon;
public	TextView tvTitle;
	public TextView videoInduction; // 影片的简介
	public TextView commentScoreTv; // 影片的评分
	
	public ImageView ivSmall;
	public FrameLayout fl;
	public ImageView downloading;
	public  ImageView downloadpic;
}

public void setPos(int position) {
	this.location=position;

	
}

public int getPos() {
	
	return location;
}

/**
 * Requests the download state of every listed video. Each loop pass overwrites the map entry with
 * the comma-joined prefix so far, so ids "a" and "b" end as "a,b". With an empty list, neither
 * "code" nor "type" is sent. The reply arrives as VIDEODOWNDED_SUCCESS.
 */
private void videoExists(){
	String baseuri="http://api.moviebox.example/existed";
	
	HashMap<String, String> map=new HashMap<String,String>();
	StringBuffer sb=new StringBuffer();
	StringBuffer sb1=new StringBuffer();
	int i = 0;
	for(;i<list.size();i++){
		String str=sb.append(list.get(i).id+",").toString();
		String id=str.substring(0,str.lastIndexOf(","));
		map.put("code", id);
	}
	for(i=0;i<list.size();i++){
		String str=sb1.append(list.get(i).type+",").toString();
		String type=str.substring(0, str.lastIndexOf(","));
		map.put("type", type);
		
	}
	
	map.put("cloudboxid", boxid);
	new Uuid();
	map.put("clientid", Uuid.id(mContext));
	String geturl=StringUtil.getInstance().getUrl(baseuri, map);
	Log.d("geturl=====", geturl);
	HttpGetThread request = new HttpGetThread(mHandler, geturl, mContext);
	request.RequestHttpClientGet(VIDEODOWNDED_SUCCESS);
	
}

/**
 * Same existence query for a single video; its reply is read by the VIDEOD_STATUS_SUCCESS case.
 */
private void videoExists1(String vid,String vtype){
	String baseuri="http://api.moviebox.example/existed";
	
	HashMap<String, String> map=new HashMap<String,String>();
	map.put("type", vtype);
	map.put("code", vid);
	map.put("cloudboxid", boxid);
	new Uuid();
	map.put("clientid", Uuid.id(mContext));
	String geturl=StringUtil.getInstance().getUrl(baseuri, map);
	Log.d("geturl=====", geturl);
	HttpGetThread request = new HttpGetThread(mHandler, geturl, mContext);
	request.RequestHttpClientGet(VIDEOD_STATUS_SUCCESS);
	
}

/**
 * The reply code DETAIL_SUCCESS makes the handler apply the cached download status; the detail
 * body itself is not parsed.
 */
private void getVideoInfo(String vid,String vtype){
	String baseuri="http://api.moviebox.example/get_detail";
	
	HashMap<String, String> requestVideo=new HashMap<String,String>();
	
	requestVideo.put("type", vtype);
	requestVideo.put("code", vid);
	requestVideo.put("client_id", Uuid.id(mContext));
	String geturl=StringUtil.getInstance().getUrl(baseuri, requestVideo);
	HttpGetThread request = new HttpGetThread(mHandler, geturl, mContext);
	request.RequestHttpClientGet(DETAIL_SUCCESS);
	
}

/**
 * Identical query to videoExists, but the reply code VIDEODOWNDED_SUCCESSFORSTOP makes the handler
 * restore the cached selection instead of location - 1.
 */
private void videoExistsforHasStop() {
	String baseuri="http://api.moviebox.example/existed";
	
	HashMap<String, String> map=new HashMap<String,String>();
	StringBuffer sb=new StringBuffer();
	StringBuffer sb1=new StringBuffer();
	int i = 0;
	for(;i<list.size();i++){
		String str=sb.append(list.get(i).id+",").toString();
		String id=str.substring(0,str.lastIndexOf(","));
		map.put("code", id);
	}
	for(i=0;i<list.size();i++){
		String str=sb1.append(list.get(i).type+",").toString();
		String type=str.substring(0, str.lastIndexOf(","));
		map.put("type", type);
		
	}
	
	map.put("cloudboxid", boxid);
	new Uuid();
	map.put("clientid", Uuid.id(mContext));
	String geturl=StringUtil.getInstance().getUrl(baseuri, map);
	Log.d("geturl=====", geturl);
	HttpGetThread request = new HttpGetThread(mHandler, geturl, mContext);
	request.RequestHttpClientGet(VIDEODOWNDED_SUCCESSFORSTOP);
	
}
private Header[] headers1;// 返回的通讯头信息
private Sardine sardine; // sardine操作
private String wifiway;
private String eara;

private String lanIP;
/**
 * Written by NotifyMovieThread and read by the handler's case 10; the thread finishes writing
 * before it sends the message.
 */
private HashMap<String, String> map1 = new HashMap<String, String>(); // 存放webdav的返回头信息的数据
/**
 * Notifies the box at lanIP over WebDAV and copies the response headers into map1. Message 10 is
 * sent even when no headers come back, but not when an IOException is thrown. sardine is created
 * only by the two-argument constructor.
 */
class NotifyMovieThread extends Thread {

	@Override
	public void run() {
		if (lanIP != null && !"".equals(lanIP)) {
			try {
				headers1 = sardine.NotifyMovieReq(lanIP + "/webdav/");
				if (headers1 != null && headers1.length > 0) {
				for (int i = 0; i < headers1.length; i++) {
					map1.put(headers1[i].getName(), headers1[i].getValue());
				}
			}
				mHandler.sendEmptyMessage(10);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}}
	
	/**
	 * Stores the region label used as "label" in page requests and sets Constants.host to the WiFi
	 * address plus "/webdav/"; LanIP.getWifiWay must not return null, because equals is called on
	 * its result.
	 */
	public MovieFragment(Context context,String data)
	{
		super(context);
		this.eara=data;
		Log.d("MovieFragment1", "MovieFragment1");
		wifiway = LanIP.getWifiWay(mContext);
		if (!wifiway.equals("")) {
System.out.println("--onCreateView----wifiway---1---->");
			Constants.host = wifiway + "/webdav/";
		} else {
			Constants.host = wifiway + "/webdav/";
		}
		sardine = SardineFactory.begin();
	}
	/**
	 * Leaves the region label, wifiway and sardine null, so page requests send a null label and
	 * the WebDAV notification cannot run.
	 */
	public MovieFragment(Context context)
	{
		super(context);
		Log.d("MovieFragment", "MovieFragment");
	}
	@Override
	protected View initView(Context context) {
		
		
		// Inflated before initview and findViewById calls; initData relies on view being set here.
		view = View.inflate(mContext, R.layout.home_fragment, null);
		
		initview();
		appS=Uuid.id(mContext);
		Log.d("Application", "[Application] onCreate");
		JPushInterface.setDebugMode(true);
		// 初始化JPush
		JPushInterface.init(mContext);
		if(rootView == null){
			rootView = (LinearLayout) view.findViewById(R.id.movie_root_view);
		}
		return view;
	}
	@Override
	public void initData() {
		Log.d("initData", "initData");
		
		// boxid defaults to "", which the download button treats as "no box" and answers by
		// opening WebViewActivity.
		boxid=CacheUtils.getStringData(getActivity(), "boxid", "");
		userid = CacheUtils.getStringData(mContext, "user_id", null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.userid");
		mContext.registerReceiver(receiver, intentFilter);
		
		Log.d("boxid", boxid);
		
		changes=(TextView)view.findViewById(R.id.changes);
		probar=(ProgressBar)view.findViewById(R.id.probar);
		changes.setOnClickListener(this);
		// Requests the first page; initView must already have run, because the change button and
		// spinner are looked up from view.
		getVedioImgInfo(q);	
	}
}
