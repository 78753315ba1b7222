/*
 * Shows the TV series screen in one of two modes, picked by arrayType whenever the channel-list
 * reply arrives. In one mode a ViewPager gets a tab for each channel, and each tab builds a
 * TvFragment. In the other mode three rows of radio buttons (area, type, year) filter a paged
 * poster grid. channal() asks for the filter values, mHandler fills mChildren, mLabelChildren and
 * mYearChildren and builds whichever mode is active, and getVedioImgInfo() fetches grid pages
 * whose replies land in mList. The current filters are kept in CacheUtils under TV_CHANNEL,
 * TV_LEBEL and TV_YEAR, so row clicks, footer paging and detail launches all read the same query.
 */
package com.velrovik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.fragment.home.TvFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.view.GridScrollView;
import com.velrovik.view.HorizontalListView;
import com.velrovik.view.NoSViewPager;
import com.velrovik.view.PullToRefreshView;
import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 剧集
 */
public class SecondFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener {

	private NoSViewPager mPager;// 页数下标
	private TabPageIndicator mIndicator;// viewPager的标签
	private SecondPagerAdapter mAdapter;// 对应的viewPager适配器
	private View view;
	/**
	 * Area values from channelList; index 0 is always the sentinel "all", which the pager shows as
	 * "全部" and the filter row shows as its firstTitle.
	 */
	private List<String> mChildren = new ArrayList<String>();
	/**
	 * Type values from labelList, with "all" inserted first in the same way.
	 */
	private List<String> mLabelChildren = new ArrayList<String>();
	/**
	 * Year values: "all", then descending years down to 2012, then "更多".
	 */
	private List<String> mYearChildren = new ArrayList<String>();
	
	/**
	 * what value of mHandler messages carrying a grid page; REQUEST_EARE_SUCCESS marks the channel
	 * and filter list reply.
	 */
	private static final int REQUEST_SUCCESS = 101;//全部剧集的标志
	private static final String MIAN_PAGE="/get_main_page";
	private static final String CHANNEL_LIST = "/get_channel_list"; 
	/**
	 * Cache keys for the three active filters; each holds "all" or a value taken from the matching
	 * list.
	 */
	private static final String TV_CHANNEL="tv_channel";
	private static final String TV_LEBEL="tv_lebel";
	private static final String TV_YEAR="tv_year";
	protected static final int REQUEST_EARE_SUCCESS = 100;//列表地区的标志
	private FrameLayout tv_menu_list;// 菜单布局
	/**
	 * Grid data shared with ImageGridShowAdapter by reference, so clearing or appending here
	 * changes what the grid shows after notifyDataSetChanged.
	 */
	private List<VideoImageBean> mList = new ArrayList<VideoImageBean>();// 新建图片加标题类的对象
	private VideoImageBean bean;// 根据json数据取值的对象
	private ImageGridShowAdapter mGridAdapter;// 显示网格的适配器
	private DisplayImageOptions options;// 图片加载策略对象
	private GridScrollView gv;// 新建网格
	private ProgressBar probar;// 菜单加载的圆圈
	private int pos;
	/**
	 * Total video count from the last grid reply; onFooterRefresh divides it by 12 to decide
	 * whether another page exists.
	 */
	private int videototal;//接收服务器返回当前页面应有多少块视频的总数
	private String boxid;
	/**
	 * true makes the next grid reply append to mList (footer paging); false makes it replace mList
	 * (new filter or fresh load).
	 */
	protected boolean clear_flag=false;
	private String userid;
	/**
	 * Set to the newest instance each time initView runs.
	 */
	public static SecondFragment instanc = null;
	private HorizontalListView first_selet;
	private HorizontalListView second_selet;
	private HorizontalListView third_selet;
	private EaraSeletAdapter earaSeletAdapter_1;
	private EaraSeletAdapter earaSeletAdapter_2;
	private EaraSeletAdapter earaSeletAdapter_3;
	private PullToRefreshView tv_menu_grid;

	public SecondFragment(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		instanc = this;
		view = View.inflate(mContext, R.layout.tv_item_eara, null);
		// Every grid poster uses these options: the default image while loading, on empty URI and
		// on failure, memory and disk caching, and a 500 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultimg)
				.showImageForEmptyUri(R.drawable.defaultimg)
				.showImageOnFail(R.drawable.defaultimg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
		
		tv_menu_list = (FrameLayout) view.findViewById(R.id.tv_menu_list);//下拉框布局
		tv_menu_grid=(PullToRefreshView) view.findViewById(R.id.tv_menu_refresh);// the panel tv_menu_grid holds it

		mPager = (NoSViewPager) view.findViewById(R.id.tv_eara_pager);
		mIndicator = (TabPageIndicator) view
				.findViewById(R.id.tv_eara_indicator);
		first_selet=(HorizontalListView) view.findViewById(R.id.tv_gridview_eara_1);
		second_selet=(HorizontalListView) view.findViewById(R.id.tv_gridview_eara_2);
		third_selet=(HorizontalListView) view.findViewById(R.id.tv_gridview_eara_3);
		gv = (GridScrollView) view.findViewById(R.id.tv_t_gridview);//全部剧集的显示
		// New filter rows start at "all", so the cached filters start there too.
		CacheUtils.cacheStringData(mContext,TV_CHANNEL, "all");
		CacheUtils.cacheStringData(mContext,TV_LEBEL, "all");
		CacheUtils.cacheStringData(mContext,TV_YEAR, "all");
		return view;
	}

	/**
	 * Flips between pager mode and filter-grid mode, then reloads the channel list; the mode
	 * switch itself happens when that reply reaches mHandler.
	 */
	public void init() {
		if(arrayType){
			arrayType=false;
		}else{
			arrayType=true;
		}
		channal();
	}

	@Override
	public void initData() {
		channal();
		userid = CacheUtils.getStringData(mContext, "user_id", null);
		boxid = CacheUtils.getStringData(getActivity(), "boxid", "");
		tv_menu_grid.setOnFooterRefreshListener(this);
	}
	
	/**
	 * One row of radio buttons for one filter dimension. firstTitle both labels the "all" entry
	 * and decides, in the click handler, which cached filter a click changes.
	 */
	public class EaraSeletAdapter extends BaseAdapter {

		private List<String> mDatas=new ArrayList<String>();
		private Context context;
		private String firstTitle;
		/**
		 * hasclick stays false until a button in this row is clicked; until then position 0 is
		 * drawn checked as the default.
		 */
		private int post = 0;
		private boolean hasclick=false;
		private boolean flag=false;
		/**
		 * Checked state per position, keyed by the position as a string; getView adds a false
		 * entry for each position it draws.
		 */
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();  
		
		/**
		 * 添加数据
		 * @param mChildren
		 * @param firstTitle1
		 */
		public EaraSeletAdapter(Context ctx, List<String> mChildren,String firstTitle1){
			context=ctx;
			mDatas=mChildren;
			firstTitle=firstTitle1;
		}
		
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;  
			// Position 0 always inflates a new row and never tags it, so the recycled view offered
			// for it is thrown away.
			if(position==0){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_tv_select,null);
				holder = new ViewHolder();
			}else{
				if(convertView==null){
					convertView=LayoutInflater.from(context).inflate(R.layout.item_tv_select,null);
					holder = new ViewHolder();
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();  
				}
			}
			final RadioButton radio=(RadioButton) convertView.findViewById(R.id.menu_radio_btn);
			
			
			// A recycled row that came from position 0 has no tag, so getTag() returns null and a
			// fresh holder is needed here.
			if(holder==null){
				holder = new ViewHolder();
			}
			holder.rdBtn = radio;
			 // 避免convertView刷新后出现的样式错乱
			 final String title=mDatas.get(position);
			 
             // The sentinel "all" shows as the row's heading, for example "全部地区", while other
             // values show as they are.
             holder.rdBtn.setText(title.equals("all")?firstTitle:title);
             
             holder.rdBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int i = position+1; 
					
					hasclick=true;
					String t=title;
					String channal_tv = CacheUtils.getStringData(mContext,TV_CHANNEL, "all");
					String lebel_tv =CacheUtils.getStringData(mContext,TV_LEBEL, "all");
					String year_tv = CacheUtils.getStringData(mContext,TV_YEAR, "all");
					
					// A filter change must replace the grid, not append to it, and pages from 0 again.
					clear_flag=false;
					q=0;
					Log.d("chanllresult=====", "---点击的地方--"+t+"--channal_tv="+channal_tv+" lebel_tv="+lebel_tv+"  year_tv ="+year_tv);
					// 只保留当前点击项的选中状态
					 for (String key : states.keySet()) {  
				            states.put(key, false);  
				       }  
					  // Records the button's checked state after the click under its position, so
					  // the next getView pass checks only this button.
					  boolean flag = radio.isChecked();
					  states.put(String.valueOf(position), flag);
					// firstTitle decides which filter row was clicked, so the three strings must
					// match the ones passed to the EaraSeletAdapters. A type click keeps the cached area
					// and year.
					if(firstTitle.equals("全部地区")){
						CacheUtils.cacheStringData(mContext,TV_CHANNEL, t);
						getVedioImgInfo(0,t,lebel_tv,year_tv);
					}else if(firstTitle.equals("全部类型")){
						getVedioImgInfo(0,channal_tv,t,year_tv);
						CacheUtils.cacheStringData(mContext,TV_LEBEL,t);
					}else{
						// The year row sends "more" to the server in place of the "更多" label; that
						// converted value is also what is cached.
						t = title.equals("更多")?"more":t;
						getVedioImgInfo(0,channal_tv,lebel_tv,t);
						CacheUtils.cacheStringData(mContext,TV_YEAR,t);
					}
				
					// Redraws the row so getView applies the new states and the earlier selection
					// is unchecked.
					notifyDataSetChanged();
				}
			});
             
             // A missing or false entry is saved as false, so every position drawn has an entry
             // for the next click to reset.
             boolean res=false;
             if (states.get(String.valueOf(position)) == null
                     || states.get(String.valueOf(position)) == false) {
                 res=false;
                 states.put(String.valueOf(position), false);
             } else{
            	 res=true;
             }
             // Example: before any click in this row, position 0 is checked even though its states
             // entry is false; after a click, only states decides.
             if(position==0&&hasclick==false){
            	 holder.rdBtn.setChecked(true);
             }else{
            	 holder.rdBtn.setChecked(res);
             }

            return convertView;
		}
		
		
		
		class ViewHolder {
			RadioButton rdBtn;
		}
	}

	class ViewMoreHolder {
		public TextView tv;
	}
	
	/**
	 * Requests the tv channel list; the reply comes back to mHandler as REQUEST_EARE_SUCCESS.
	 */
	private void channal(){
		String baseuri = "http://api.example" + CHANNEL_LIST;
		String geturl = null;
		HashMap<String, String> sb = new HashMap<String, String>();
		new Uuid();
		sb.put("client_id", Uuid.id(mContext));
		sb.put("type", "tv");
		geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		HttpGetThread hg = new HttpGetThread(mHandler, geturl, mContext);
		hg.RequestHttpClientGet(REQUEST_EARE_SUCCESS);
	}

	/**
	 * 根据频道和分类标签进行过滤并获取服务器图片信息
	 * 
	 * @param eara
	 *            服务器发来的频道标题
	 * @param label
	 *            服务器发来的分类标签
	 */
	public void getVedioImgInfo(int q, String eara,String label,String year) {
		// q is the zero-based page index. eara, label and year are sent as they stand, so "all"
		// asks the server for no filter on that dimension. The reply is handled in mHandler under
		// REQUEST_SUCCESS.
		String baseuri = "http://api.example" + MIAN_PAGE;
		String geturl = null;
		HashMap<String, String> sb = new HashMap<String, String>();
		sb.put("q", String.valueOf(q));
		new Uuid();
		sb.put("client_id", Uuid.id(mContext));
		sb.put("cloudboxid", boxid);
		sb.put("type", "tv");
		sb.put("channel", eara);
		sb.put("label", label);
		sb.put("year", year);
		geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		Log.d("chanllresult=====", "--url接受的q-----"+q+"---url---"+geturl);
		HttpGetThread hg = new HttpGetThread(mHandler, geturl, mContext);
		hg.RequestHttpClientGet(REQUEST_SUCCESS);
	}

	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * builds the fragment; both request codes are parsed here.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Rebuilds all three filter lists in place. The adapters hold these same list objects,
			// so notifyDataSetChanged is enough to refresh them.
			case REQUEST_EARE_SUCCESS: {
				String chanllresult = (String) msg.obj;
				Log.d("chanllresult=====", chanllresult);
				JSONObject object;
				try {
					object = new JSONObject(chanllresult);
					String result=object.getString("result");
					if(result.equals("success")){
					mChildren.clear();
					JSONArray array=object.getJSONArray("channelList");
					
					mChildren.add("all");
					for(int i=0;i<array.length();i++){
						mChildren.add(array.get(i).toString());
					}
					
					mLabelChildren.clear();
					JSONArray labelArray=object.getJSONArray("labelList");
					mLabelChildren.add("all");
					for(int i=0;i<labelArray.length();i++){
						mLabelChildren.add(labelArray.get(i).toString());
					}
					
					mYearChildren.clear();
					int year=object.getInt("year");
					mYearChildren.add("all");
					// Example: year 2016 gives 2016, 2015, 2014, 2013 and 2012, and the loop stops
					// before 2011.
					for(int i=year;i>2011;i--){
						mYearChildren.add(i+"");
					}
					mYearChildren.add("更多");
					// Pager mode. The adapter is created once and later notified; the grid area is
					// hidden and the indicator is rebound to start at tab 0.
					if(!arrayType){
						if(mAdapter==null){
							mAdapter = new SecondPagerAdapter(mChildren,mContext);
							mPager.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged();
						}
						//添加标签项
					tv_menu_list.setVisibility(View.VISIBLE);
					view.findViewById(R.id.tv_menu_grid).setVisibility(View.GONE);
					mIndicator.setVisibility(View.VISIBLE);
					mIndicator.setViewPager(mPager, 0);
					mIndicator.notifyDataSetChanged();
					}else{
					// Filter-grid mode. Each row adapter is created once with its fixed
					// firstTitle; those strings must match the checks in the row click handler.
					if(earaSeletAdapter_1==null){
						earaSeletAdapter_1=new EaraSeletAdapter(mContext, mChildren, "全部地区");
						first_selet.setAdapter(earaSeletAdapter_1);
					}else{
						earaSeletAdapter_1.notifyDataSetChanged();
					}
					if(earaSeletAdapter_2==null){
						earaSeletAdapter_2=new EaraSeletAdapter(mContext, mLabelChildren, "全部类型");
						second_selet.setAdapter(earaSeletAdapter_2);
					}else{
						earaSeletAdapter_2.notifyDataSetChanged();
					}
					if(earaSeletAdapter_3==null){
						earaSeletAdapter_3=new EaraSeletAdapter(mContext, mYearChildren, "全部时间");
						third_selet.setAdapter(earaSeletAdapter_3);
					}else{
						earaSeletAdapter_3.notifyDataSetChanged();
					}
					view.findViewById(R.id.tv_menu_grid).setVisibility(View.VISIBLE);
					tv_menu_list.setVisibility(View.GONE);
					// The grid shown again starts a fresh list at page 0, with the filters its rows
					// keep, so the footer pages follow the same query.
					clear_flag=false;
					q=0;
					getVedioImgInfo(0,CacheUtils.getStringData(mContext,TV_CHANNEL, "all"),
							CacheUtils.getStringData(mContext,TV_LEBEL, "all"),CacheUtils.getStringData(mContext,TV_YEAR, "all"));
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			/** 获取后台分钟图片和评论信息 */
			case REQUEST_SUCCESS: {
				String result = (String) msg.obj;
				Log.d("SecondFragment", "网格数据请求---" + result);
				try {
					JSONObject object = new JSONObject(result);
					// Any missing key, for example "total" or a video's "subState", throws; the
					// catch below then drops the whole page and leaves the grid unchanged.
					videototal=object.getInt("total");  //接收服务器返回当前页面应有多少块视频的总数
					JSONArray array = object.getJSONArray("videos");
					// When clear_flag is true (footer paging), the page is appended; otherwise
					// earlier results are dropped first.
					if(!clear_flag){
					mList.clear();
					}
					Log.d("SecondFragment", "接受的状态---"+clear_flag+"---"+mList.size());
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							bean = new VideoImageBean();
							HashMap<String, Bitmap> hMap = new HashMap<String, Bitmap>();
							bean.id = obj.getString("code");
							bean.videoTitle = obj.getString("title");//视频标题
							bean.grade = obj.getString("grade");
							bean.type = obj.getString("type");
							bean.videoIconUrl = obj.getString("poster");
							bean.slogan = obj.getString("slogan");
							final int subState = obj.getInt("subState");
							bean.subState = subState;//视频状态(连载或完结)
							final int maxEpisode = obj.getInt("maxEpisode");
							bean.maxEpisode = maxEpisode;//第几集
							mList.add(bean);
						}
					if (mGridAdapter == null) {
						mGridAdapter = new ImageGridShowAdapter(mContext, mList);
						gv.setAdapter(mGridAdapter);
						// Moves the grid to the end of the list, so newly appended items are in
						// view after a footer load.
						gv.setSelection(mList.size());
					} else {
						mGridAdapter.notifyDataSetChanged();
						gv.setSelection(mList.size());
					}

					// Replaced on every reply. It reads mList at click time, so positions line up
					// with the current data.
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long id) {
							CacheUtils.cacheIntData(mContext, "lastid", position);
							Intent intent = new Intent(mContext,
									TvDetailActivity.class);
							CacheUtils.cacheStringData(mContext, "videoid",
									mList.get(position).id);
							CacheUtils.cacheStringData(mContext,
									"videotype", mList.get(position).type);
							CacheUtils.cacheStringData(mContext, "poster",
									mList.get(position).videoIconUrl);
							// Stores the current page index, together with the chosen video's id,
							// type and poster, for TvDetailActivity.
							CacheUtils.cacheIntData(mContext, "q", q);
							intent.putExtra("boxid", boxid);
							mContext.startActivity(intent);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			}
		}
	};
	/**
	 * false means pager mode and true means filter-grid mode. initData runs with false, so the
	 * first channel reply builds the pager.
	 */
	private boolean arrayType=false;
	/**
	 * Zero-based index of the last grid page requested. Row clicks and a fresh grid load reset it
	 * to 0; footer refresh increments it.
	 */
	private int q=0;//网格页数下标

	/** 图片网格适配器开始 */
	public class ImageGridShowAdapter extends BaseAdapter {
		/**
		 * Holds the fragment's mList itself, so appends and clears made in mHandler show up on
		 * notifyDataSetChanged.
		 */
		List<VideoImageBean> mData;
		LayoutInflater inflater;
		ImageLoader imageLoader;

		private String url;
		private Context mContext;
		private ViewHolder viewHolder;

		public ImageGridShowAdapter(Context context,
				List<VideoImageBean> videoImageList) {
			mContext = context;
			mData = videoImageList;
			inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cell size is set only on first inflation: a third of the screen width and a quarter
			// of the height. On a 1080x1920 screen that gives 360x480 px.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tv_item_gridview, null);
				viewHolder.fl = (FrameLayout) convertView
						.findViewById(R.id.tv_gridview_fl);
				viewHolder.ivIcon = (ImageView) convertView
						.findViewById(R.id.tv_gridview_iv);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_gridview_title);
				viewHolder.commentScoreTv = (TextView) convertView
						.findViewById(R.id.tv_gridview_commentScoreTv);
				viewHolder.ep = (TextView) convertView
						.findViewById(R.id.tv_gridview_ep);
				viewHolder.fl.setVisibility(View.VISIBLE);
				viewHolder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				/** 动态获取ImageView大小 */
				DisplayMetrics metric = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				int width = metric.widthPixels;// 屏幕宽度（像素）

				int height = metric.heightPixels; // 屏幕高度（像素）
				ViewGroup.LayoutParams para = viewHolder.fl.getLayoutParams();

				para.height = height / 4;
				para.width = width / 3;

				viewHolder.fl.setLayoutParams(para);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final VideoImageBean data = mData.get(position);

			url = data.getVideoIconUrl();
			Log.d("url===========", url.toString());

			viewHolder.ivIcon.setTag(url);

			String title = data.videoTitle;
			String grade = data.grade;
			int episode = data.getMaxEpisode();
			int subState = data.getSubState();
			// The score text is set only when grade is non-empty.
			if (!TextUtils.isEmpty(grade)) {

				viewHolder.commentScoreTv.setText(grade + "分");
			}
			viewHolder.ep.setVisibility(View.VISIBLE);
			// subState 2 shows the completed label; any other value shows the latest episode, for
			// example maxEpisode 12 gives "更新至第12集".
			viewHolder.ep.setText(subState == 2 ? "已完结" : "更新至第" + episode + "集");
			viewHolder.tvTitle.setText(title);
			// 九宫格
			imageLoader.displayImage(url, viewHolder.ivIcon, options);
			return convertView;
		}

	}

	/** 图片网格适配器结束 */
	class ViewHolder {
		/**
		 * Holder for grid cells, filled by ImageGridShowAdapter; EaraSeletAdapter uses its own
		 * inner ViewHolder.
		 */
		public FrameLayout fl;// 存放TextView和ImageView
		public ImageView ivIcon;// 图片
		public TextView tvTitle;// 图片类型
		public ImageView boxivIcon;
		public TextView boxTitle;
		public TextView commentScoreTv;// 评论的分数
		public TextView ep;// 更新集数或完结状态

	}

	/**
	 * viewPager适配器
	 * 
	 */
	class SecondPagerAdapter extends PagerAdapter {
		/**
		 * Points at the fragment's mChildren, so its page count follows the last channel reply.
		 */
		private List<String> mChildren;
		LayoutInflater inflater;
		private boolean mArrayType = false;

		public SecondPagerAdapter(List<String> mChildren, Context context) {
			this.mChildren = mChildren;
			this.inflater = LayoutInflater.from(context);
			// Records arrayType at construction time; it is only logged when pages are built.
			mArrayType=arrayType;

		}

		@Override
		public int getCount() {
			return mChildren != null ? mChildren.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page builds a new TvFragment for its channel (the sentinel "all" for page 0),
			// attaches its root view and then calls initData on it.
			View child = null;
			Log.d("chanllresult=====", "---mArrayTypeg="+mArrayType);
			String channel = mChildren.get(position);
			if (channel != null) {
				TvFragment controller = new TvFragment(mContext, channel);
				child = controller.getRootView();
				container.addView(child);
				controller.initData();
			}
			return child;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object here is the root view returned by instantiateItem, so removing it undoes
			// addView.
			container.removeView((View) object);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Page 0 holds the "all" sentinel and is titled "全部"; other tabs show the channel
			// string.
			return mChildren != null ? position == 0 ? "全部"
					: mChildren.get(position) : super.getPageTitle(position);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads the next grid page after a 3000 ms delay, using the filters cached by the row
		// clicks.
		tv_menu_grid.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				clear_flag = true;     //加载下一页时把数据追加到mList，不清空
				tv_menu_grid.onFooterRefreshComplete();
				// q advances even when no request is sent.
				q++;
					String channal_tv = CacheUtils.getStringData(mContext,TV_CHANNEL, "all");//当前页面的默认频道
					String lebel_tv =CacheUtils.getStringData(mContext,TV_LEBEL, "all");//显示类型
					String year_tv = CacheUtils.getStringData(mContext,TV_YEAR, "all");//年限
					// The page count is (videototal - 1) / 12 + 1 with 12 items per page. Example:
					// total 25 gives 3 pages, so q 1 and 2 are fetched and q 3 is not. Total 0
					// gives 1 page.
					if(q<((videototal - 1) / 12 + 1)&&mList != null && mList.size() > 0){
					getVedioImgInfo(q,channal_tv,lebel_tv,year_tv);
					}
				
					
					Log.d("chanllresult=====", "--下一页发送的URL="+q+" channal_tv="+channal_tv+" lebel_tv="+lebel_tv+" year_tv"+year_tv);
			}
		}, 3000);
		
	}

	

}
