/*
 * Shows a TV catalogue that can be filtered by area, label and year, and runs in one of two modes
 * chosen by arrayType. initData calls channal, whose response arrives in mHandler under
 * REQUEST_EARE_SUCCESS and fills the three filter lists. In pager mode those lists feed a
 * ViewPager of per-channel TvFragment pages. In filter mode they feed three radio rows, and
 * getVedioImgInfo then loads pages of videos into mList for the grid. Paging state is shared
 * through q (page index), clear_flag (replace or append) and videototal, while the chosen filters
 * and the "area-label-year" title live in CacheUtils under the TV_* keys.
 */
package com.velrovik.zjg.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import com.velrovik.zjg.ui.activity.TvDetailActivity;
import com.velrovik.zjg.ui.fragment.home.TvFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.HttpGetThread;
import com.velrovik.zjg.utils.NetworkUitls;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loader.ImageLoader;
import loader.ScaleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") public class EaraTvFragment extends BaseFragment implements
		MyScrollView.OnScrollListener, View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Set in initView to the most recently created view owner of this class.
	 */
	public static EaraTvFragment instanc = null;

	private NoSViewPager mPager;
	private PullToRefreshView tv_menu_refresh;
	private FrameLayout tv_menu_grid;
	private FrameLayout tv_menu_list;
	private MyScrollView myScrollView;
	private GridScrollView gv;
	private TextView mTitle;

	private LinearLayout mTitleLayout, tv_menu_layout;
	private VideoImageBean bean;
	private TabPageIndicator mIndicator;
	private View view;
	private List<String> mChildren = new ArrayList<String>();
	private List<String> mLabelChildren = new ArrayList<String>();
	private List<String> mYearChildren = new ArrayList<String>();
	private List<VideoImageBean> mList = new ArrayList<VideoImageBean>();
	/**
	 * msg.what codes in mHandler: the channel/label/year lists response versus a page of videos.
	 */
	protected static final int REQUEST_EARE_SUCCESS = 100;
	private static final int REQUEST_SUCCESS = 101;
	private SecondPagerAdapter mAdapter;
	private String boxid;
	/**
	 * True makes the next video response replace mList; false appends to it, which is how footer
	 * paging grows the grid.
	 */
	protected boolean clear_flag = true;
	/**
	 * Total video count from the last video response; onFooterRefresh divides it into pages of 12.
	 */
	private int videototal;
	private HorizontalListView first_selet, second_selet, third_selet;
	/**
	 * CacheUtils keys for the current filter values sent to the server, plus TV_TITLE, which holds
	 * the three display labels joined by "-".
	 */
	private static final String TV_CHANNEL = "tv_channel";
	private static final String TV_LEBEL = "tv_lebel";
	private static final String TV_YEAR = "tv_year";
	private static final String CHANNEL_LIST = "/get_channel_list";
	private static final String TV_TITLE = "tv_title";
	private static final String MIAN_PAGE = "/get_main_page";

	public EaraTvFragment(Context context) {
		super(context);
	}

	/**
	 * Read once by onScroll, which forces the title bar visible and then clears the flag.
	 */
	private boolean isTopClick;
	private ImageGridShowAdapter mGridAdapter;
	private EaraSeletAdapter earaSeletAdapter_1;
	private EaraSeletAdapter earaSeletAdapter_2;
	private EaraSeletAdapter earaSeletAdapter_3;
	/**
	 * Set by channal so that the next getVedioImgInfo rebuilds its filters from the cached title
	 * instead of its arguments.
	 */
	private boolean isFirst;

	@Override
	protected View initView(Context context) {
		instanc = this;
		view = View.inflate(mContext, R.layout.tv_item_eara, null);
		tv_menu_list = (FrameLayout) view.findViewById(R.id.tv_menu_list);
		tv_menu_refresh = (PullToRefreshView) view
				.findViewById(R.id.tv_menu_refresh);
		myScrollView = (MyScrollView) view.findViewById(R.id.tv_grid_sl);
		mTitleLayout = (LinearLayout) view.findViewById(R.id.tv_top_layout);
		mTitle = (TextView) view.findViewById(R.id.tv_top);
		tv_menu_grid = (FrameLayout) view.findViewById(R.id.tv_menu_grid);
		mPager = (NoSViewPager) view.findViewById(R.id.tv_eara_pager);
		mIndicator = (TabPageIndicator) view
				.findViewById(R.id.tv_eara_indicator);
		tv_menu_layout = (LinearLayout) view.findViewById(R.id.tv_menu_layout);
		first_selet = (HorizontalListView) view
				.findViewById(R.id.tv_gridview_eara_1);
		second_selet = (HorizontalListView) view
				.findViewById(R.id.tv_gridview_eara_2);
		third_selet = (HorizontalListView) view
				.findViewById(R.id.tv_gridview_eara_3);
		gv = (GridScrollView) view.findViewById(R.id.tv_t_gridview);
		CacheUtils.cacheStringData(mContext, TV_CHANNEL, "all");
		CacheUtils.cacheStringData(mContext, TV_LEBEL, "all");
		CacheUtils.cacheStringData(mContext, TV_YEAR, "all");
		CacheUtils.cacheStringData(mContext, TV_TITLE, tv_title);
		return view;
	}

	/**
	 * Flips between pager mode and filter-grid mode, then reloads the lists; the new mode is only
	 * applied when the response reaches mHandler.
	 */
	public void init() {
		if (arrayType) {
			arrayType = false;
		} else {
			arrayType = true;
		}
		channal();
	}

	/**
	 * False means a pager of TvFragment pages with a tab indicator; true means the three filter
	 * rows plus the video grid.
	 */
	private boolean arrayType = false;

	@Override
	public void initData() {
		channal();
		tv_menu_refresh.setOnFooterRefreshListener(this);
		myScrollView.setOnScrollListener(this);
		mTitleLayout.setOnClickListener(this);
		view.findViewById(R.id.tv_parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						EaraTvFragment.this.onScroll(myScrollView.getScrollY());
					}
				});
	}

	/**
	 * Requests the channel, label and year lists for type "tv"; mHandler reads the response string
	 * from msg.obj under REQUEST_EARE_SUCCESS.
	 */
	private void channal() {
		isFirst = true;
		String baseuri = "http://p.video.example" + CHANNEL_LIST;
		HashMap<String, String> sb = new HashMap<String, String>();
		sb.put("client_id", Uuid.id(mContext));
		sb.put("type", "tv");
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		new HttpGetThread(mHandler, geturl, mContext)
				.RequestHttpClientGet(REQUEST_EARE_SUCCESS);
	}

	/**
	 * q is the zero-based page index. Each filter has a display label (tv_*) that is cached in the
	 * title and a query value (title_*) that is sent, where "all" means no filter. Example: a
	 * cached title "X-全部类型-2015" on the first call sends channel X, label all and year 2015.
	 */
	public void getVedioImgInfo(int q, String eara, String label, String year) {
		this.boxid = CacheUtils.getStringData(getActivity(), "boxid", "");
		String baseuri = "http://p.video.example" + MIAN_PAGE;
		HashMap<String, String> sb = new HashMap<String, String>();
		sb.put("q", String.valueOf(q));
		sb.put("client_id", Uuid.id(mContext));
		sb.put("cloudboxid", boxid);
		sb.put("type", "tv");
		String tv_eara = "全部地区";
		String tv_label = "全部类型";
		String tv_year = "全部时间";
		String title_eara = "all";
		String title_label = "all";
		String title_year = "all";
		if (isFirst) {
			String s_title = CacheUtils.getStringData(mContext, TV_TITLE,
					tv_title);
			// Relies on the cached title having three "-"-separated parts, as written by initView
			// and below.
			String[] first = s_title.split("-");
			tv_eara = first[0];
			tv_label = first[1];
			tv_year = first[2];
			if (!tv_eara.equals("全部地区")) {
				title_eara = tv_eara;
			}
			if (!tv_label.equals("全部类型")) {
				title_label = tv_label;
			}
			if (!tv_year.equals("全部时间")) {
				// The display label "更多" maps to the query value "more", the reverse of the
				// mapping done in the year row's click handler.
				if (!tv_year.equals("更多")) {
					title_year = tv_year;
				} else {
					title_year = "more";
				}
			}
			isFirst = false;
		} else {
			// Later calls take the filters from the arguments, where "all" keeps the placeholder
			// label and any other value is both shown and sent.
			if (!eara.equals("all")) {
				tv_eara = eara;
				title_eara = eara;
			}
			if (!label.equals("all")) {
				tv_label = label;
				title_label = label;
			}
			if (!year.equals("all")) {
				tv_year = year;
				title_year = year;
			}
		}
		// A year of "more" is stored in the title as "更多", so the title shows the row's label, and
		// the isFirst branch can map it back.
		if (!tv_year.equals("more")) {
			CacheUtils.cacheStringData(mContext, TV_TITLE, tv_eara + "-"
					+ tv_label + "-" + tv_year);
		} else {
			CacheUtils.cacheStringData(mContext, TV_TITLE, tv_eara + "-"
					+ tv_label + "-" + "更多");
		}
		sb.put("channel", title_eara);
		sb.put("label", title_label);
		sb.put("year", title_year);
		String geturl = StringUtil.getInstance().getUrl(baseuri, sb);
		new HttpGetThread(mHandler, geturl, mContext)
				.RequestHttpClientGet(REQUEST_SUCCESS);
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructed
	 * this fragment.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@SuppressLint({ "NewApi", "ShowToast" }) @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_EARE_SUCCESS:
				String chanllresult = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(chanllresult);
					String result = object.getString("result");
					if (result.equals("success")) {
						mChildren.clear();
						JSONArray array = object.getJSONArray("channelList");
						// Each list starts with "all"; the select rows show it as their
						// placeholder label and the pager shows it as the "全部" tab.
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
						int year = object.getInt("year");
						mYearChildren.add("all");
						// Years run from the server's year down to 2012, followed by a "更多" entry.
						// For example, year 2015 gives all, 2015, 2014, 2013, 2012, 更多.
						for (int i = year; i > 2011; i--) {
							mYearChildren.add(i + "");
						}
						mYearChildren.add("更多");
						if (!arrayType) {
							// The adapters hold these same list objects, so after the
							// clear-and-refill above, notifyDataSetChanged is enough to show the
							// new contents.
							if (mAdapter == null) {
								mAdapter = new SecondPagerAdapter(mChildren,
										mContext);
								mPager.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							tv_menu_list.setVisibility(View.VISIBLE);
							tv_menu_grid.setVisibility(View.GONE);
							mIndicator.setVisibility(View.VISIBLE);
							// Re-binds the indicator and selects the first tab.
							mIndicator.setViewPager(mPager, 0);
							mIndicator.notifyDataSetChanged(); 
						} else {
							if (earaSeletAdapter_1 == null) {
								earaSeletAdapter_1 = new EaraSeletAdapter(
										mContext, mChildren, "全部地区");
								first_selet.setAdapter(earaSeletAdapter_1);
							} else {
								earaSeletAdapter_1.notifyDataSetChanged();
							}
							if (earaSeletAdapter_2 == null) {
								earaSeletAdapter_2 = new EaraSeletAdapter(
										mContext, mLabelChildren, "全部类型");
								second_selet.setAdapter(earaSeletAdapter_2);
							} else {
								earaSeletAdapter_2.notifyDataSetChanged();
							}
							if (earaSeletAdapter_3 == null) {
								earaSeletAdapter_3 = new EaraSeletAdapter(
										mContext, mYearChildren, "全部时间");
								third_selet.setAdapter(earaSeletAdapter_3);
							} else {
								earaSeletAdapter_3.notifyDataSetChanged();
							}
							tv_menu_grid.setVisibility(View.VISIBLE);
							tv_menu_list.setVisibility(View.GONE);
							// The first grid page replaces the list and restarts the footer paging.
							clear_flag = true;
							q = 0;
							getVedioImgInfo(0, "all", "all", "all");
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
					videototal = object.getInt("total");
					JSONArray array = object.getJSONArray("videos");
					String resultData = object.getString("result");
					if ("success".equals(resultData)) {
						// clear_flag decides whether this page replaces the grid contents (a new
						// filter) or is appended (footer paging).
						if (clear_flag) {
							mList.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							// The field is reassigned for every item, and mList keeps its own
							// reference to each bean.
							bean = new VideoImageBean();
							bean.id = obj.getString("code");
							bean.videoTitle = obj.getString("title");
							bean.grade = obj.getString("grade");
							bean.type = obj.getString("type");
							bean.videoIconUrl = obj.getString("poster");
							bean.slogan = obj.getString("slogan");
							bean.subState = obj.getInt("subState");
							bean.maxEpisode = obj.getInt("maxEpisode");
							mList.add(bean);
						}
					} else {
						// On a non-success result the list is left unchanged and the footer
						// spinner is stopped.
						Toast.makeText(mContext, "访问网络失败", Toast.LENGTH_SHORT)
								.show();
						tv_menu_refresh.onFooterRefreshComplete();
					}
					// The first response creates the adapter over mList itself; later responses
					// only end the footer refresh and notify.
					if (mGridAdapter == null) {
						mGridAdapter = new ImageGridShowAdapter(mContext, mList);
						gv.setAdapter(mGridAdapter);
					} else {
						tv_menu_refresh.onFooterRefreshComplete();
						mGridAdapter.notifyDataSetChanged();
					}
					// Set again after every response; it reads mList at click time, so positions
					// always index the current contents.
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// When offline, offers a dialog whose confirm button opens the system
							// Wi-Fi settings instead of the detail screen.
							if(!NetworkUitls.getInstance().isNetworkConnected(mContext)){
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setTitle("请连接网络");
								builder.setPositiveButton(mContext.getResources().getString(R.string.confire),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										mContext.startActivity(new Intent(
												Settings.ACTION_WIFI_SETTINGS));
									}
								}).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();
							} else {
								// The detail screen is started with a plain intent, so the
								// selection travels only through these cached values: position,
								// id, type, poster and page q.
								CacheUtils.cacheIntData(mContext, "lastid",
										position);
								Intent intent = new Intent(mContext,
										TvDetailActivity.class);
								CacheUtils.cacheStringData(mContext, "videoid",
										mList.get(position).id);
								CacheUtils.cacheStringData(mContext,
										"videotype", mList.get(position).type);
								CacheUtils.cacheStringData(mContext,
										"poster",
										mList.get(position).videoIconUrl);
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

	/**
	 * One page per entry of mChildren; each page builds a TvFragment for that channel name, adds
	 * its root view to the pager and only then calls initData.
	 */
	class SecondPagerAdapter extends PagerAdapter {
		private List<String> mChildren;
		LayoutInflater inflater;
		private boolean mArrayType = false;

		public SecondPagerAdapter(List<String> mChildren, Context context) {
			this.mChildren = mChildren;
			inflater = LayoutInflater.from(context);
			mArrayType = arrayType;
		}

		@Override
		public int getCount() {
			return (mChildren != null) ? mChildren.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View rootView = null;
			String bean = mChildren.get(position);
			if (bean != null) {
				TvFragment controller = new TvFragment(mContext, bean);
				rootView = controller.getRootView();
				container.addView(rootView);
				controller.initData();
			}
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 holds the "all" entry, so its tab shows "全部" instead.
			return (mChildren != null) ? (position == 0) ? "全部"
					: mChildren.get(position) : super.getPageTitle(position);
		}
	}

	@Override
	public void onScroll(int scrollY) {
		if (!isTopClick) {
			if (scrollY >= third_selet.getTop()) {
				String title = CacheUtils.getStringData(mContext, TV_TITLE,
						"全部地区-全部类型-全部时间");
				mTitle.setText(title);
				mTitleLayout.setVisibility(View.VISIBLE);
				tv_menu_layout.setVisibility(View.INVISIBLE);
			} else {
				mTitleLayout.setVisibility(View.INVISIBLE);
				tv_menu_layout.scrollTo(0, scrollY);
				tv_menu_layout.setBackgroundColor(0x0000000);
				tv_menu_layout.setVisibility(View.VISIBLE);
			}
			// Pins the title bar to the top-left corner of its parent with its current size.
			mTitleLayout.layout(0, 0, mTitleLayout.getWidth(),
					mTitleLayout.getHeight());
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			tv_menu_layout.setVisibility(View.INVISIBLE);
			isTopClick = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	/**
	 * mData is the same list as mList, so appended pages appear after notifyDataSetChanged without
	 * re-creating the adapter.
	 */
	public class ImageGridShowAdapter extends BaseAdapter {
		private Context mContext;
		LayoutInflater inflater;
		List<VideoImageBean> mData;
		private ImageLoader mLoader;
		/**
		 * Holder of the cell currently being bound, shared across getView calls.
		 */
		private ViewHolder viewHolder;

		public ImageGridShowAdapter(Context context,
				List<VideoImageBean> videoImageList) {
			this.mContext = context;
			this.mData = videoImageList;
			this.mLoader = new ImageLoader(context);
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

		@SuppressWarnings("deprecation") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View
						.inflate(mContext, R.layout.tv_item_gridview, null);
				viewHolder.fl = (FrameLayout) convertView
						.findViewById(R.id.tv_gridview_fl);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_gridview_title);
				viewHolder.commentScoreTv = (TextView) convertView
						.findViewById(R.id.tv_gridview_commentScoreTv);
				viewHolder.ep = (TextView) convertView
						.findViewById(R.id.tv_gridview_ep);
				viewHolder.ivIcon = (ScaleImageView) convertView
						.findViewById(R.id.tv_gridview_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Bind data only when this item is the next child being added to the grid
			if (parent.getChildCount() == position) {
				VideoImageBean data = mData.get(position);
				String url = data.getVideoIconUrl();
				String title = data.videoTitle;
				String grade = data.grade;
				if (!TextUtils.isEmpty(grade)) {
					viewHolder.commentScoreTv.setText(grade + "分");
				}
				int episode = data.getMaxEpisode();
				int subState = data.getSubState();
				viewHolder.ep.setVisibility(View.VISIBLE);
				// subState 2 shows the finished label; any other value shows the latest episode
				// number from maxEpisode.
				viewHolder.ep.setText(subState == 2 ? "已完结" : "更新至第" + episode
						+ "集");
				viewHolder.tvTitle.setText(title);
				// The poster is center-cropped to 184x272, with a placeholder shown while it
				// loads.
				Glide.with(mContext).load(url)
						.centerCrop()
						.override(184, 272)
						.placeholder(R.drawable.moviedefault)
						.into(viewHolder.ivIcon);
			}
			return convertView;
		}
	}

	/**
	 * Holds one grid cell's views, looked up once when the cell is inflated and then reused
	 * through the view tag.
	 */
	static class ViewHolder {
		public FrameLayout fl;
		public TextView tvTitle;
		public TextView commentScoreTv;
		public TextView ep;
		public ScaleImageView ivIcon;
		public ImageView boxivIcon;
		public TextView boxTitle;
	}

	/**
	 * Zero-based page index sent as "q". It is reset to 0 by every new filter and incremented by
	 * each footer pull.
	 */
	private int q = 0;
	private String tv_title = "全部地区-全部类型-全部时间";

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Cleared before the request so that the response appends to mList.
		clear_flag = false;
		q++;
		String channal_tv = CacheUtils.getStringData(mContext, TV_CHANNEL,
				"all");
		String lebel_tv = CacheUtils.getStringData(mContext, TV_LEBEL, "all");
		String year_tv = CacheUtils.getStringData(mContext, TV_YEAR, "all");
		if (q >= ((videototal - 1) / 12) + 1) {
			Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
			tv_menu_refresh.onFooterRefreshComplete();
		} else {
			// Only asks for a further page once a first page has been loaded into mList.
			if (mList != null && mList.size() > 0) {
				getVedioImgInfo(q, channal_tv, lebel_tv, year_tv);
			}
		}
	}

	/**
	 * Renders one filter row of radio buttons over a shared list. states maps each position, as a
	 * string, to its checked flag, and hasclick records whether this row has been clicked yet.
	 */
	public class EaraSeletAdapter extends BaseAdapter {

		HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		private List<String> mDatas = new ArrayList<String>();
		private Context context;
		private String firstTitle;
		private boolean hasclick = false;

		public EaraSeletAdapter(Context context, List<String> mChildren,
				String firstTitle) {
			this.context = context;
			mDatas = mChildren;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Position 0 is always inflated fresh and never tagged, so its view is not reused
			// through the tag.
			if (position == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_tv_select, null);
				holder = new ViewHolder();
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_tv_select, null);
					holder = new ViewHolder();
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			}
			final RadioButton radio = (RadioButton) convertView
					.findViewById(R.id.menu_radio_btn);
			// A recycled view first inflated for position 0 carries no tag, so holder can still be
			// null here.
			if (holder == null) {
				holder = new ViewHolder();
			}
			holder.rdBtn = radio;
			final String title = mDatas.get(position);
			if (!title.equals("all")) {
				holder.rdBtn.setText(title);
			} else {
				holder.rdBtn.setText(firstTitle);
			}
			holder.rdBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Which row was clicked is known only from firstTitle. The new value is cached
					// under that row's key, and page 0 is requested with the other two filters
					// read from the cache.
					String t = title;
					hasclick = true;
					String channal_tv = CacheUtils.getStringData(mContext,
							TV_CHANNEL, "all");
					String lebel_tv = CacheUtils.getStringData(mContext,
							TV_LEBEL, "all");
					String year_tv = CacheUtils.getStringData(mContext,
							TV_YEAR, "all");
					clear_flag = true;
					// each choice restarts the footer paging
					q = 0;
					// Unchecks every known position, then records only this position's current
					// checked state.
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					boolean flag = radio.isChecked();
					states.put(String.valueOf(position), flag);
					if (firstTitle.equals("全部地区")) {
						CacheUtils.cacheStringData(mContext, TV_CHANNEL, t);
						getVedioImgInfo(0, t, lebel_tv, year_tv);
					} else if (firstTitle.equals("全部类型")) {
						CacheUtils.cacheStringData(mContext, TV_LEBEL, t);
						// A new label keeps the cached area and year.
						getVedioImgInfo(0, channal_tv, t, year_tv);
					} else {
						// The "更多" entry is cached and sent as "more".
						if (title.equals("更多")) {
							t = "more";
						}
						CacheUtils.cacheStringData(mContext, TV_YEAR, t);
						getVedioImgInfo(0, channal_tv, lebel_tv, t);
					}
					// Redraws the row so the other buttons pick up their cleared state from
					// states.
					notifyDataSetChanged();
				}
			});
			// Positions not seen before get a false entry, so the reset loop in the click handler
			// covers them too.
			boolean res = false;
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else {
				res = true;
			}
			// Until this row is clicked, the "all" entry at position 0 shows as checked.
			if (position == 0 && !hasclick) {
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

}
