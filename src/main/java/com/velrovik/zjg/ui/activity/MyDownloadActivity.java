/*
 * Shows the download tasks of a box on the local network, polls it every three seconds and sends
 * stop, continue and delete requests for single rows. Each poll runs DownLoadThread, which copies
 * the response headers into the shared map and posts 110. The handler then rebuilds mList from the
 * JSON stored under "downloadresult", adds locally recorded tasks from Constants.mapTask that the
 * box has not reported yet, and rebinds a new adapter. Row buttons cancel the timer and start a
 * worker thread. Each worker writes its headers into map and posts a code; the handler checks it
 * and restarts the timer with timeStart(). Pending tasks are saved in onDestroy as Map.toString
 * text and parsed back in onCreate.
 */
package com.velrovik.zjg.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.view.ListViewCompat;
import com.velrovik.view.LoadingDialog;
import com.velrovik.view.SlideView;
import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.DownLoadBean;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and as the swipe listener for every row, so both
 * reach the activity's timer and list state directly.
 */
public class MyDownloadActivity extends Activity implements View.OnClickListener, SlideView.OnSlideListener,
		AdapterView.OnItemClickListener {

	private ListViewCompat mListView;
	private LoadingDialog dialog;
	private SlideView mLastSlideViewWithStatusOn;
	private List<DownLoadBean> mList;
	ImageView back;
	DownloadAdapter mAdapter;
	private Sardine sardine;
	private String lanIP;
	/**
	 * Set by a row's delete button and cleared by its start/pause button; case 111 reads it to
	 * decide whether a successful stop is followed by a delete or only by restarting the refresh.
	 */
	private boolean isDelete = false;
	/**
	 * Runs on the main thread, so the workers hand their results over as message codes and the
	 * list is rebuilt and the adapter replaced only here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Timer tick: saves the first visible row under last_pos_id so that the rebuilt list
			// can return to it, then polls again.
			case 1:
				CacheUtils.cacheIntData(MyDownloadActivity.this, "last_pos_id", getLoc());
				new DownLoadThread().start();
				break;
			case 2: // 取消定时器

				mTimer.cancel();
			case 110: // 下载页面
				String downloadresult = CacheUtils.getStringData(MyDownloadActivity.this, "downloadresult", null);
				try {
					// A new list is built on each poll, and a new adapter is made below because
					// the old adapter still holds the previous list.
					mList = new ArrayList<DownLoadBean>();
					JSONObject object = new JSONObject(downloadresult);
					JSONArray array = object.getJSONArray("videos");
					// The list is built when the box reports any video or when local pending tasks
					// exist; only when both are empty does it show the toast and stop the timer.
					if (!array.toString().equals("[]") || Constants.mapTask.size() != 0) {
						count = true;
						// 列表中最后一项的下标
						int j = -1;
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							DownLoadBean downloadbean = new DownLoadBean();
							Map<String, Object> dMap = new HashMap<String, Object>();
							downloadbean.Code = obj.optString("Code");
							downloadbean.videotitle = obj.optString("Name");
							downloadbean.Episode = obj.optString("Episode");
							downloadbean.Status = obj.optString("Status");
							downloadbean.CmplPercn = obj.optString("CmplPercn");
							// A task the box now reports leaves the local pending map, so the
							// second loop does not list it again.
							Constants.mapTask.remove(downloadbean.getVideotitle() + "-" + downloadbean.getEpisode());
							mList.add(downloadbean);
							// pauseMap is keyed by row position; every row starts unpaused, and
							// getView then marks rows whose Status is 0 as paused.
							pauseMap.put(i, false);
							j = i;
						}

						// 本地缓存的任务在10分钟内仍显示,超时则删除
						String expiredKey = null;
						for (Map.Entry<String, Long> entry : Constants.mapTask.entrySet()) {
							DownLoadBean downloadbean = new DownLoadBean();
							// Keys are "title-episode" and the episode has no "-", so the key is split
							// at its last "-": a title may hold "-" itself.
							String[] vodName = entry.getKey().split("-(?=[^-]*$)");
							// A pending task younger than 600000 ms (ten minutes) is shown with
							// Status 1, 0% and an empty Code; for example, a task recorded 4
							// minutes ago is listed and one recorded 11 minutes ago is not.
							if ((System.currentTimeMillis() - Long.valueOf(entry.getValue())) <= 600000L) {
								downloadbean.Code = "";
								downloadbean.videotitle = vodName[0];
								downloadbean.Episode = vodName[1];
								downloadbean.Status = "1";
								downloadbean.CmplPercn = "0";
								mList.add(downloadbean);
								// j continues after the last box row, so local rows take the next
								// positions in pauseMap; three box rows leave j at 2, and the
								// first local row gets position 3.
								pauseMap.put(++j, false);
							} else {
								expiredKey = entry.getKey();
							}
						}
						// The expired key is removed only after the loop, because changing the map
						// while iterating over its entries would throw.
						if (expiredKey != null) {
							Constants.mapTask.remove(expiredKey);
						}
						mAdapter = new DownloadAdapter(mList, MyDownloadActivity.this);
						mListView.setAdapter(mAdapter);
						// The position that case 1 saved is applied after the new adapter is set,
						// so a poll does not move the view back to the top.
						int lastPosition = CacheUtils.getIntData(MyDownloadActivity.this, "last_pos_id", 0);
						setData();
						mListView.setSelection(lastPosition);
						my_probar.setVisibility(View.INVISIBLE);
					} else {
						Toast.makeText(MyDownloadActivity.this, "没有下载", Toast.LENGTH_SHORT).show();
						mAdapter = new DownloadAdapter(mList, MyDownloadActivity.this);
						mListView.setAdapter(mAdapter);
						my_probar.setVisibility(View.INVISIBLE);
						mTimer.cancel();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 111: // 停止下载
				// arg1 is the row position and arg2 the episode number posted by
				// DownLoaddStopThread; episode 0 takes the movie delete, and any other value takes
				// the episode delete.
				int pos = msg.arg1;
				int episodeNum = msg.arg2;
				// map holds the headers of the most recent response from any worker thread. Only a
				// "Status" of "Success" continues the flow; any other goes to 115 as a failure.
				if (map.get("Status").toString().equals("Success")) {
					if (!isDelete) {
						timeStart();
					} else {
						if (episodeNum == 0) {
							DownLoadDeleteMovieThread downLoadDeleteMovieThread = new DownLoadDeleteMovieThread();
							downLoadDeleteMovieThread.setPos(pos);
							downLoadDeleteMovieThread.start();
						} else {
							DownLoadDeleteTvThread downLoadDeleteTvThread = new DownLoadDeleteTvThread();
							downLoadDeleteTvThread.setPos(pos);
							downLoadDeleteTvThread.start();
						}
					}
				} else {
					mhandler.sendEmptyMessage(115);
				}
				break;
			case 112: // 继续下载
				if (map.get("Status").toString().equals("Success")) {
					timeStart();
				} else {
					mhandler.sendEmptyMessage(115);
				}
				break;
			case 113: // 删除剧集
				// The worker posts the row's position in arg1; the row leaves mList here, on the
				// main thread, together with the redraw.
				if (map.get("Status").toString().equals("Success")) {
					mList.remove(msg.arg1);
					mAdapter.notifyDataSetChanged();
					dialog.dismiss();
					Toast.makeText(MyDownloadActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					timeStart();
				} else {
					mhandler.sendEmptyMessage(115);
				}
				break;
			case 114: // 删除影片
				if (map.get("Status").toString().equals("Success")) {
					mList.remove(msg.arg1);
					mAdapter.notifyDataSetChanged();
					dialog.dismiss();
					Toast.makeText(MyDownloadActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					timeStart();
				} else {
					mhandler.sendEmptyMessage(115);
				}
				break;
			// Every failure path ends here, so the loading dialog is closed and polling resumes
			// even when the failed request was a pause.
			case 115: // 请求失败: 关闭对话框, 恢复刷新
				dialog.dismiss();
				timeStart();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Header name to value; each worker writes into it, and a later reply overwrites the keys of
	 * an earlier one.
	 */
	private HashMap<String, String> map;
	private Map<Integer, Boolean> pauseMap; // 保存暂停的键值对
	private ProgressBar my_probar = null;
	private Header[] headers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_download);
		lanIP = LanIP.getWifiWay(this);
		sardine = SardineFactory.begin();
		// Both maps must exist before the first poll starts, since the worker and the handler
		// write into them without null checks.
		map = new HashMap<String, String>();
		pauseMap = new HashMap<Integer, Boolean>();
		initView();
		// A new screen starts at the top of the list.
		CacheUtils.cacheIntData(MyDownloadActivity.this, "last_pos_id", 0);
		// 恢复缓存的下载任务
		String data = CacheUtils.getStringData(MyDownloadActivity.this, "down_cache", "{}");
		// The cache holds Map.toString text such as {Title-3=12345}: the braces are cut off, the
		// text is split into pairs at ',' and each pair at '='. The key is trimmed to drop the
		// space that toString puts after each comma.
		if (!"{}".equals(data)) {
			String[] pairs = data.substring(1, data.length() - 1).split(",");
			for (String p : pairs) {
				String[] pp = p.split("=");
				Constants.mapTask.put(pp[0].trim(), Long.valueOf(pp[1]));
			}
		}
		// Closes, before any polling is scheduled, when there is no LAN address or no client.
		if (lanIP == null || "".equals(lanIP) || sardine == null) {
			Toast.makeText(MyDownloadActivity.this, "请连上盒子", Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			// The first load starts at once; timerTask only fires after its 3000 ms delay.
			new DownLoadThread().start();
		}
		timerTask();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back11);
		dialog = new LoadingDialog(MyDownloadActivity.this);
		// The views are looked up only when the fields are still null.
		if (mListView == null) {
			mListView = (ListViewCompat) findViewById(R.id.doloadlist);
		}

		if (my_probar == null) {
			my_probar = (ProgressBar) findViewById(R.id.my_download_progressbar);
		}
		back.setOnClickListener(this);
	}

	/**
	 * Whenever the list scrolls with at least one row on screen, loc takes the first visible
	 * position; case 1 stores loc before each poll.
	 */
	private void setData() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (visibleItemCount != 0) {
					setLoc(firstVisibleItem);
				}
			}

		});
	}

	protected void setLoc(int firstVisibleItem) {
		loc = firstVisibleItem;
	}

	protected int getLoc() {
		return loc;
	}

	private int loc;

	/**
	 * Binds DownLoadBean rows to swipeable SlideView items; each item wraps the inflated row
	 * layout and carries a DownLoadViewHolder as its tag.
	 */
	class DownloadAdapter extends BaseAdapter {
		List<DownLoadBean> downloadlist;
		LayoutInflater mInflater;
		Context context;
		protected DownLoadBean bean;
		private String title;
		private DownLoadBean loadBean;
		private int pos;

		public DownloadAdapter(List<DownLoadBean> list, Context context) {
			this.context = context;
			this.downloadlist = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return downloadlist.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SlideView slideView;
			final DownLoadViewHolder holder;

			// Every view this adapter returns is a SlideView that it made itself, so the cast
			// holds for recycled views and their holder comes back from the tag.
			slideView = (SlideView) convertView;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.item_my_download, null);
				slideView = new SlideView(context);
				slideView.setContentView(itemView);
				holder = new DownLoadViewHolder(slideView);
				slideView.setOnSlideListener(MyDownloadActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (DownLoadViewHolder) slideView.getTag();
			}
			loadBean = downloadlist.get(position);
			loadBean.slideView = slideView;
			// Each bind collapses the row, so a rebuilt or recycled row never shows up swiped
			// open.
			loadBean.slideView.shrink();

			// Episode is parsed as an integer: 0 shows the bare title, and 3 appends 第3集 to the
			// title.
			int ep = Integer.valueOf(loadBean.Episode);
			if (ep == 0) {
				title = loadBean.videotitle;
			} else {
				title = loadBean.videotitle + "第" + ep + "集";
			}

			String cmplpercn = loadBean.getCmplPercn();
			int cmpl = Integer.valueOf(cmplpercn);
			// A positive percentage sets both the bar and the label; zero or a negative value
			// shows 0%.
			if (cmpl > 0) {
				holder.progressBar.setProgress(cmpl);
				holder.numSize.setText(cmpl + "%");
			} else {
				holder.progressBar.setProgress(0);
				holder.numSize.setText("0%");
			}

			holder.download_label.setText(title);
			// 根据下载状态设置图标

			int intstatus = Integer.valueOf(loadBean.getStatus());
			// Status 0 shows the stop icon and marks the row paused, so the next tap sends
			// continue; 1 and 3 show the start icon; 2 clears the icon.
			if (intstatus == 0) {
				holder.download_status.setImageResource(R.drawable.my_download_stop);
				pauseMap.put(position, true);
			} else if (intstatus == 1 || intstatus == 3) {
				holder.download_status.setImageResource(R.drawable.my_download_start);
			} else if (intstatus == 2) {
				holder.download_status.setImageResource(0);
			}

			// 设置开始/暂停的点击切换
			holder.refresh(position, cmpl);

			// A delete first stops the download. It records isDelete and the row and shows the
			// dialog, and case 111 issues the movie or episode delete only after the stop
			// succeeds.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stops periodic refresh so mList is not rebuilt while the stop and delete are
					// in flight. timeStart() in 113/114, or in 115 on a failure, resumes it.
					timeCancel();
					isDelete = true;
					setPos(position);
					bean = downloadlist.get(position);
					dialog.show();
					DownLoaddStopThread downLoaddStopThread = new DownLoaddStopThread();
					downLoaddStopThread.setPos(position);
					downLoaddStopThread.start();
				}
			});
			return slideView;
		}

		public void setPos(int position) {
			pos = position;
		}

		public int getPos() {
			return pos;
		}

		/**
		 * Holds the row's views so that recycled rows skip the findViewById lookups.
		 */
		class DownLoadViewHolder {
			public TextView download_label;
			public ProgressBar progressBar;
			public ImageView download_status;
			public TextView numSize;
			public TextView down_staus;
			DownLoadBean mBean;
			public SlideView slideView;
			public ViewGroup deleteHolder;
			private boolean isPause = false;

			DownLoadViewHolder(View v) {
				download_label = (TextView) v.findViewById(R.id.item_my_down_title);
				progressBar = (ProgressBar) v.findViewById(R.id.item_progressBar);
				download_status = (ImageView) v.findViewById(R.id.item_progress_status);
				numSize = (TextView) v.findViewById(R.id.item_my_down_numSize);
				deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
			}

			// 开始和暂停状态的切换
			public void refresh(final int position, final int cmpl) {
				// The click is bound again on every getView, so the listener always uses the row's
				// current position.
				download_status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Refresh is paused during the request and restarted by timeStart() when
						// the response arrives. A stop from here is a pause, not a delete.
						timeCancel();
						isDelete = false;
						isPause = pauseMap.get(position);
						// An unpaused row shows the stop icon at once and sends stop; a paused row
						// shows the start icon and sends continue.
						if (!isPause) {
							download_status.setImageResource(R.drawable.my_download_stop);
							DownLoaddStopThread downLoaddStopThread = new DownLoaddStopThread();
							downLoaddStopThread.setPos(position);
							downLoaddStopThread.start();

							isPause = true;

						} else {
							download_status.setImageResource(R.drawable.my_download_start);
							DownLoadContinueThread downContinue = new DownLoadContinueThread();
							downContinue.setPos(position);
							downContinue.start();
							isPause = false;
						}
						// The new state is stored when the tap happens, not when the reply
						// arrives; the next rebuild sets it again from Status.
						pauseMap.put(position, isPause);
					}
				});
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back11:
			// The timer is cancelled before finishing, so no tick posts to the handler of the
			// closing screen.
			mTimer.cancel();
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(MyDownloadActivity.this, "onItemClick position=" + position, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Keeps at most one row swiped open by collapsing the previously opened one. Cancelling and
	 * restarting the timer gives a fresh 3000 ms delay, so no poll rebuilds the list right after a
	 * swipe.
	 */
	@Override
	public void onSlide(View view, int status) {
		timeCancel();
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: 滑出状态
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}

		timeStart();
	}

	/**
	 * Fetches the download list. A non-null reply is copied into map and followed by 110; a null
	 * reply or an IOException posts nothing, and the list stays as it was until the next tick.
	 */
	class DownLoadThread extends Thread {

		@Override
		public void run() {

			if (lanIP == null || "".equals(lanIP)) {
				return;
			}

			try {
				// 向盒子请求获取下载列表
				headers = sardine.downLoadReq(lanIP + "/webdav/");
				if (headers != null) {
					for (int i = 0; i < headers.length; i++) {
						map.put(headers[i].getName(), headers[i].getValue());
					}
					mhandler.obtainMessage();
					mhandler.sendEmptyMessage(110);
				} else {
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the episode delete for the row at pos, with ';' appended to the episode, and posts 113
	 * with the position in arg1 so that the handler removes that row.
	 */
	class DownLoadDeleteTvThread extends Thread {
		private int pos;

		@Override
		public void run() {

			if (lanIP == null || "".equals(lanIP)) {
				return;
			}

			try {
				// 按影片的code和剧集请求删除
				String code = mList.get(pos).Code;
				String episode = mList.get(pos).Episode + ";";
				headers = sardine.downLoadDeleteTvReq(lanIP + "/webdav/", code, episode);
				if (headers != null) {
					for (int i = 0; i < headers.length; i++) {
						map.put(headers[i].getName(), headers[i].getValue());
					}
					// 通知UI线程,该剧集删除的结果
					mhandler.obtainMessage(113, pos, 0).sendToTarget();
				} else {
					return;
				}
			} catch (IOException e) {
				// 出现异常时,按请求失败处理
				mhandler.sendEmptyMessage(115);
				e.printStackTrace();
			}
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

	}

	/**
	 * Sends continue for the row at pos and posts 112 without a position, since the handler only
	 * checks Status and restarts the timer.
	 */
	class DownLoadContinueThread extends Thread {
		private int pos;

		@Override
		public void run() {

			if (lanIP == null || "".equals(lanIP)) {
				return;
			}

			try {
				// 按影片的code和剧集请求继续下载
				String code = mList.get(pos).Code;
				String episode = mList.get(pos).Episode;
				headers = sardine.downLoadContinueReq(lanIP + "/webdav/", code, episode);
				if (headers != null) {
					for (int i = 0; i < headers.length; i++) {
						map.put(headers[i].getName(), headers[i].getValue());
					}
					// 通知UI线程,继续下载的请求已返回
					mhandler.sendEmptyMessage(112);
				} else {
					return;
				}
			} catch (IOException e) {
				mhandler.sendEmptyMessage(115);
				e.printStackTrace();
			}
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

	}

	/**
	 * Sends the movie delete with ';' appended to the row's Code and posts 114 with the position
	 * in arg1.
	 */
	class DownLoadDeleteMovieThread extends Thread {
		private int pos;

		@Override
		public void run() {

			if (lanIP == null || "".equals(lanIP)) {
				return;
			}

			try {
				// 按影片的code请求删除
				String code = mList.get(pos).Code + ';';
				headers = sardine.deleteVodeoBox(lanIP + "/webdav/", code);
				if (headers != null) {
					for (int i = 0; i < headers.length; i++) {
						map.put(headers[i].getName(), headers[i].getValue());
					}
					// 通知UI线程,该影片删除的结果
					mhandler.obtainMessage(114, pos, 0).sendToTarget();
				} else {
					return;
				}
			} catch (IOException e) {
				mhandler.sendEmptyMessage(115);
				e.printStackTrace();
			}
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

	}

	/**
	 * Parses the episode here so that case 111 can choose the delete type from arg2 without
	 * reading mList again.
	 */
	class DownLoaddStopThread extends Thread {

		private int pos;

		@Override
		public void run() {

			if (lanIP == null || "".equals(lanIP)) {
				return;
			}

			try {
				// 按影片的code和剧集请求停止下载
				String code = mList.get(pos).Code;
				String episode = mList.get(pos).Episode;
				int episodeNum = Integer.valueOf(episode);

				headers = sardine.downLoadStopReq(lanIP + "/webdav/", code, episode);
				if (headers != null) {
					for (int i = 0; i < headers.length; i++) {
						map.put(headers[i].getName(), headers[i].getValue());
					}
					// 通知UI线程,停止下载的请求已返回

					Message msg = new Message();
					msg.what = 111;
					msg.arg1 = pos;
					msg.arg2 = episodeNum;

					mhandler.sendMessage(msg);
				} else {
					return;
				}
			} catch (IOException e) {
				mhandler.sendEmptyMessage(115);
				e.printStackTrace();
			}
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

	}

	/**
	 * Replaced by timeStart() after every cancel, because a cancelled Timer refuses new tasks.
	 */
	public Timer mTimer = new Timer();

	/**
	 * Schedules a tick every 3000 ms after a first delay of 3000 ms; the tick only posts 1 or 2,
	 * depending on count, so all list work runs on the handler.
	 */
	public void timerTask() {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (count) {
					mhandler.sendEmptyMessage(1);
				} else {
					mhandler.sendEmptyMessage(2);
				}
			}
		}, 3000L, 3000L);
	}

	@Override
	protected void onStop() {
		// Refresh stops while the screen is away; onRestart() starts it again.
		isStop = true;
		mTimer.cancel();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isStop = false;
		timeStart();
	}

	/**
	 * Only cancels; mTimer keeps the cancelled instance until timeStart() replaces it.
	 */
	public void timeCancel() {
		mTimer.cancel();
	}

	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so a new one is created each time.
	 * A reply that comes while the screen is stopped starts nothing.
	 */
	public void timeStart() {
		if (isStop) {
			return;
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		timerTask();
	}

	/**
	 * count chooses which message a tick posts; isStop blocks timeStart() between onStop and
	 * onRestart.
	 */
	private boolean count = true;
	private boolean isStop = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the pending tasks in the Map.toString format that onCreate parses back from
		// down_cache.
		CacheUtils.cacheStringData(MyDownloadActivity.this, "down_cache", Constants.mapTask.toString());
	}
}
