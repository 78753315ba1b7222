/*
 * Loads a network box's video list and shows it as a Gallery of poster cells. initData hands
 * mHandler to BoxInfoThread and requests BOX_TV_DETAIL, and the handler then parses the cached
 * JSON reply into BoxBean items. Each item is added to mData only when its title listener fires,
 * and the TvBoxAdapter is created on the first such add. mData is shared by reference between the
 * handler, the adapter and the click listeners. The refresh button and onResume both clear mData
 * and request again. initView must run before initData, because initData uses the views it looks
 * up.
 */
package com.velrovik.zjg.ui.fragment.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.BoxBean;
import com.velrovik.zjg.logic.BoxInfoThread;
import com.velrovik.zjg.ui.activity.BoxTVDetailActivity;
import com.velrovik.zjg.ui.activity.BoxTvDeleteActivity;
import com.velrovik.zjg.ui.fragment.BaseFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.widget.ImageLoadHelper;

import de.ralrenor.sardine.SardineFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "NewApi", "InflateParams" })
public class TvCloudFragment extends BaseFragment {

	protected static final int BOX_TITLE = 110;
	// Set each time initView runs, so it points at the latest instance whose view was built.
	public static TvCloudFragment instanc = null;
	private BoxInfoThread boxInfoThread;
	private TextView refreshs;
	private View view;
	private ProgressBar probar;
	private String lanIP;
	private HashMap<String, String> map = new HashMap<String, String>();
	// The adapter holds this same list, not a copy, so clearing it here empties the Gallery once
	// notifyDataSetChanged runs.
	private List<BoxBean> mData = new ArrayList<BoxBean>();
	private TvBoxAdapter mAdapter = null;
	// Reassigned by every getView call, so it only holds the cell currently being bound.
	ViewHolder viewHolder = null;
	List<String> mList = new ArrayList<String>();
	private Gallery gallery;
	private int currentPos;
	List<String> listepisode = new ArrayList<String>();

	
	
	public TvCloudFragment(Context context) {
		super(context);
	}

	public int getCurrentPos() {
		return currentPos;
	}
	@Override
	protected View initView(Context context) {
		instanc = this;
		view = View.inflate(mContext, R.layout.cloud_frament_home_tv, null);
		lanIP = LanIP.getWifiWay(mContext);
		gallery = (Gallery) view.findViewById(R.id.galleryTv);
		probar = (ProgressBar) view.findViewById(R.id.probar);
		refreshs = (TextView) view.findViewById(R.id.refreshs);
		return view;
	}

	@Override
	public void initData() {
		// The request's reply comes back later as a BOX_TV_DETAIL message on mHandler, not as a
		// return value.
		boxInfoThread = new BoxInfoThread(mHandler, mContext);
		refreshs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list may be reloaded too.
				if (mData != null) {
					mData.clear();
					probar.setVisibility(View.VISIBLE);
					// Refresh stays unclickable until the handler has processed the reply, so
					// repeated taps can't stack requests.
					refreshs.setClickable(false);
					String wifiway = boxInfoThread.getWifi();
					boxInfoThread.boxTvReqThread(BOX_TV_DETAIL, wifiway);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		SardineFactory.begin();
		String wifiway = boxInfoThread.getWifi();
		boxInfoThread.boxTvReqThread(BOX_TV_DETAIL, wifiway);
	}

	protected static final int BOX_TV_DETAIL = 0;
	protected static final int DELETE_SUCCESS = 66;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_SUCCESS:
				if (map.get("Status").equals("Success")) {
					mAdapter.notifyDataSetChanged();
					Toast.makeText(mContext, "\u5220\u9664\u89c6\u9891\u6210\u529f", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "\u5220\u9664\u89c6\u9891\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
				break;
			case BOX_TV_DETAIL:
				// The result is read from the cache under "boxtvresult", not from the message. A
				// missing entry gives an empty string, which fails to parse and is caught below,
				// leaving the list empty and refresh clickable.
				String boxresult=CacheUtils.getStringData(mContext, "boxtvresult", "");
				try {
					// Clearing first makes a reply replace the list rather than append to it.
					mData.clear();
					JSONObject jobj = new JSONObject(boxresult);
					JSONArray jarr = jobj.getJSONArray("videos");
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject obj = jarr.getJSONObject(i);
						final BoxBean boxbean = new BoxBean();
						HashMap<String, String> map = new HashMap<String, String>();
						boxbean.setBoxId(obj.optString("code"));
						boxbean.setBoxName(obj.optString("name"));
						boxbean.readJson(lanIP+"/webdav/sda1"+boxbean.getBoxName());
						boxbean.setBoxPoster(obj.optString("poster"));
						boxbean.setTitle(obj.optString("title"));
						// an entry is only shown once its title has been read
						boxbean.setTitleChangeListen(new BoxBean.TitleChangeListen() {
							@Override
							public void titleChange(String boxtitle) {
								// If titles arrive out of order, mData follows arrival order
								// rather than the order of the "videos" array.
								if (boxtitle != null) {
									mData.add(boxbean);
									if (mAdapter != null) {
										mAdapter.setData(mData);
									} else {
										// The adapter is created lazily on the first title. After
										// that, setData only re-points it at the same mData list
										// and notifies.
										mAdapter = new TvBoxAdapter(mContext,
												mData);
										gallery.setAdapter(mAdapter);
									}
									// The progress bar hides on the first title that arrives, or
									// at once when the box has no series.
									probar.setVisibility(View.INVISIBLE);
								}
							}
						});
					}
					if (jarr.length() == 0) {
						probar.setVisibility(View.INVISIBLE);
					}
					// Refresh is re-enabled once the loop has run, possibly before any title
					// arrives. If parsing throws, the catch below re-enables it.
					refreshs.setClickable(true);
					// These listeners are set again on every reply, replacing the earlier ones.
					// Positions index mData directly, which works because the adapter shows that
					// same list.
					gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							new AlertDialog.Builder(mContext)
									.setTitle("\u63d0\u793a")
									.setMessage("\u786e\u5b9a\u5220\u9664\u8be5\u89c6\u9891\u5417\uff1f")
									.setPositiveButton(
											"\u786e\u5b9a",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															mContext,
															BoxTvDeleteActivity.class);
                                            		if (lanIP != null && !"".equals(lanIP)) {
        												intent.putExtra(
    															"tvname",lanIP+"/webdav/sda1/"+mData.get(position).boxName);
    										        	intent.putExtra(
    															"tvcode",lanIP+"/webdav/sda1/tv/"+mData.get(position).boxId);	
														}
													mContext.startActivity(intent);
												}
											})
									.setNegativeButton(
											"\u53d6\u6d88",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
							return false;
						}
					});
					
					// A plain tap opens the detail activity with the same two path extras that the
					// delete flow builds.
					gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(mContext,
									BoxTVDetailActivity.class);
                    		if (lanIP != null && !"".equals(lanIP)) {
								intent.putExtra(
										"tvname",lanIP+"/webdav/sda1/"+mData.get(position).boxName);
					        	intent.putExtra(
										"tvcode",lanIP+"/webdav/sda1/tv/"+mData.get(position).boxId);	
							}
							mContext.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// A failed parse leaves whatever mData already holds and hides the progress
					// bar.
					probar.setVisibility(View.INVISIBLE);
					refreshs.setClickable(true);
				}
			}
		}
	};

	// Binds BoxBean items to Gallery cells, reading from whichever list was last passed in, which
	// in practice is always mData.
	public class TvBoxAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private List<BoxBean> boxList;
		private String url;

		public TvBoxAdapter(Context context, List<BoxBean> boxList) {
			super();
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			this.boxList = boxList;

		}

		public void setData(List<BoxBean> boxList) {
			this.boxList = boxList;
			this.notifyDataSetChanged();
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
			// Ids are just positions, so they change whenever the list is cleared or reordered.
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint({ "WrongConstant", "ParserError" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated and sized only when there is no recycled view. A recycled
			// cell keeps its size and gets its holder back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.box_tv_item, null);
				viewHolder.fl = (FrameLayout) convertView
						.findViewById(R.id.box_tv_fl);
				viewHolder.boxivIcon = (ImageView) convertView
						.findViewById(R.id.box_tv_iv);
				viewHolder.boxTitle = (TextView) convertView
						.findViewById(R.id.boxtvTitle);
				viewHolder.boxInduction = (TextView) convertView
						.findViewById(R.id.boxtvInduction);

				DisplayMetrics metric = new DisplayMetrics();
				((Activity) (mContext)).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				int height = metric.heightPixels;
				ViewGroup.LayoutParams para = viewHolder.fl.getLayoutParams();
				// Cell size follows screen height. For a height of 1080, h = 696 (696.77
				// truncated), so the width is 464 and the height is 736.
				int h = (int) (height / 1.55);
				para.width = h * 2 / 3;
				para.height = h + 40;
				viewHolder.fl.setLayoutParams(para);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BoxBean bean = boxList.get(position);
			url = bean.getBoxPoster();
			// Without lanIP nothing is bound, so a new cell shows its layout defaults and a
			// recycled one keeps its previous content.
			if (lanIP != null && !"".equals(lanIP)) {
				url = lanIP + "/webdav/sda1" + url;
				viewHolder.boxivIcon.setTag(url);
				viewHolder.boxTitle.setText(bean.getBoxtitle());
				viewHolder.boxInduction.setText(bean.getBoxslogon());
				ImageLoadHelper
						.display(url, viewHolder.boxivIcon, R.drawable.defaultimg);
			}
			return convertView;

		}
	}
	
	@Override
	public void onResume() {
		// A reload only happens when an adapter exists and mData is non-empty. A resume before the
		// first title, or after an empty reply, therefore sends no request, and an empty list can
		// only be reloaded via refresh.
		if (mAdapter != null) {
			if (mData != null) {
				if (mData.size() > 0) {
					mData.clear();
					probar.setVisibility(View.VISIBLE);
					refreshs.setClickable(false);
					String wifiway = boxInfoThread.getWifi();
					boxInfoThread.boxTvReqThread(BOX_TV_DETAIL, wifiway);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	// Holds one cell's views and is stored as that cell's tag so recycled cells skip findViewById.
	class ViewHolder {
		public ImageView boxivIcon;
		public TextView boxTitle;
		public TextView boxInduction;
		public FrameLayout fl;
		public RelativeLayout parent;
	}
}
