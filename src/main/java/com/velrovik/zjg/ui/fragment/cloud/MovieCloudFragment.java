/*
 * Lists the movies stored on a LAN box in a horizontal Gallery and lets the user open or delete
 * them. initData creates a BoxInfoThread that reports back through mHandler. It requests the movie
 * list at start-up and again on each refresh tap. When the BOX_MOVIE_DETAIL message arrives, the
 * handler parses the JSON cached under "movieresult" into BoxBean rows, installs a new BoxAdapter
 * and wires the click and long-press listeners. A confirmed delete starts a BoxRequsetThread whose
 * DELETE_SUCCESS reply removes that row. initView must run before initData, because the refresh
 * view it finds is used there.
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
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.BoxBean;
import com.velrovik.zjg.logic.BoxInfoThread;
import com.velrovik.zjg.logic.BoxRequsetThread;
import com.velrovik.zjg.ui.activity.BoxVideoDetailActivity;
import com.velrovik.zjg.ui.fragment.BaseFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.widget.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieCloudFragment extends BaseFragment {
	private View view;
	/**
	 * Backing rows shared by the handler, the adapter and the click listeners; gallery positions
	 * index straight into it.
	 */
	private List<BoxBean> list = new ArrayList<BoxBean>();
	private BoxAdapter mAdapter = null;
	/**
	 * A single holder shared by all rows; getView reassigns it on every call before using it.
	 */
	private ViewHolder viewHolder = null;
	private BoxBean boxbean = null;
	private String lanIP;
	private Gallery gallery;
	private BoxInfoThread boxInfoThread;
	private String boxdirector;
	private String boxactor;
	private String boxinduction;
	private TextView refreshs;
	private ProgressBar probar;

	protected static final int BOX_TITLE = 0x6e;
	/**
	 * Passed to the delete request and returned as msg.what, with the row position in arg1.
	 */
	protected static final int DELETE_SUCCESS = 0x42;

	// 盒子影片详情
	protected static final int BOX_MOVIE_DETAIL = 0x00;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_SUCCESS:// 删除成功更新界面
				// arg2 is 1 when the request failed: the movie is still on the box.
				if (msg.arg2 == 1) {
					Toast.makeText(mContext, "删除视频失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// The position given to DownLoadDeleteMovieThread comes back in arg1; for example,
				// deleting the third row removes index 2.
				int poss = msg.arg1;
				list.remove(poss);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "删除视频成功", Toast.LENGTH_SHORT).show();
				break;
			case BOX_MOVIE_DETAIL:
				// 影片
				String boxresult = CacheUtils.getStringData(mContext,
						"movieresult", "");
				// 解析数据
				list.clear();
				JSONArray array;
				try {
					// A missing "videos" key throws and is caught below, which hides the progress
					// bar and makes refresh clickable again.
					array = new JSONObject(boxresult).getJSONArray("videos");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						boxbean = new BoxBean();
						boxbean.setBoxId(obj.optString("code"));
						boxbean.setBoxName(obj.optString("name"));
						// Box files are reached under lanIP + "/webdav/sda1"; poster, video and
						// name URLs below use the same prefix.
						boxbean.readJson(lanIP + "/webdav/sda1"
								+ boxbean.boxName);
						// the title comes after the row is drawn: redraw then
						boxbean.setTitleChangeListen(new BoxBean.TitleChangeListen() {
							@Override
							public void titleChange(String title) {
								mAdapter.notifyDataSetChanged();
							}
						});
						boxbean.setBoxVideoPATH(obj.optString("video"));
						boxbean.setBoxPoster(obj.optString("poster"));
						boxbean.setTitle(obj.optString("title"));
						list.add(boxbean);
					}
					// A fresh adapter is built on every load, always over the same list instance.
					mAdapter = new BoxAdapter(mContext, list);
					gallery.setAdapter(mAdapter);
					probar.setVisibility(View.INVISIBLE);
					refreshs.setClickable(true);
					// 长按删除视频
					gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage("确定删除该视频吗？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The id is read when the user confirms, using the
													// position captured at long-press time.
													String code = list.get(
															position).boxId;
													BoxRequsetThread boxRequsetThread = new BoxRequsetThread(
															mHandler, mContext);
													// Runs off the UI thread and reports back to
													// mHandler as DELETE_SUCCESS with this position.
													boxRequsetThread
															.DownLoadDeleteMovieThread(
																	DELETE_SUCCESS,
																	position,
																	code, "0");
												}
											})
									.setNegativeButton(
											"取消",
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
					// 电影点击
					gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(mContext,
									BoxVideoDetailActivity.class);
							// Each extra is added only when it is non-null and non-empty, so the
							// detail screen may get none of them.
							boxdirector = list.get(position).boxdirector;
							boxactor = list.get(position).boxactor;
							boxinduction = list.get(position).details;
							// 影片导演
							if (null != boxdirector
									&& !"".equals(boxdirector)) {
								intent.putExtra("boxdirector", boxdirector);
							}
							// 影片主演
							if (null != boxactor && !"".equals(boxactor)) {
								intent.putExtra("boxactor", boxactor);
							}
							// 标签
							if (null != boxinduction
									&& !"".equals(boxinduction)) {
								intent.putExtra("boxinduction", boxinduction);
							}
							// 传入播放地址
							if (null != lanIP && !"".equals(lanIP)) {
								intent.putExtra("boxVideoPATH", lanIP
										+ "/webdav/sda1"
										+ list.get(position).boxVideoPATH);
								intent.putExtra("boxName", lanIP
										+ "/webdav/sda1"
										+ list.get(position).boxName);
							}
							mContext.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					probar.setVisibility(View.INVISIBLE);
					refreshs.setClickable(true);
				}
			default:
				break;
			}
		}

	};

	public MovieCloudFragment(Context context) {
		super(context);

	}

	@Override
	protected View initView(Context context) {
		// The LAN address is read once per inflated view; a later network change is not seen until
		// initView runs again.
		view = View.inflate(mContext, R.layout.cloud_frament_home_movie, null);
		// 初始化数据
		lanIP = LanIP.getWifiWay(mContext);
		gallery = (Gallery) view.findViewById(R.id.galleryMovie);
		probar = (ProgressBar) view.findViewById(R.id.probar);
		// 刷新
		refreshs = (TextView) view.findViewById(R.id.refreshs);
		return view;
	}

	public class BoxAdapter extends BaseAdapter {

		private Context mContext;
		private List<BoxBean> boxList;
		private LayoutInflater inflater;
		private String url;

		public BoxAdapter(Context context, List<BoxBean> list) {
			this.mContext = context;
			this.boxList = list;
			inflater = LayoutInflater.from(context);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row size is computed only when a row is first inflated; recycled rows keep it.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.box_movie_item, null);
				viewHolder.fl = (FrameLayout) convertView
						.findViewById(R.id.box_movie_fl);
				viewHolder.boxivIcon = (ImageView) convertView
						.findViewById(R.id.box_movie_iv);
				viewHolder.boxTitle = (TextView) convertView
						.findViewById(R.id.boxmovieTitle);
				// 标签
				viewHolder.boxInduction = (TextView) convertView
						.findViewById(R.id.boxmovieInduction);
				// 手机高度
				DisplayMetrics metric = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				int height = metric.heightPixels; // 屏幕高度（像素）1:1.55

				ViewGroup.LayoutParams para = viewHolder.fl.getLayoutParams();
				// Example: a 1920-pixel-high screen gives h = 1238 and w = 825, so the frame is
				// 825 × 1278.
				int h = (int) (height / 1.55);
				int w = h * 2 / 3;
				para.width = w;
				para.height = h + 40;
				viewHolder.fl.setLayoutParams(para);
					
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the fragment's list, which is the same object this adapter was given as
			// boxList.
			BoxBean bean = list.get(position);
			url = bean.getBoxPoster();
			// Without a LAN address nothing is bound, so the row shows whatever it was inflated or
			// recycled with.
			if (null != lanIP && !"".equals(lanIP)) {
				String boxTitle = bean.getBoxtitle();
				url = lanIP + "/webdav/sda1" + url;
				viewHolder.boxivIcon.setTag(url);
				if (null != bean.title) {
					viewHolder.boxTitle.setText(bean.title);
				}
				// The getBoxtitle value is what ends up shown, since it replaces bean.title set
				// just above.
				viewHolder.boxTitle.setText(boxTitle);
				viewHolder.boxInduction.setText(bean.getBoxslogon());
				ImageLoadHelper.display(url, viewHolder.boxivIcon,R.drawable.defaultimg);
			}
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView ivIcon;
		public TextView boxTitle;
		public ImageView boxivIcon;
		public TextView boxInduction;
		public FrameLayout fl;

	}

	@Override
	public void initData() {
		// Must exist before the refresh listener fires; its replies reach mHandler.
		boxInfoThread = new BoxInfoThread(mHandler, mContext);
		// 刷新
		refreshs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list may be reloaded too.
				if (null != list) {
					// Clearing and notifying below empties the gallery while the reload is in
					// flight.
					list.clear();
					probar.setVisibility(View.VISIBLE);
					// Stays unclickable until the reload is handled.
					refreshs.setClickable(false);
					// 获取WIFI是否可以
					String Wifiway = boxInfoThread.getWifi();
					// The result is handled asynchronously as BOX_MOVIE_DETAIL in mHandler, which
					// rebuilds the rows.
					boxInfoThread.boxMovieReqThread(BOX_MOVIE_DETAIL, Wifiway);
					if (null != mAdapter) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// 获取WIFI是否可以
		String Wifiway = boxInfoThread.getWifi();
		// The first load happens here, through the same request the refresh button makes.
		boxInfoThread.boxMovieReqThread(BOX_MOVIE_DETAIL, Wifiway);
	}
}
