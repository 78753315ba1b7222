/*
 * Shows movies filtered by area, type and year, either as three rows of selector buttons over a
 * paged poster grid or as a ViewPager with one MovieFragment page per type label. initView resets
 * the cached selections to "all", and initData calls channal to fetch the option lists. The
 * handler then fills the lists and builds whichever layout arrayType picks. Selector clicks and
 * footer refreshes call getVedioImgInfo, whose result the handler uses to replace or extend mList
 * depending on clear_flag. The cached "area-type-year" title string links the first grid request
 * after a reload, the selector clicks and the floating title bar drawn by onScroll.
 */
package com.velrovik.zjg.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrovik.view.GridScrollView;
import com.velrovik.view.HorizontalListView;
import com.velrovik.view.MyScrollView;
import com.velrovik.view.NoSViewPager;
import com.velrovik.view.PullToRefreshView;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.VideoImageBean;
import com.velrovik.zjg.ui.activity.VideoDetailActivity;
import com.velrovik.zjg.ui.fragment.home.MovieFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.NetworkUitls;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loader.ScaleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own scroll view, so the floating title can follow scrolling, and to the pull
 * view's footer, so it can load further grid pages.
 */
public class EaraMovieFragment extends BaseFragment implements MyScrollView.OnScrollListener,
		PullToRefreshView.OnFooterRefreshListener {
	private View view;
	// 频道地区显示界面
	private FrameLayout tv_menu_list;
	private PullToRefreshView tv_menu_refresh;
	private TabPageIndicator mIndicator;
	protected static final int REQUEST_EARE_SUCCESS = 100;// 地区的响应码
	private static final int REQUEST_SUCCESS = 101;// 请求资源的响应码
	private static final String CHANNEL_LIST = "/get_channel_list";// 频道标题以及标签、年份等
	private static final String MIAN_PAGE = "/get_main_page";// 获取视频信息
	/**
	 * Read again from the cache on every grid request and sent as cloudboxid.
	 */
	private String boxid;
	/**
	 * Cache keys for the current area, type and year. Selector clicks and onFooterRefresh read
	 * them back, and initView resets each one to "all".
	 */
	protected static final String MOVIE_CHANNEL = "movie_channel";
	protected static final String MOVIE_YEAR = "movie_year";
	protected static final String MOVIE_LEBEL = "movie_lebel";
	/**
	 * Cache key for the three display labels joined by "-". getVedioImgInfo writes it and onScroll
	 * shows it.
	 */
	private static final String MOVIE_TITLE = "movie_title";
	private int q = 0;// 请求视频列表的页数
	private GridScrollView gv;
	/**
	 * Set in initView, so it points at the most recently created view's fragment.
	 */
	public static EaraMovieFragment instanc = null;
	private FrameLayout tv_menu_grid;
	private MyScrollView myScrollView;
	/**
	 * The three option lists each start with the "all" entry. The adapters keep these same list
	 * objects, so clearing and refilling them in place and then calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<String> mChildren = new ArrayList<>();
	private List<String> mLabelChildren = new ArrayList<>();
	private List<String> mYearChildren = new ArrayList<>();
	private HorizontalListView first_selet;
	private HorizontalListView second_selet;
	private HorizontalListView third_selet;
	private LinearLayout mTitleLayout;
	private TextView mTitle;
	/**
	 * True when the next grid response should replace mList (a new filter), false when it should
	 * be appended (a footer page).
	 */
	private boolean clear_flag = true;
	private float width;
	private float height;
	/**
	 * The total from the last grid response. onFooterRefresh uses it to find the last page.
	 */
	private int videototal;
	private LinearLayout movie_menu_layout;
	private NoSViewPager mPager;
	/**
	 * Shared with ImageGridShowAdapter and the grid click listener, so a click position indexes
	 * straight into it.
	 */
	private List<VideoImageBean> mList = new ArrayList<>();
	private VideoImageBean bean;
	private EaraMovieAdapter mAdapter;
	private EaraSeletAdapter earaSeletAdapter_1;
	private EaraSeletAdapter earaSeletAdapter_2;
	private EaraSeletAdapter earaSeletAdapter_3;
	/**
	 * Starts false, so the first channel response builds the pager layout; init flips it before
	 * each reload.
	 */
	private boolean arrayType = false;
	private ImageGridShowAdapter mMovieGridAdapter;
	/**
	 * Must split on "-" into exactly three parts, because getVedioImgInfo reads indexes 0 to 2 of
	 * the split.
	 */
	private String movie_title = "全部地区-全部类型-全部时间";
    /**
     * Set by channal and cleared by the next getVedioImgInfo, so only that one request takes its
     * filters from the cached title.
     */
    private boolean isFirst;


	/**
	 * The context goes to BaseFragment; the code here reads it as the inherited mContext.
	 */
	public EaraMovieFragment(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {

		instanc = this;
		view = View.inflate(mContext, R.layout.movie_item_eara, null);
		tv_menu_list = (FrameLayout) view.findViewById(R.id.movie_menu_list);
		tv_menu_refresh = (PullToRefreshView) view.findViewById(R.id.movie_menu_refresh);
		mPager = (NoSViewPager) view.findViewById(R.id.movie_eara_pager);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.movie_eara_indicator);
		tv_menu_grid = (FrameLayout) view.findViewById(R.id.movie_menu_grid);
		myScrollView = (MyScrollView) view.findViewById(R.id.movie_grid_sl);
		mTitleLayout = (LinearLayout) view.findViewById(R.id.top_layout);
		mTitle = (TextView) view.findViewById(R.id.top);
		movie_menu_layout = (LinearLayout) view.findViewById(R.id.movie_menu_layout);
		first_selet = (HorizontalListView) view.findViewById(R.id.movie_gridview_eara_1);
		second_selet = (HorizontalListView) view.findViewById(R.id.movie_gridview_eara_2);
		third_selet = (HorizontalListView) view.findViewById(R.id.movie_gridview_eara_3);
		gv = (GridScrollView) view.findViewById(R.id.movie_t_gridview);
		// Resets every cached selection and the title, so each new view starts unfiltered and the
		// first grid request parses the default title.
		CacheUtils.cacheStringData(mContext, MOVIE_CHANNEL, "all");
		CacheUtils.cacheStringData(mContext, MOVIE_LEBEL, "all");
		CacheUtils.cacheStringData(mContext, MOVIE_YEAR, "all");
		CacheUtils.cacheStringData(mContext, MOVIE_TITLE, movie_title);
		
		return view;
	}

	@Override
	public void initData() {

		channal();
		tv_menu_refresh.setOnFooterRefreshListener(this);
		myScrollView.setOnScrollListener(this);
		// Runs onScroll on every layout pass, so the floating title bar matches the current scroll
		// position even when no scroll event fires, for example after the grid grows.
		view.findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				onScroll(myScrollView.getScrollY());
			}
		});
		// Setting a listener makes the bar clickable, so taps on it are taken by the bar itself.
		mTitleLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Switches between the selector grid and the pager layout, then reloads the channel list so
	 * the handler rebuilds the chosen layout.
	 */
	public void init() {

		if (arrayType) {
			arrayType = false;
		} else {
			arrayType = true;
		}
		channal();

	}

	private void channal() {

		// Set before the request goes out, so the grid request made from the response uses the
		// cached title rather than its own arguments.
		isFirst = true;
		String baseuri = "http://p.api-host.example" + CHANNEL_LIST;
		HashMap<String, String> sb = new HashMap<>();// 拼接参数
		// 番号：client_id
		sb.put("client_id", new Uuid().id(mContext));
		sb.put("type", "movie");
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		// The response arrives in mHandler under REQUEST_EARE_SUCCESS.
		new HttpGetThread(mHandler, geturl, mContext).RequestHttpClientGet(REQUEST_EARE_SUCCESS);
	}

	/**
	 * 获取视频的信息
	 */
	public void getVedioImgInfo(final int q, String eara, String label, String year) {

		// Read again on every call, so a box id cached later is picked up on the next page or
		// filter.
		boxid = CacheUtils.getStringData(getActivity(), "boxid", "");
		String baseuri = "http://p.api-host.example" + MIAN_PAGE;
		HashMap<String, String> sb = new HashMap<>();// 拼接参数
		sb.put("q", String.valueOf(q));
		sb.put("client_id", new Uuid().id(mContext));
		sb.put("cloudboxid", boxid);
		sb.put("type", "movie");

		// The title_ values go to the server and use "all" for no filter. The movie_ values are
		// the display labels that are written back into MOVIE_TITLE.
		String title_eara = "all";
		String title_label = "all";
		String title_year = "all";

		String movie_eara = "全部地区";
		String movie_label = "全部类型";
		String movie_year = "全部时间";
		
		// For example, a cached title of "全部地区-全部类型-2015" sends channel=all, label=all and
		// year=2015, while a year of "更多" is sent as "more".
		if(isFirst){
			String[] movie_title = CacheUtils.getStringData(mContext, MOVIE_TITLE, this.movie_title).split("-");
			movie_eara = movie_title[0];
			movie_label = movie_title[1];
			movie_year = movie_title[2];
			if (!movie_eara.equals("全部地区")) {
				title_eara = movie_eara;
			}
			
			if (!movie_label.equals("全部类型")) {
				title_label = movie_label;
			}
			if (!movie_year.equals("全部时间")) {
				if (movie_year.equals("更多")) {
					title_year = "more";
				} else {
					title_year = movie_year;
				}
			}
			
			isFirst = false;
		}else{
			
			if (!eara.equals("all")) {
				movie_eara = eara;
				title_eara = eara;
			}
			
			if (!label.equals("all")) {
				movie_label = label;
				title_label = label;
			}
			
			if (!year.equals("all")) {
				movie_year = year;
				title_year = year;
			}
		}
		
		// Turns a "more" year back into "更多" for the cached title, so the floating title shows the
		// label and the next parse maps it to "more" again.
		if (!movie_year.equals("more")) {
			CacheUtils.cacheStringData(mContext, MOVIE_TITLE, movie_eara + "-" + movie_label + "-" + movie_year);
		} else {
			CacheUtils.cacheStringData(mContext, MOVIE_TITLE, movie_eara + "-" + movie_label + "-" + "更多");
		}
		sb.put("channel", title_eara);
		sb.put("label", title_label);
		sb.put("year", title_year);
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		// The response arrives in mHandler under REQUEST_SUCCESS.
		new HttpGetThread(mHandler, geturl, mContext).RequestHttpClientGet(REQUEST_SUCCESS);
	}

	/**
	 * Handles both responses, told apart by msg.what, and treats msg.obj as the response body
	 * string.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint({ "NewApi", "ShowToast" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_EARE_SUCCESS:// 地区资源响应码
				String chanllresult = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(chanllresult);
					// The area list is cleared before the result check. In each list the "all"
					// entry goes in first, so index 0 is always the no-filter choice.
					mChildren.clear();
					if (object.getString("result").equals("success")) {// 成功解析
						JSONArray array = object.getJSONArray("channelList");
						mChildren.add("all");
						for (int i = 0; i < array.length(); i++) {
							mChildren.add(array.get(i).toString());
						}

						mLabelChildren.clear();
						JSONArray labelArray = object.getJSONArray("labelList");
						mLabelChildren.add("all");
						for (int i = 0; i < labelArray.length(); i++) {
							mLabelChildren.add(labelArray.get(i).toString());
						}

						mYearChildren.clear();
						// The year list runs from the given year down to 2012 and ends with "更多".
						// For example, 2016 gives "all", 2016, 2015, 2014, 2013, 2012, "更多", which
						// is 7 entries; a year of 2011 or less gives only "all" and "更多".
						int year = object.getInt("year");
						mYearChildren.add("all");
						for (int i = year; i > 2011; i--) {
							mYearChildren.add(i + "");
						}
						mYearChildren.add("更多");
					
					
						if(arrayType){// 横版显示
							
							// Each adapter is created once; later reloads only notify it, because
							// it already holds the refilled list.
							if (earaSeletAdapter_1 == null) {
								earaSeletAdapter_1 = new EaraSeletAdapter(mContext, mChildren,"全部地区");
								first_selet.setAdapter(earaSeletAdapter_1);
							} else {
								earaSeletAdapter_1.notifyDataSetChanged();
							}
							
							if (earaSeletAdapter_2 == null) {
								earaSeletAdapter_2 = new EaraSeletAdapter(mContext, mLabelChildren,"全部类型");
								second_selet.setAdapter(earaSeletAdapter_2);
							} else {
								earaSeletAdapter_2.notifyDataSetChanged();
							}
							
							if (earaSeletAdapter_3 == null) {
								earaSeletAdapter_3 = new EaraSeletAdapter(mContext, mYearChildren,"全部时间");
								third_selet.setAdapter(earaSeletAdapter_3);
							} else {
								earaSeletAdapter_3.notifyDataSetChanged();
							}

							tv_menu_grid.setVisibility(View.VISIBLE);
							tv_menu_list.setVisibility(View.GONE);
							// isFirst is still set here, so these "all" arguments are ignored and
							// the cached title drives the first grid request, which replaces the
							// list and restarts the footer paging.
							clear_flag = true;
							q = 0;
							getVedioImgInfo(0, "all", "all", "all");
							
						}else{// 竖版显示
							
							// The pager gets one MovieFragment page per type label, and page 0 is
							// the "all" label.
							if (mAdapter == null) {
								mAdapter = new EaraMovieAdapter(mLabelChildren, mContext);
								mPager.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							tv_menu_list.setVisibility(View.VISIBLE);
							tv_menu_grid.setVisibility(View.GONE);
							mIndicator.setVisibility(View.VISIBLE);
							// Rebinds the indicator and selects the first tab after each reload.
							mIndicator.setViewPager(mPager, 0);
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_SUCCESS:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// total and videos are read before the result check. If either is missing, the
					// exception is caught below and neither the list nor the adapter changes.
					videototal = object.getInt("total");
					JSONArray array = object.getJSONArray("videos");

					String resultData = object.getString("result");
					if ("success".equals(resultData)) {// 成功解析视频图片地址和标题
						// A new filter replaces the list; a footer page is appended after the
						// existing items.
						if (clear_flag) {
							mList.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							bean = new VideoImageBean();
							bean.id = obj.getString("code");
							bean.videoTitle = obj.getString("title");
							bean.grade = obj.getString("grade");
							bean.type = obj.getString("type");
							bean.videoIconUrl = obj.getString("poster");
							mList.add(bean);
						}
					} else {
						// A failed result still ends the footer spinner, and the code below still
						// refreshes the grid.
						Toast.makeText(mContext, "访问网络失败", Toast.LENGTH_SHORT).show();
						tv_menu_refresh.onFooterRefreshComplete();
					}

					// The first response binds the grid to mList; later responses end the footer
					// spinner and notify.
					if (mMovieGridAdapter == null) {
						mMovieGridAdapter = new ImageGridShowAdapter(mContext, mList);
						gv.setAdapter(mMovieGridAdapter);
					} else {
						tv_menu_refresh.onFooterRefreshComplete();
						mMovieGridAdapter.notifyDataSetChanged();
					}

					// The listener is set again on every response. It reads mList at click time,
					// so positions match the list as currently shown.
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// With no network, a dialog offers Wi-Fi settings. Otherwise the video
							// id, type, poster, position and current page go into the cache before
							// VideoDetailActivity starts, because the intent carries no extras.
							if (!NetworkUitls.getInstance().isNetworkConnected(mContext)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setTitle("请连接网络");
								builder.setPositiveButton(mContext.getResources().getString(R.string.confire), new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
									}
								}).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();

							} else {
								CacheUtils.cacheIntData(mContext, "lastid", position);
								Intent intent = new Intent(mContext, VideoDetailActivity.class);
								CacheUtils.cacheStringData(mContext, "videoid", mList.get(position).id);
								CacheUtils.cacheStringData(mContext, "videotype", mList.get(position).type);
								CacheUtils.cacheStringData(mContext, "poster", mList.get(position).videoIconUrl);
								CacheUtils.cacheIntData(mContext, "q", q);
								mContext.startActivity(intent);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	};

	/*
	 * 悬浮的ScrollView的显示与隐藏
	 */
	@Override
	public void onScroll(int scrollY) {// 悬浮ScrollView的显示与隐藏

		// Once the scroll passes the top of the third selector row, the floating bar shows the
		// cached title and the menu is hidden. INVISIBLE keeps the menu's space, so the content
		// does not jump.
		if (scrollY >= third_selet.getTop()) {
			String title = CacheUtils.getStringData(mContext, MOVIE_TITLE, "");
			mTitle.setText(title);
			mTitleLayout.setVisibility(View.VISIBLE);
			movie_menu_layout.setVisibility(View.INVISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
			movie_menu_layout.setVisibility(View.VISIBLE);
			// Below that point the menu is scrolled by the same amount, so it tracks the scroll
			// view.
			movie_menu_layout.scrollTo(0, scrollY);
		}

		// Keeps the title bar at the top-left corner at its current size after every visibility
		// change.
		mTitleLayout.layout(0, 0, mTitleLayout.getWidth(), mTitleLayout.getHeight());
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {// 视频列表刷新接口

		// Append mode, and the next page number; q goes up even when there is no page left.
		clear_flag = false;
		q += 1;
		String channal_tv = CacheUtils.getStringData(mContext, MOVIE_CHANNEL, "all");
		String lebel_tv = CacheUtils.getStringData(mContext, MOVIE_LEBEL, "all");
		String year_tv = CacheUtils.getStringData(mContext, MOVIE_YEAR, "all");
		// For example, a total of 30 gives (29)/12+1 = 3, so pages 0, 1 and 2 load and q = 3
		// stops. A total of 0 gives (-1)/12+1 = 1 through Java's truncating division, so q = 1
		// stops at once.
		if (q >= (videototal - 1) / 12 + 1) {// 没有更多视频
			tv_menu_refresh.onFooterRefreshComplete();
			Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();

		} else {
			// More pages are requested only once the grid already holds items; the filters come
			// from the cache, where a year of "更多" is stored as "more".
			if (null != mList && mList.size() > 0) {// 加载更多视频
				getVedioImgInfo(q, channal_tv, lebel_tv, year_tv);

			}

		}
	}

	/**
	 * 地区适配器
	 */
	class EaraMovieAdapter extends PagerAdapter {
		/**
		 * Holds the list given to the constructor (the fragment's type labels) and hides the outer
		 * field of the same name.
		 */
		private List<String> mLabelChildren = new ArrayList<>();
		LayoutInflater inflater;

		public EaraMovieAdapter(List<String> mChildren, Context context) {
			this.mLabelChildren = mChildren;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (null != mLabelChildren) {
				return mLabelChildren.size();
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Builds a MovieFragment for the label, adds its root view and initialises it. The view
		 * itself is returned as the page key, which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MovieFragment controller = null;
			View view = null;
			String bean = mLabelChildren.get(position);
			if (null != bean) {
				controller = new MovieFragment(mContext, bean);
				view = controller.getRootView();
				container.addView(view);
				controller.initData();
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (null != mLabelChildren) {
				// Page 0 holds the "all" entry and is titled "全部"; every other page uses its
				// label.
				return (position == 0) ? "全部" : mLabelChildren.get(position);
			}
			return super.getPageTitle(position);
		}
	}

	/**
	 * 地区选择界面Adapter
	 */
	@SuppressLint("InflateParams")
	public class EaraSeletAdapter extends BaseAdapter {

		/**
		 * Maps a position, as a string, to its checked state. A click clears all stored states and
		 * then records only the clicked position.
		 */
		@SuppressLint("UseSparseArrays")
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		private List<String> mDatas = new ArrayList<>();
		/**
		 * Until the first click, position 0 is drawn checked, so the "all" choice shows as
		 * selected.
		 */
		private boolean hasclick = false;
		private Context context;
		/**
		 * Shown in place of the "all" entry. The click handler also uses it to tell which row
		 * (area, type or year) the adapter belongs to.
		 */
		private String firstTitle;

		public EaraSeletAdapter(Context context, List<String> mChildren,String firstTitle) {
			this.context = context;
			this.mDatas = mChildren;
			this.firstTitle = firstTitle;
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
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Position 0 always gets a fresh view with no tag. If that view is later recycled for
			// another position, getTag returns null, which is why a holder is created again below.
			if (position == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_select, null);
				holder = new ViewHolder();
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_select, null);
					holder = new ViewHolder();
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			}

			final RadioButton radio = (RadioButton) convertView.findViewById(R.id.menu_radio_btn);
			if (holder == null)
				holder = new ViewHolder();
			holder.rdBtn = radio;

			final String title = mDatas.get(position);
			// The "all" entry shows the row's first title.
			holder.rdBtn.setText(title.equals("all") ? firstTitle : title);

			holder.rdBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// After the first click, position 0 is no longer forced to be checked.
					hasclick = true;
					String t = title;
					String channal_tv = CacheUtils.getStringData(mContext, MOVIE_CHANNEL, "all");
					String lebel_tv = CacheUtils.getStringData(mContext, MOVIE_LEBEL, "all");
					String year_tv = CacheUtils.getStringData(mContext, MOVIE_YEAR, "all");

					clear_flag = true;
					// each choice restarts the footer paging
					q = 0;

					for (String key : states.keySet()) {
						states.put(key, false);
					}

					// A RadioButton is already checked when its click listener runs, so this
					// stores true for the clicked position.
					boolean flag = radio.isChecked();
					states.put(String.valueOf(position), flag);
					// The row is identified by its first title. Picking an area keeps the cached
					// type and year, picking a type keeps the cached area and year. Picking a year
					// maps "更多" to "more" before the request and the cache.
					if (firstTitle.equals("全部地区")) {
						CacheUtils.cacheStringData(mContext, MOVIE_CHANNEL, t);
						getVedioImgInfo(0, t, lebel_tv, year_tv);
					} else if (firstTitle.equals("全部类型")) {
						getVedioImgInfo(0, channal_tv, t, year_tv);
						CacheUtils.cacheStringData(mContext, MOVIE_LEBEL, t);
					} else {
						if (title.equals("更多")) {
							t = "more";
						}
						getVedioImgInfo(0, channal_tv, lebel_tv, t);
						CacheUtils.cacheStringData(mContext, MOVIE_YEAR, t);
					}
					// Redraws the row so that only the clicked position shows as checked.
					notifyDataSetChanged();

				}
			});
			boolean res = false;
			// A position seen for the first time is recorded as unchecked.
			if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else {
				res = true;
			}
			if (position == 0 && hasclick == false) {
				holder.rdBtn.setChecked(true);
			} else {
				holder.rdBtn.setChecked(res);
			}
			return convertView;
		}

		class ViewHolder {
			RadioButton rdBtn;
		}

	}

	public class ImageGridShowAdapter extends BaseAdapter {

		private String url;
		/**
		 * Shared across getView calls; it always points at the holder of the view currently being
		 * bound.
		 */
		private ViewHolder viewHolder;
		private Context mContext;
		List<VideoImageBean> mData;
		LayoutInflater inflater;

		public ImageGridShowAdapter(Context context, List<VideoImageBean> videoImageList) {

			this.mContext = context;
			mData = videoImageList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (null != mData) {
				return mData.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (null != mData) {
				return mData.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			if (null != mData) {
				return position;
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.tv_item_gridview, null);
				viewHolder.fl = (FrameLayout) convertView.findViewById(R.id.tv_gridview_fl);
				viewHolder.ivIcon = (ScaleImageView) convertView.findViewById(R.id.tv_gridview_iv);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_gridview_title);
				viewHolder.commentScoreTv = (TextView) convertView.findViewById(R.id.tv_gridview_commentScoreTv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Binds data only while the grid is adding the child at this position (its child count
			// equals the position). Other calls return the view as it is; for example, the first
			// item is bound when the grid has 0 children.
			if (parent.getChildCount() == position) {

				VideoImageBean data = mData.get(position);
				url = data.getVideoIconUrl();
				String title = data.videoTitle;
				String grade = data.grade;
				// The score is shown with "分" appended, and only when the grade is not empty.
				if (!TextUtils.isEmpty(grade)) {
					viewHolder.commentScoreTv.setText(grade + "分");
				}
				viewHolder.tvTitle.setText(title);
				// Glide loads the poster center-cropped and resized to 184 by 272, showing the
				// default drawable until the image arrives.
				Glide.with(mContext).load(url).centerCrop().override(184, 272).placeholder(R.drawable.moviedefault).into(viewHolder.ivIcon);
			}
			return convertView;
		}

	}

	/**
	 * Used by ImageGridShowAdapter. The fields marked unused are never assigned in this class.
	 */
	static class ViewHolder {
		public ScaleImageView ivIcon;
		@SuppressWarnings("unused")
		public ImageView boxivIcon;
		public TextView tvTitle;
		@SuppressWarnings("unused")
		public TextView boxTitle;
		public TextView commentScoreTv;
		@SuppressWarnings("unused")
		public TextView ep;
		public FrameLayout fl;
	}
}
