/*
 * Lists the videos on a LAN box in a Gallery and lets the user open or delete them over WebDAV
 * through one Sardine client. initView looks up the LAN IP and starts a worker thread that sends a
 * request, copies the response headers into headerMap, and signals the main-thread handler with
 * 11803. The handler parses a cached JSON string into BoxBean entries in boxes, builds the adapter
 * and wires the click and long-click listeners. A delete runs on its own worker thread and reports
 * back with DELETE_SUCCESS, and the handler reads the result from headerMap. The worker threads
 * and the handler share boxes, headers and headerMap.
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
import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.activity.BoxVideoDetailActivity;
import com.velrovik.zjg.widget.ImageLoadHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MovieCloudFragment extends BaseFragment {
	View view;
	private Sardine sardine;
	private Header[] headers;
	private String lanIP;
	private String boxinduction;
	private String boxactor;
	private String boxdirector;
	/**
	 * Sent on both outcomes of a delete; the handler decides success only from the "Status" entry
	 * in headerMap.
	 */
	protected static final int DELETE_SUCCESS = 66;
	/**
	 * Entries are only put, never removed, so a header keeps its last value until a later response
	 * with the same name replaces it.
	 */
	private HashMap<String, String> headerMap = new HashMap<String, String>();
	/**
	 * The adapter holds this same list object, so clearing or adding here changes what the gallery
	 * shows on its next redraw.
	 */
	private List<BoxBean> boxes = new ArrayList<BoxBean>();
	private BoxAdapter mAdapter = null;
	private Gallery gallery;
	private ProgressBar probar;

	private TextView refreshs;

	protected static final int BOX_TITLE = 110;

	public MovieCloudFragment(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		view = View.inflate(mContext, R.layout.cloud_frament_home_movie, null);

		// 获取到局域网ip地址
		lanIP = LanIP.getWifiWay(mContext);
		// Created once and reused by both the list request and every delete.
		sardine = SardineFactory.begin();
		gallery = (Gallery) view.findViewById(R.id.galleryMovie);
		probar = (ProgressBar) view.findViewById(R.id.probar);
		refreshs = (TextView) view.findViewById(R.id.refreshs);
		refreshs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新请求盒子上的数据
				if (boxes != null) {
					// Clearing before the new request stops the parsed entries from being appended
					// to the old ones twice.
					boxes.clear();
					probar.setVisibility(View.VISIBLE);
					// Stays unclickable until the handler's 11803 branch sets it back on either
					// path.
					refreshs.setClickable(false);
					new boxMovieReqThread().start();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		// First load; the refresh button repeats the same request.
		new boxMovieReqThread().start();
		return view;
	}

	@Override
	public void initData() {

	}

	/**
	 * 请求盒子的视频
	 */
	class boxMovieReqThread extends Thread {

		@Override
		public void run() {
			// Without a LAN IP nothing is requested and the handler gets no message.
			if (lanIP != null && !"".equals(lanIP)) {
				try {
					headers = sardine.boxMovieReq(lanIP + "/webdav/");
					if (headers != null && headers.length > 0) {
						for (int i = 0; i < headers.length; i++) {
							Header h = headers[i];
							// When a name occurs twice in the response, the later header's value
							// overwrites the earlier one.
							headerMap.put(h.getName(), h.getValue());
						}
					}
					// The handler reads the video list from the cached "movieresult" string, not
					// from these headers.
					mHandler.sendEmptyMessage(11803);
				} catch (IOException e) {
					e.printStackTrace();
					// no list from the box: the handler shows none and makes refresh clickable
					CacheUtils.cacheStringData(mContext, "movieresult", "");
					mHandler.sendEmptyMessage(11803);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_SUCCESS:
				// Holds the Status of the latest delete response, or "Failed" when that worker
				// thread caught an IOException.
				String statu = headerMap.get("Status");
				if ("Success".equals(statu)) {
					// The entry at arg1 leaves boxes here, on the main thread, and the redraw
					// drops it from the gallery.
					boxes.remove(msg.arg1);
					Log.e("list1.size()====", boxes.size() + "");
					mAdapter.notifyDataSetChanged();
					Toast.makeText(mContext, "删除视频成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "删除视频失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 11803:
				// With the "" default, new JSONObject throws and lands in the catch below. The
				// progress bar then hides and refresh is clickable again.
				String boxresult = CacheUtils.getStringData(mContext,
						"movieresult", "");
				try {
					// For example, {"videos":[{"code":"7","name":"/a.mp4"}]} yields one BoxBean
					// with boxId "7" and boxName "/a.mp4"; optString gives "" for any absent key.
					JSONObject jsonObject = new JSONObject(boxresult);
					JSONArray jsonArr = jsonObject.getJSONArray("videos");
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jo = jsonArr.getJSONObject(i);
						// A fresh object per element, so each list entry is distinct even though
						// the field is reused.
						boxbean = new BoxBean();
						boxbean.boxId = jo.optString("code");
						/** 盒子中视频的名称 */
						boxbean.boxName = jo.optString("name");
						// Plain concatenation with no separator: a name "/a.mp4" gives lanIP +
						// "/webdav/sda1/a.mp4".
						boxbean.readJson(lanIP + "/webdav/sda1"
								+ boxbean.boxName);
						/** 盒子中视频播放的地址 */
						boxbean.boxVideoPATH = jo.optString("video");
						/** 盒子中视频的海报地址 */
						boxbean.boxPoster = jo.optString("poster");
						boxbean.title = jo.optString("title");
						boxes.add(boxbean);
						Log.d("list1==", boxes.size() + "");
					}
					// Each 11803 message builds a new adapter over the same boxes list and
					// replaces the previous one.
					mAdapter = new BoxAdapter(mContext, boxes, gallery);
					gallery.setAdapter(mAdapter);
					probar.setVisibility(View.INVISIBLE);
					refreshs.setClickable(true);
					// 长按删除盒子中的视频
					gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage("确定删除该视频吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// 开启子线程，开始删除线程
													new Thread() {
														@Override
														public void run() {
															if (lanIP != null
																	&& !"".equals(lanIP)) {
																try {
																	headers = sardine
																			.deleteVodeoBox(
																					lanIP
																							+ "/webdav/",
																					boxes.get(
																							position)
																							.boxId
																							+ ";");
																	if (headers != null) {
																		for (int i = 0; i < headers.length; i++) {
																			Header h = headers[i];
																			headerMap
																					.put(h.getName(),
																							h.getValue());
																		}

																	}
																	// On Success the handler removes the entry from the
																	// list the adapter displays and refreshes the gallery.
																	mHandler.obtainMessage(DELETE_SUCCESS, position, 0).sendToTarget();
																} catch (IOException e) {
																	// Forces the failure branch in the handler; arg1
																	// stays 0 and is not read there.
																	headerMap.put("Status", "Failed");
																	mHandler.sendEmptyMessage(DELETE_SUCCESS);
																	e.printStackTrace();
																}
															}
														}
													}.start();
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
							// Reports the long press as not consumed.
							return false;
						}
					});
					// 详情
					gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,
									BoxVideoDetailActivity.class);
							// 导演
							if (boxdirector != null && !"".equals(boxdirector)) {
								intent.putExtra("boxdirector", boxdirector);
							}
							// 演员
							if (boxactor != null && !"".equals(boxactor)) {
								intent.putExtra("boxactor", boxactor);
							}
							// 简介
							if (boxinduction != null && !"".equals(boxinduction)) {
								intent.putExtra("boxinduction", boxinduction);
							}
							// 视频播放
							if (lanIP != null && !"".equals(lanIP)) {
								intent.putExtra(
										"boxVideoPATH",
										lanIP + "/webdav/sda1"
												+ boxes.get(position).boxVideoPATH);
								intent.putExtra(
										"boxName",
										lanIP + "/webdav/sda1"
												+ boxes.get(position).boxName);
							}
							mContext.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					probar.setVisibility(View.INVISIBLE);
					refreshs.setClickable(true);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		};
	};
	BoxBean boxbean = null;

	/**
	 * getCount and getItem read boxList, while getView reads the fragment's boxes; both are the
	 * same list when built by the handler.
	 */
	public class BoxAdapter extends BaseAdapter {
		List<BoxBean> boxList;
		// 上下文
		private Context mContext;
		private ImageLoader imageLoader;
		LayoutInflater inflater;

		private String url;

		public BoxAdapter(Context context, List<BoxBean> boxList, Gallery gallery) {
			mContext = context;
			this.boxList = boxList;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return boxList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return boxList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflating and sizing run only for a new row; a recycled row keeps the size it got
			// then.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.box_movie_item, null);
				viewHolder.fl = (FrameLayout) convertView
						.findViewById(R.id.box_movie_fl);
				viewHolder.boxivIcon = (ImageView) convertView
						.findViewById(R.id.box_movie_iv);
				viewHolder.boxTitle = (TextView) convertView
						.findViewById(R.id.boxmovieTitle);
				viewHolder.boxInduction = (TextView) convertView
						.findViewById(R.id.boxmovieInduction);

				// The context must be an Activity, or the cast throws ClassCastException.
				DisplayMetrics metric = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				int widthPixels = metric.widthPixels;
				int height = metric.heightPixels;

				ViewGroup.LayoutParams para = viewHolder.fl.getLayoutParams(); // 获取控件的布局参数
				// 2:3
				int h = (int) (height / 1.55);
				int w = h * 2 / 3;
				para.width = w; // 改变宽度
				para.height = h + 40; // 改变高度

				viewHolder.fl.setLayoutParams(para); // 把修改的设置回去
				convertView.setTag(viewHolder);
			} else {
				// viewHolder is a fragment field reassigned on each call, which relies on getView
				// running one call at a time on the main thread.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BoxBean boxBean = boxes.get(position);
			url = boxBean.boxPoster; // 位置的图片地址
			// Without a LAN IP the row is returned unchanged, so a recycled row keeps its previous
			// title and image.
			if (lanIP != null && !"".equals(lanIP)) {
				url = lanIP + "/webdav/sda1" + url;
				viewHolder.boxivIcon.setTag(url);
				if (boxBean.title != null) {
					viewHolder.boxTitle.setText(boxBean.title);
				}
				// Set after title, so the row ends up showing boxtitle.
				viewHolder.boxTitle.setText(boxBean.boxtitle);
				viewHolder.boxInduction.setText(boxBean.boxslogon);
				ImageLoadHelper.display(url, viewHolder.boxivIcon,
						R.drawable.defaultimg);
			}
			return convertView;
		}
	}

	ViewHolder viewHolder = null;

	class ViewHolder {
		public ImageView ivIcon, boxivIcon;
		public TextView boxTitle;
		public TextView boxInduction;
		public FrameLayout fl;
	}

	List<String> mList = new ArrayList<String>();
}
