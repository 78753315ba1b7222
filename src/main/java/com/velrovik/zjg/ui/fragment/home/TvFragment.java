/*
 * Fetches pages of TV series from a remote API and shows them in a horizontal gallery, with
 * subscribe and download buttons on each card. getVedioImgInfo sends a GET request for page q; the
 * reply comes back to mHandler, which parses it into the shared list and attaches a fresh
 * ImageShowAdapter. Pages move forward in two ways: the 换一换 button clears the list and loads the
 * next page, and binding the adapter's trailing load-more cell appends the next page. The q,
 * videototal and location fields are shared between the click handler, the adapter and the
 * handler.
 */
package com.velrovik.zjg.ui.fragment.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrovik.view.DetialGallery;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.velrovik.zjg.ui.activity.TvDownloadActivity;
import com.velrovik.zjg.ui.activity.WebViewActivity;
import com.velrovik.zjg.ui.fragment.BaseFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.HttpPostThread;
import com.velrovik.zjg.utils.ImageBlurUtil;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.NetworkUitls;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.zjg.widget.ImageLoadHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TvFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Path appended to the API host to form the page request URL.
	 */
	private static final String MIAN_PAGE = "/get_main_page";
	private LinearLayout rootView;
	private List<VideoImageBean> list = new ArrayList<VideoImageBean>();// 频道组合对象
	private DetialGallery gallery;// 自定义图片画廊
	private TextView changes;// 换一换
	private ImageShowAdapter mAdapter = null;// 画廊适配器
	private String url;// 当前图片网路地址
	/**
	 * Zero-based page index sent as the "q" parameter; paging arithmetic elsewhere assumes 11
	 * entries per page.
	 */
	private int q = 0;
	ViewHolder viewHolder = null;
	View view;
	VideoImageBean bean = null;
	protected boolean isCreated = false; // 是否创建
	int thepos;

	/**
	 * Total number of series reported by the server's "total" field; together with the page size
	 * of 11 it decides the page count and whether a load-more cell appears.
	 */
	private int videototal;
	private ProgressBar probar;
	private Map<String, Drawable> bgMap = new HashMap<String, Drawable>();
	protected static final int REQUEST_SUCCESS = 100;
	DisplayImageOptions options;
	private String boxid;
	private String lanIP;
	private String tvcode;
	protected static final int SUBSCRIBE_SUCCESS = 112022;
	protected static final int SUBSTATUS = 11202;
	private int subState;
	private HashMap<String, String> map1;
	private Sardine sardine;
	protected static final int REQUEST_SUCCESS1 = 1010;
	protected static final int REQUEST_EARE_SUCCESS = 1000000;
	protected static final int VIDEODOWNDED_SUCCESS = 6666;
	private boolean mIsItemSelected;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static TvFragment instanc = null;
	private String eara;

	public TvFragment(Context context) {
		super(context);

	}
	/**
	 * eara is sent as the "channel" request parameter; with the one-argument constructor it stays
	 * null.
	 */
	public TvFragment(Context context,String eara) {
		super(context);
		this.eara = eara;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isCreated = true;
		instanc = this;

	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected View initView(Context context) {

		// mContext must be set before this runs, because the inflate and LanIP lookup both use it;
		// rootView is kept because the adapter draws the blurred poster background onto it.
		view = View.inflate(mContext, R.layout.frament_home_tv, null);

		map1 = new HashMap<String, String>();
		lanIP = LanIP.getWifiWay(mContext);
		sardine = SardineFactory.begin();
		if (rootView == null) {
			rootView = (LinearLayout) view.findViewById(R.id.tv_root_view);
		}
		return view;
	}

	@Override
	public void initData() {
		// Uses the view inflated by initView, so initView must run before this; the first page
		// request (q = 0) starts here.
		changes = (TextView) view.findViewById(R.id.changes);
		probar = (ProgressBar) view.findViewById(R.id.probar);
		changes.setOnClickListener(this);
		// 请求 Gallery数据的url
		boxid = CacheUtils.getStringData(getActivity(), "boxid", "");
		getVedioImgInfo(q);
	}

	/**
	 * Builds the query from q, the device's client id, the cached box id, the fixed type "tv" and
	 * the channel, then sends it on HttpGetThread with REQUEST_SUCCESS as the reply code.
	 */
	private void getVedioImgInfo(int q) {
		String baseuri;
		baseuri = "http://p.api.example" + 
		MIAN_PAGE;
		HashMap<String, String> sb = new HashMap<>();
		sb.put("q", q+"");
		new Uuid();
		sb.put("client_id", Uuid.id(mContext));
		sb.put("cloudboxid", boxid);
		sb.put("type", "tv");
		sb.put("channel", eara);
		 String geturl = StringUtil.getInstance().getUrl(baseuri, sb);

		// 开启子线程去请求
		new HttpGetThread(mHandler, geturl,mContext).RequestHttpClientGet(REQUEST_SUCCESS);

		// The spinner stays visible and the button stays disabled until the handler's
		// REQUEST_SUCCESS branch finishes, either normally or in its catch block.
		probar.setVisibility(View.VISIBLE);
		changes.setClickable(false);
	}

	/**
	 * Posts the item's code, client id, box id and its current subState as a string; the server's
	 * answer arrives as SUBSCRIBE_SUCCESS, where it is matched back to the item through tvcode.
	 */
	private void subscribe(int substate, String videoid,Context context) {
		String baseuri;
		baseuri ="http://p.api.example" + "/tv_subscribe";
		
		JSONObject param = new JSONObject();
		try {
			param.put("code", videoid);
			new Uuid();
			param.put("client_id", Uuid.id(mContext));
			param.put("cloudboxid", boxid);
			param.put("subState", String.valueOf(substate));
			new HttpPostThread(mHandler, baseuri,context).RequestHttpClientPost(SUBSCRIBE_SUCCESS, param);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changes: // 换一换

			// Wraps around after the last page: with videototal = 30 there are (29 / 11) + 1 = 3
			// pages, so q goes 0, 1, 2 and then back to 0.
			q++;
			if (q >= (videototal - 1) / 11 + 1) {
				q = 0;
			}
			// With an empty list only q moves and nothing is requested; otherwise the list is
			// emptied and refilled by the handler.
			if (list != null && list.size() > 0) {
				// The new list has no load-more cell that asked yet.
				setPos(0);
				list.clear();
				getVedioImgInfo(q);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * 创建Gallery Adapter类
	 */
	public class ImageShowAdapter extends BaseAdapter {

		/**
		 * Points at the fragment's own list object, so items the handler appends show up here;
		 * getView reads the outer list directly, which is the same object.
		 */
		List<VideoImageBean> videoImageList;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		private ImageBlurUtil mLoader;
		private Context mContext;

		public ImageShowAdapter(Context context, List<VideoImageBean> videoImageList) {
			mContext = context;
			this.videoImageList = videoImageList;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			mLoader = new ImageBlurUtil();
			// Reads the first item's poster for the blurred background, so the list must not be
			// empty. An empty "videos" array makes this throw into the handler's catch, which hides
			// the spinner and enables the refresh button again.
			mLoader.showBlurByAsynctack(videoImageList.get(0).videoIconUrl, rootView);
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

			thepos = position;
			if (convertView == null) {
				// The load-more cell uses a different layout and creates no holder; it is tagged
				// with whatever holder the field held last, and getViewTypeCount keeps it from
				// being recycled as a normal card.
				if (getItemViewType(position) == TYPE_LOAD_MORE) {
					convertView = inflater.inflate(R.layout.dufault_item, null);
				} else {
					viewHolder = new ViewHolder();

				 convertView = inflater.inflate(R.layout.tv_item,null);

					viewHolder.fl = (FrameLayout) convertView.findViewById(R.id.fl);
					viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv); // 图片
					viewHolder.downloadpic = (ImageView) convertView.findViewById(R.id.downpic); // 下载
					viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.videoTitle); // 标题
					viewHolder.episodeTv = (TextView) convertView.findViewById(R.id.episodeNum);
					viewHolder.subscribePic = (ImageView) convertView.findViewById(R.id.sharepic);
					viewHolder.videoInduction = (TextView) convertView.findViewById(R.id.videoInduction);
					viewHolder.commentScoreTv = (TextView) convertView.findViewById(R.id.commentScoreTv);
					// Sizes each card from the screen height: with heightPixels = 1080, h = 696,
					// the width is 464 and the height is 736, a 2:3 poster plus 40 pixels for the
					// text.
					DisplayMetrics metric = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
					int height = metric.heightPixels;
					ViewGroup.LayoutParams para = viewHolder.fl.getLayoutParams();
					int h = (int) (height / 1.55);
					int w = h * 2 / 3;
					para.width = w;
					para.height = h + 40;
					viewHolder.fl.setLayoutParams(para);
					viewHolder.ivSmall=(ImageView)convertView.findViewById(R.id.smallIv);
					viewHolder.downloading=(ImageView) convertView.findViewById(R.id.downloadingIv);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Binding the load-more cell fetches the next page once: a cell at or before the stored
			// position has asked already, so binding it again (measure, layout, scrolling back)
			// neither advances q nor sends another request.
			if (getItemViewType(position) == TYPE_LOAD_MORE) {
				// Example: after page 0 loads 11 items, the cell at position 10 is bound with
				// location = 0, so q becomes 1, page 1 is requested and location becomes 10. Later
				// binds of position 10 skip this block. The list-not-empty check stops a request
				// while 换一换 has just cleared it.
				if (position > location) {
					q++;
					if (q < (videototal - 1) / 11 + 1) {
						if (list != null && list.size() > 0) {
							getVedioImgInfo(q);
							setPos(position);
						}
					}
				}
			} else {
				// subState 0 and 1 select the two subscribe icons; 2 hides the button and shows
				// the episode count as complete instead of "updated to".
				viewHolder.subscribePic.setVisibility(View.VISIBLE);
				VideoImageBean TvImageBean = list.get(position);
				if(TvImageBean.subState == 0){
					viewHolder.subscribePic.setImageResource(R.drawable.tv_detail_share_select);
				}else if(TvImageBean.subState == 1){
					viewHolder.subscribePic.setImageResource(R.drawable.tv_detail_share_selected);
				}else if(TvImageBean.subState == 2){
					viewHolder.subscribePic.setVisibility(View.GONE);
				}
				// The image URL goes into the ImageView's tag before loading, tying the view to
				// the poster it is meant to show.
				url = TvImageBean.getVideoIconUrl();
				viewHolder.ivIcon.setTag(url);
				String title = TvImageBean.videoTitle;
				String slogan=TvImageBean.slogan;
				int maxEpisode = TvImageBean.maxEpisode;
				
				viewHolder.episodeTv.setVisibility(View.VISIBLE);
				if(TvImageBean.subState==2){
					viewHolder.episodeTv.setText(maxEpisode+"集全");
				}else{
					viewHolder.episodeTv.setText("已更新至"+maxEpisode+"集");
				}
				String grade = list.get(position).grade;
				// The score line is only set when a grade is present, so a recycled card can keep
				// an earlier score.
				if (!TextUtils.isEmpty(grade)) {
					viewHolder.commentScoreTv.setText(grade + "分");
				}
				// 设置text的资源
				viewHolder.tvTitle.setText(title);
				if(slogan!=null && !slogan.equals("")){
					viewHolder.videoInduction.setText(slogan);
				}
				ImageLoadHelper.display(url, viewHolder.ivIcon, R.drawable.defaultimg);

				// New listeners are attached at every bind so that they capture this position.
				// Without a cached box id both buttons open WebViewActivity instead.
				viewHolder.subscribePic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boxid = CacheUtils.getStringData(getActivity(), "boxid", "");
				    	 if(TextUtils.isEmpty(boxid)){
				    		 Intent inte = new Intent(mContext, WebViewActivity.class);
				    			mContext.startActivity(inte);
				    			return;
				    	 }else{
						// tvcode is a single shared field, so the subscribe reply updates
						// whichever item was tapped last.
						CacheUtils.cacheIntData(mContext, "lastid", position);
						tvcode = list.get(position).id;
						// The request sends this item's own subState.
						subscribe(list.get(position).subState, tvcode,mContext);
				    	 }
					}
					

				});
		
				viewHolder.downloadpic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boxid = CacheUtils.getStringData(getActivity(), "boxid", "");
				    	 if(TextUtils.isEmpty(boxid)){
				    		 Intent inte = new Intent(mContext, WebViewActivity.class);
				    			mContext.startActivity(inte);
				    			return;
				    	 }
						// Hands the title, type, code and box id to the download screen as extras.
						Intent inte = new Intent(mContext, TvDownloadActivity.class);
						inte.putExtra("Tv_play_Title",list.get(position).videoTitle);
						inte.putExtra("type",list.get(position).type);
						inte.putExtra("code",list.get(position).id);
						inte.putExtra("cloudboxid",boxid);
						mContext.startActivity(inte);
					}
				});

			}
			return convertView;
		}

		/**
		 * Type values double as the view-type indices that getViewTypeCount makes room for.
		 */
		private static final int TYPE_LOAD_MORE = 0;
		private static final int TYPE_ITEM = 1 ;

		/**
		 * Example with videototal = 30: on page 0 or 1 a full list of at least 11 ends with a
		 * load-more cell, since q < 29 / 11 = 2. On page 2 every cell is a normal item.
		 */
		@Override
		public int getItemViewType(int position) {
			// 数据满11条且q之后还有一页时，最后一项为加载更多
			return getCount() - 1 == position && getCount() >= 11 && q < (videototal - 1) / 11 ? TYPE_LOAD_MORE :
				TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			// BaseAdapter's default of one type plus one gives two: normal cards and the load-more
			// cell.
			return super.getViewTypeCount() + 1;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS: // 请求成功并解析数据
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);

					// A missing or badly typed field makes getInt or getString throw, which lands
					// in the catch below and leaves the items parsed so far in the list.
					videototal = object.getInt("total");
				
					JSONArray array = object.getJSONArray("videos");

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						bean = new VideoImageBean();
						HashMap<String, String> ob = new HashMap<String, String>();
						bean.id = obj.getString("code");
						bean.videoTitle = obj.getString("title");
						bean.grade = obj.getString("grade");
						bean.type = obj.getString("type");
						bean.videoIconUrl = obj.getString("poster");
						bean.slogan = obj.getString("slogan");
						bean.subState = obj.getInt("subState");
						bean.maxEpisode = obj.getInt("maxEpisode");
						// Items are appended rather than replaced, so a load-more grows the list;
						// 换一换 clears it first.
						list.add(bean);
						changes.setClickable(false);
						
					}
					gallery = (DetialGallery) view.findViewById(R.id.gallery); // 滑动view

					// A new adapter is built for every reply, which also refreshes the blurred
					// background from the first item.
					mAdapter = new ImageShowAdapter(mContext, list);
					gallery.setAdapter(mAdapter);
					// location is 0 until a load-more has run (换一换 sets it back); otherwise
					// selection moves to the item before the old loader cell.
					if(location!=0){
					gallery.setSelection(location-1);
					}
					 changes.setClickable(true);
					 probar.setVisibility(View.INVISIBLE);
					 
					// 监听gallery的触摸事件
					
					gallery.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							 // Sets mIsItemSelected false on press and true on release; returning
							 // false leaves the gallery's own touch handling untouched.
							 switch(event.getAction()){
								case MotionEvent.ACTION_DOWN:
									mIsItemSelected=false;
								break;
								case MotionEvent.ACTION_UP:
									mIsItemSelected=true;
									
								break;
								default:
							}
							 return false;
						}
					});
					gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// Without a network connection, a dialog offers to open the Wi-Fi
							// settings and nothing is cached.
							if (!NetworkUitls.getInstance().isNetworkConnected(mContext)) {
								new AlertDialog.Builder(mContext).setTitle("请连接网络")
										.setPositiveButton(mContext.getResources().getString(R.string.confire),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {

														mContext.startActivity(new Intent(
																Settings.ACTION_WIFI_SETTINGS));
													}
												})
										.setNegativeButton(mContext.getResources().getString(R.string.cancel), null)
										.show();
							} else {
								// The detail screen's inputs are written to CacheUtils storage,
								// including the current page q, and only the box id goes as an
								// intent extra.
								CacheUtils.cacheIntData(mContext, "lastid", position);
								Intent intent = new Intent(mContext, TvDetailActivity.class);
								CacheUtils.cacheStringData(mContext, "videoid", list.get(position).id);
								CacheUtils.cacheStringData(mContext, "videotype", list.get(position).type);
								CacheUtils.cacheStringData(mContext, "poster", list.get(position).videoIconUrl);
								CacheUtils.cacheIntData(mContext, "q", q);
								intent.putExtra("boxid", boxid);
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
			case SUBSCRIBE_SUCCESS: // 订阅接口
				String sub = (String) msg.obj;
				JSONObject object;
				try {
					object = new JSONObject(sub);
					// Only a "success" result changes state; the server's subState replaces the
					// one stored on the first item whose id equals tvcode, and the adapter redraws
					// the icons.
					if (object.get("result").equals("success")) {
						subState = Integer.parseInt(object.get("subState").toString());
						for (int i = 0; i < list.size(); i++) {
							if (tvcode.equals(list.get(i).getId())) {
								list.get(i).setSubState(subState);
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		};
	};

	/**
	 * Position of the load-more cell that last requested a page; 0 means none has, so the handler
	 * keeps the default selection.
	 */
	private int location = 0;

	public void setPos(int position) {
		this.location = position;
	}

	public int getPos() {
		return location;
	}

	/**
	 * Caches a normal card's child views so a recycled view skips findViewById; some fields are
	 * never assigned in this fragment.
	 */
	class ViewHolder {
		public FrameLayout fl;
		public ImageView ivIcon, downloadpic, subscribePic, ivSmall, boxivIcon,downloading;
		public TextView tvTitle, episodeTv, videoInduction, commentScoreTv, tvContent, boxTitle, boxInduction;
	}

	class ViewMoreHolder {
		public TextView tv;
	}

}
