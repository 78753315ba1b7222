/*
 * Lists the videos stored on a LAN box in a Gallery and lets the user open or delete each one.
 * initView resolves the box address, wires the refresh button, creates the Sardine client and
 * starts boxTvReqThread, which sends a request to the box and copies the response headers into
 * map1 before posting message 11803. The handler then parses the JSON cached under "boxtvresult"
 * into BoxBean entries in list1, binds a TvBoxAdapter to list1 and installs the click listeners.
 * list1, map1 and lanIP are shared by the thread, the handler and the adapter.
 */
package com.velrovik.fragment.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.entity.BoxBean;
import com.velrovik.fragment.BaseFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.ui.activity.BoxTvDeleteActivity;
import com.velrovik.zjg.R;
import com.velrovik.zjg.VideoDetailActivity4;
import com.velrovik.zjg.widget.ImageLoadHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TvCloudFragment extends BaseFragment{

	private String lanIP;
	private Gallery gallery1;
	private Header[] headers1;
	private Sardine sardine;
	/**
	 * Header name to value pairs from the last box request, written on the request thread and read
	 * by the handler; the DELETE_SUCCESS case looks up "Status" here.
	 */
	private HashMap<String, String> map1 = new HashMap<String, String>();
	/**
	 * Backing list for the gallery, filled only by the 11803 handler and cleared by refresh; the
	 * adapter reads this field directly.
	 */
	private List<BoxBean> list1 = new ArrayList<BoxBean>();
	private TvBoxAdapter mAdapter1 = null;
	/**
	 * One holder field shared by every getView call and reassigned on each call, not kept per row.
	 */
	ViewHolder viewHolder = null;
	View view;
	private int currentPos;
	List<String> mList = new ArrayList<String>();
	List<String> listepisode = new ArrayList<String>();
	
	private int pos;
	private ProgressBar probar;
	private TextView refreshs;

	public TvCloudFragment(Context context) {
		super(context);
	}
	public int getCurrentPos() {
		return currentPos;
	}

	@Override
	protected View initView(Context context) {
		view =  View.inflate(mContext, R.layout.cloud_frament_home_tv, null);
		
		// Base address for every box URL built below; when it is null or empty no request is made
		// and no URLs are set.
		lanIP = LanIP.getWifiWay(mContext);
		gallery1 = (Gallery) view.findViewById(R.id.galleryTv);
		probar = (ProgressBar) view.findViewById(R.id.probar);
		refreshs = (TextView) view.findViewById(R.id.refreshs);
		refreshs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh also acts on an empty list1. It clears the list and notifies the
				// adapter so the gallery empties while the reload runs.
				if(list1!=null){
					list1.clear();
					probar.setVisibility(View.VISIBLE);
					// The button is re-enabled and the bar hidden when message 11803 is handled,
					// which the request thread also sends after an IOException.
					refreshs.setClickable(false);
					new boxTvReqThread().start();
					if(mAdapter1!=null){
						mAdapter1.notifyDataSetChanged();
					}
					
				}
			}
		});
		// The client must exist before the first request thread starts on the next line, because
		// that thread calls sardine.boxTvReq.
		sardine = SardineFactory.begin();
		new boxTvReqThread().start();
		return view;
	}

	@Override
	public void initData() {
	}
 
	public class TvBoxAdapter extends BaseAdapter {
		private Map<String, String> list;
		private Context mContext;
		List<BoxBean> boxList;
		LayoutInflater inflater;
		private String url;
		private ImageLoader imageLoader;
		public void setData(Map<String, String> titleMap){
			this.list = titleMap;
		}
		public TvBoxAdapter(Context context, List<BoxBean> boxList,Gallery gally) {
			this.mContext = context;
			this.boxList = boxList;
			inflater = LayoutInflater.from(mContext);
			imageLoader = ImageLoader.getInstance();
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

		/**
		 * Rows are sized only when a new view is inflated; reused views keep that size. With a
		 * 1080 pixel tall screen, h is 696, so the frame is 464 wide and 736 tall. The cast needs
		 * mContext to be an Activity.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.box_tv_item, null);
				viewHolder.fl = (FrameLayout) convertView.findViewById(R.id.box_tv_fl);
				viewHolder.boxivIcon = (ImageView) convertView.findViewById(R.id.box_tv_iv);
				viewHolder.boxTitle = (TextView) convertView.findViewById(R.id.boxtvTitle);
				viewHolder.boxInduction = (TextView) convertView.findViewById(R.id.boxtvInduction);
				DisplayMetrics metric = new DisplayMetrics();
				((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
				int widthPixels = metric.widthPixels;  // 屏幕宽度（像素）
				int height = metric.heightPixels;  // 屏幕高度（像素）
				ViewGroup.LayoutParams para;
				para = viewHolder.fl.getLayoutParams();
				int h = (int) (height/1.55);
				para.width = h*2/3 ;
				para.height = h+40;
				viewHolder.fl.setLayoutParams(para);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Reads list1 rather than boxList; the handler builds the adapter with list1, so both
			// name the same list.
			BoxBean bean = list1.get(position);
			url = bean.boxPoster;
			// With no LAN address the view is returned unchanged, so a recycled view keeps the
			// previous row's title and image.
			if(lanIP!=null&&!"".equals(lanIP)){
				url = lanIP+"/webdav/sda1"+url;
				viewHolder.boxivIcon.setTag(url);
				viewHolder.boxTitle.setText(list1.get(position).boxtitle);
				viewHolder.boxInduction.setText(list1.get(position).boxslogon);
				ImageLoadHelper.display(url, viewHolder.boxivIcon, R.drawable.defaultimg);
			}
			return convertView;
		}
		
	}

	/**
	 * Runs the network request off the main thread and reports back only through mHandler, so all
	 * view changes happen in handleMessage.
	 */
	class boxTvReqThread extends Thread {
		@Override
		public void run() {
			if(lanIP!=null&&!"".equals(lanIP)){
				try {
					headers1 = sardine.boxTvReq(lanIP+"/webdav/");
					if (headers1 != null) {
						int i = 0;
						// Copies every header into map1; a later header with the same name
						// overwrites the earlier value.
						while (i < headers1.length) {
							map1.put(headers1[i].getName(), headers1[i].getValue());
							i++;
						}
					}
					// Posted even when headers1 is null, so the handler still rebuilds from the
					// cache and re-enables refresh.
					mHandler.sendEmptyMessage(11803);// 获取盒子里所存储的视频的相关信息
				} catch (IOException e) {
					e.printStackTrace();
					// no list from the box: the handler shows none and makes refresh clickable
					CacheUtils.cacheStringData(mContext, "boxtvresult", "");
					mHandler.sendEmptyMessage(11803);
				}
			}
		}
	}

	protected static final int BOX_TITLE = 110;
	protected static final int DELETE_SUCCESS = 66;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Expects map1 to hold a "Status" entry and mAdapter1 to be set; only the exact value
			// "Success" counts as a deleted video.
			case DELETE_SUCCESS:
				if ((map1.get("Status")).equals("Success")) {
					Log.e("list1.size()====", "" + list1.size());
					mAdapter1.notifyDataSetChanged();
					Toast.makeText(mContext, "删除视频成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "删除视频失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 11803:
				// The list is built from the JSON cached under "boxtvresult", not from map1. An
				// empty or malformed string throws in the JSONObject constructor, is caught below,
				// and leaves list1 as it was, with the bar hidden and refresh clickable.
				String boxresult = CacheUtils.getStringData(mContext, "boxtvresult", "");
				try {
					// Expects an object whose "videos" array holds objects with code, name, poster
					// and title; optString gives an empty string for any missing key.
					JSONArray array = new JSONObject(boxresult).getJSONArray("videos");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						BoxBean boxbean = new BoxBean();
						Map<String, String> list = new HashMap<String, String>();
						boxbean.boxId = obj.optString("code");
						boxbean.boxName = obj.optString("name");
						// readJson gets the name appended straight after "/webdav/sda1", with no
						// slash added here, unlike the URLs passed to the activities below.
						boxbean.readJson(lanIP + "/webdav/sda1" + boxbean.boxName);
						boxbean.boxPoster = obj.optString("poster");
						boxbean.title = obj.optString("title");
						// Entries are appended, so duplicates are avoided only because refresh
						// clears list1 before each reload.
						list1.add(boxbean);
						Log.d("list1==", "" + list1.size());
					}
					// A new adapter is made on every successful parse, always over the same list1.
					mAdapter1 = new TvBoxAdapter(mContext, list1,gallery1);
					gallery1.setAdapter(mAdapter1);
					probar.setVisibility(View.INVISIBLE);
					refreshs.setClickable(true);
					gallery1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

							new AlertDialog.Builder(mContext).setTitle("提示")
									.setMessage("确定删除该视频吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(mContext, BoxTvDeleteActivity.class);
											if (lanIP != null && !"".equals(lanIP)) {
												// For name "a.mp4" the extra is lanIP +
												// "/webdav/sda1/a.mp4"; with no LAN address both
												// extras are left out but the activity still starts.
												intent.putExtra("tvname", lanIP + "/webdav/sda1/" + list1.get(position).boxName);
												// The code goes under a "tv/" folder, so code "7"
												// gives lanIP + "/webdav/sda1/tv/7".
												intent.putExtra("tvcode", lanIP + "/webdav/sda1/" + "tv/" + list1.get(position).boxId);
											}
											mContext.startActivity(intent);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
							return false;
						}
					});

					// A tap sends the same two extras as the delete path, but to the detail
					// screen.
					gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View mview, int position, long id) {
							Intent intent = new Intent(mContext, VideoDetailActivity4.class);
							if (lanIP != null && !"".equals(lanIP)) {
								intent.putExtra("tvname", lanIP + "/webdav/sda1/" + list1.get(position).boxName);
								intent.putExtra("tvcode", lanIP + "/webdav/sda1/" + "tv/" + list1.get(position).boxId);
							}
							mContext.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					probar.setVisibility(View.INVISIBLE);
					refreshs.setClickable(true);
					if(mAdapter1!=null){
						mAdapter1.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Cached child views for one row, stored on the row view with setTag so a reused view skips
	 * the findViewById lookups.
	 */
	class ViewHolder {
		public TextView boxInduction;
		public TextView boxTitle;
		public ImageView boxivIcon;
		public FrameLayout fl;
	}
	
	

}
