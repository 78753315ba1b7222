/*
 * Drives the profile-and-device screen: it shows the user's nickname and avatar from the local
 * cache or from a broadcast, opens other screens on taps, and queries a box on the LAN through
 * Sardine WebDAV calls against Constants.host. onCreateView sets Constants.host from the LAN
 * address, then starts threads that copy response headers into map1 and map and post messages 100
 * and 11111 to mHandler, which updates views and firmware fields. onResume and pull-to-refresh
 * rerun the SSID query and cache read. The stored firmware versions decide whether a tap on the
 * box row offers a countdown-driven update.
 */
package com.velrovik.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.TimerProgressDialog;
import com.velrovik.zjg.utils.Uuid;
import com.velrovik.zjg.ui.activity.AboutsActivity;
import com.velrovik.zjg.ui.activity.HistoryActivity;
import com.velrovik.zjg.InternetSetActivity;
import com.velrovik.zjg.ui.activity.LoginActivity;
import com.velrovik.zjg.MyApplication;
import com.velrovik.zjg.ui.activity.MyCommentActivity;
import com.velrovik.zjg.MyDownloadActivity;
import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.activity.SubscribeActivity;
import com.velrovik.zjg.WifiSetActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class MeFragment extends Fragment implements View.OnClickListener {

	protected static final String TAG = "MeFragment";
	View view;
	FrameLayout fl_history;
	private FrameLayout fl_comment;
	private FrameLayout fl_collection;
	private FrameLayout fl_downloaded;
	private TextView bindedboxTv;
	private TextView internetSetTv_wifi;
	private PullToRefreshScrollView pull_refresh_scrollview;
	RelativeLayout loginRl;
	RelativeLayout wifiSetRl;
	RelativeLayout internetSetRl;
	RelativeLayout aboutRl;
	RelativeLayout fankuiRl;
	private RelativeLayout formatRl;
	private String userId;
	private ImageView loginIv;
	private TextView loginTv;
	private Sardine sardine;
	/**
	 * Header name/value pairs from the newest-firmware query; written by
	 * getNewFirWareVersionThread and read by mHandler on message 11111.
	 */
	private HashMap<String, String> map = null;
	/**
	 * Header name/value pairs from the device-info and bind queries; a header name seen again
	 * overwrites its earlier value.
	 */
	private HashMap<String, String> map1 = null;
	/**
	 * LAN address of the box; every network task does nothing when it is null or empty, so the
	 * tasks that report a result then report failure.
	 */
	private String lanIP = null;
	private Header[] headers1;
	private TextView memeorySize;
	private TimerProgressDialog timerdialog;
	private TextView messageTv;
	private CountDownTimer mDownTimer;
	/**
	 * Taken from the "MAC" header on message 100 and passed to the subscribe screen only once
	 * known.
	 */
	private String boxid;
	/**
	 * Both firmware versions stay null until message 11111 arrives, and until then a tap on the
	 * box row does nothing.
	 */
	private String CurFirmwareVer;
	private String NewFirmwareVer;
	private String ssid = null;
	private TextView ssTv;
	private String nickName;
	private String headImgurl;
	private String appS = null;
	RelativeLayout bindboxRl;
	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructs the
	 * fragment; background threads fill the maps first and then post here so that views are
	 * touched only on this thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				bindedboxTv.setText(map1.get("FirmwareVer"));
				// DiskInfo is a space-separated list of key:value entries; each entry must contain
				// a colon, and the Size and Used entries must be present and end in M.
				String diskInfo = map1.get("DiskInfo");
				boxid = map1.get("MAC");
				if (!TextUtils.isEmpty(diskInfo)) {
					Map<String, Object> diskMap = new HashMap<String, Object>();
					String[] entries = null;
					if (null != diskInfo) {
						entries = diskInfo.split(" ");
					}
					for (int i = 0; i < entries.length; i++) {
						// Only the first two colon-separated parts are kept, so "Size:20480M"
						// becomes key "Size" and value "20480M".
						String pair[] = entries[i].split(":");
						diskMap.put(pair[0], pair[1]);
					}
					// The text before the last M is megabytes, divided by 1024 for gigabytes: Size
					// "20480M" gives 20.0 and Used "1024M" gives 1.0.
					String totalStr = diskMap.get("Size").toString();
					int totalEnd = totalStr.lastIndexOf("M");
					String totalMb = totalStr.substring(0, totalEnd);
					double totalGb = Double.parseDouble(totalMb) / 1024;
					String usedStr = diskMap.get("Used").toString();
					int usedEnd = usedStr.lastIndexOf("M");
					String usedMb = usedStr.substring(0, usedEnd);
					double usedGb = Double.parseDouble(usedMb) / 1024;
					// Always two decimals, so the example above shows "(1.00G/20.00G)".
					DecimalFormat df = new DecimalFormat("######0.00");
					memeorySize.setText("(" + df.format(usedGb) + "G/"
							+ df.format(totalGb) + "G)");
				}
				break;
			case 11111:
				Log.d("map", map.toString());
				// These two values are compared in onClick for the box row; equal strings mean no
				// update is offered.
				CurFirmwareVer = map.get("CurFirmwareVer");
				NewFirmwareVer = map.get("NewFirmwareVer");

				break;

			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_me, null);
		initView(view);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.xx");
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
		// Constants.host is static and shared with the rest of the app, so every Sardine call made
		// here uses whatever was last set.
		lanIP = LanIP.getWifiWay(getActivity());
		if (!lanIP.equals("")) {
			System.out.println("--onCreateView----wifiway---1---->");
			Constants.host = lanIP + "/webdav/";
		} else {
			Constants.host = lanIP + "/webdav/";
		}
		appS = Uuid.id(getActivity());
		sardine = SardineFactory.begin();
		// The maps must exist before the threads below start, since those threads write into them.
		map = new HashMap<String, String>();
		map1 = new HashMap<String, String>();
		HeaderThread headerThread = new HeaderThread();
		headerThread.start();
		new getNewFirWareVersionThread().start();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 与onCreateView中的注册成对
		getActivity().unregisterReceiver(myBroadcastReceiver);
	}

	private void initView(View view) {
		// 初始化布局状态
		loginRl = (RelativeLayout) view.findViewById(R.id.frgment_me_loginRl);
		wifiSetRl = (RelativeLayout) view.findViewById(R.id.wifiSetRl);
		internetSetRl = (RelativeLayout) view.findViewById(R.id.internetSetRl);
		formatRl = (RelativeLayout) view.findViewById(R.id.formatRl);
		aboutRl = (RelativeLayout) view.findViewById(R.id.aboutRl);
		bindboxRl = (RelativeLayout) view.findViewById(R.id.bindboxRl);
		// 初始化下拉刷新控件
		pull_refresh_scrollview = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		pull_refresh_scrollview.getLoadingLayoutProxy()
				.setRefreshingLabel("正在加载...");
		pull_refresh_scrollview.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		pull_refresh_scrollview.getLoadingLayoutProxy().setReleaseLabel(
				"放开以刷新...");
		// Only a pull from the top triggers onRefresh.
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// GetDataTask waits two seconds and then reloads device info, SSID and
						// cached user data before ending the refresh.
						new GetDataTask().execute();
					}
				});
		// 初始化控件
		bindedboxTv = (TextView) view.findViewById(R.id.bindedboxTv);
		internetSetTv_wifi = (TextView) view.findViewById(R.id.internetSetTv_wifi);
		memeorySize = (TextView) view.findViewById(R.id.memeorySize);
		fl_history = (FrameLayout) view
				.findViewById(R.id.frgment_me_fl_history);
		fl_comment = (FrameLayout) view
				.findViewById(R.id.frgment_me_fl_comment);
		fl_downloaded = (FrameLayout) view
				.findViewById(R.id.frgment_me_fl_downloaded);
		fl_collection = (FrameLayout) view
				.findViewById(R.id.frgment_me_fl_collection);
		loginIv = (ImageView) view.findViewById(R.id.frgment_me_loginIv);
		loginTv = (TextView) view.findViewById(R.id.frgment_me_loginTv);
		ssTv = (TextView) view.findViewById(R.id.frgment_me_ssTv);

		// 设置侦听
		fl_history.setOnClickListener(this);
		fl_comment.setOnClickListener(this);
		fl_collection.setOnClickListener(this);
		fl_downloaded.setOnClickListener(this);
		bindboxRl.setOnClickListener(this);
		formatRl.setOnClickListener(this);
		loginRl.setOnClickListener(this);
		wifiSetRl.setOnClickListener(this);
		internetSetRl.setOnClickListener(this);
		aboutRl.setOnClickListener(this);
	}

	private void init() {
		// 读取本地缓存数据
		nickName = CacheUtils.getStringData(getActivity(), "nickName", null);
		userId = CacheUtils.getStringData(getActivity(), "user_id", null);
		// A missing or empty cached nickname shows ssTv and leaves loginTv unchanged.
		if (nickName == null || "".equals(nickName)) {
			ssTv.setVisibility(View.VISIBLE);
		} else {
			loginTv.setText(nickName);
			ssTv.setVisibility(View.GONE);
		}

		headImgurl = CacheUtils.getStringData(getActivity(), "headImgurl", null);
		if (headImgurl == null || "".equals(headImgurl)) {
		} else {
			// The avatar loads only when a cached URL exists and the shared image loader has been
			// set up.
			if (MyApplication.imageloaderAll != null) {
				MyApplication.imageloaderAll.displayImage(headImgurl, loginIv);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the upstream SSID shown is refreshed each time the screen
		// returns.
		new GetUplevestateAsyncTask().execute(null, null, null);
		init();
		Log.d("DD", "DDDDD");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frgment_me_loginRl:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.frgment_me_fl_history:
			Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
			startActivity(historyIntent);
			break;
		case R.id.frgment_me_fl_comment:
			Intent commentIntent = new Intent(getActivity(), MyCommentActivity.class);
			// userId comes from the cache in init and may be null if nobody has signed in.
			commentIntent.putExtra("user_id", userId);
			startActivity(commentIntent);
			break;
		case R.id.frgment_me_fl_collection:
			Intent subscribeIntent = new Intent(getActivity(),
					SubscribeActivity.class);
			if (!TextUtils.isEmpty(boxid)) {
				subscribeIntent.putExtra("boxid", boxid);
			}
			startActivity(subscribeIntent);
			break;
		case R.id.frgment_me_fl_downloaded:
			Intent downloadIntent = new Intent(getActivity(),
					MyDownloadActivity.class);
			startActivity(downloadIntent);
			break;
		case R.id.wifiSetRl:
			Intent wifiSetIntent = new Intent(getActivity(), WifiSetActivity.class);
			wifiSetIntent.putExtra("ssid", ssid);
			startActivity(wifiSetIntent);
			break;
		case R.id.internetSetRl:
			Intent internetSetIntent = new Intent(getActivity(),
					InternetSetActivity.class);
			startActivity(internetSetIntent);
			break;
		case R.id.bindboxRl:
			// If either version has not arrived yet, the tap is ignored without feedback.
			if (!TextUtils.isEmpty(CurFirmwareVer)
					&& !TextUtils.isEmpty(NewFirmwareVer)) {
				if (CurFirmwareVer.equals(NewFirmwareVer)) {
					Toast.makeText(getActivity(), "当前固件版本为最新版本",
							Toast.LENGTH_SHORT).show();
				} else {
					showDialog1();
				}
			}
			break;
		case R.id.formatRl:
			showDialog();
			break;
		case R.id.aboutRl:
			Intent aboutIntent = new Intent(getActivity(), AboutsActivity.class);
			startActivity(aboutIntent);
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setMessage("格式化后将删除盒子所有内容，是否继续？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 格式化盒子磁盘
								new Thread() {
									public void run() {
										// The disk format runs in formatAsyncTask, whose
										// onPostExecute shows a success or failure toast.
										new formatAsyncTask().execute(null,
												null, null);
									}
								}.start();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 弹出是否升级盒子固件版本提示框
	 */
	private void showDialog1() {
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("是否更新盒子固件版本？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens a countdown only when none is showing, so repeated
								// confirmations cannot start two timers.
								if (null == timerdialog
										|| (null != timerdialog && !timerdialog
												.isShowing())) {
									showTimerDialog();
								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	private void showTimerDialog() {
		new TimerProgressDialog(getActivity());
		timerdialog = TimerProgressDialog.show(getActivity(), "xxxx", false,
				null);
		final View v = LayoutInflater.from(
				getActivity()).inflate(R.layout.timer_progress_custom, null);
		messageTv = (TextView) v.findViewById(R.id.message);
		// 122000 ms with one-second ticks; the label shows the remaining seconds minus one, so the
		// first tick shows about 121s.
		mDownTimer = new CountDownTimer(122000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (messageTv != null) {
					messageTv.setText("固件升级中...，请勿关闭盒子("
							+ (millisUntilFinished / 1000 - 1) + "s)");
					// Fires when under two seconds remain (1999 / 1000 - 1 = 0), about two minutes
					// after confirmation; the update request is sent then, not when the dialog
					// opens.
					if (millisUntilFinished / 1000 - 1 < 1) {
						new Thread() {
							public void run() {
								new FirWareUpdateAsyncTask().execute(null, null,
										null);
							}
						}.start();
						// Dismissing cancels the timer through the dismiss listener below, which
						// stops further ticks from sending the update again, so onFinish normally
						// does not run.
						timerdialog.dismiss();
					}
				}
			}

			@Override
			public void onFinish() {
				if (messageTv != null) {
					messageTv.performClick();
				}
			}
		}.start();
		timerdialog.setContentView(v);
		// Also cancels the countdown when the dialog is dismissed early, so no update is sent in
		// that case.
		timerdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	if(mDownTimer!=null){
            		mDownTimer.cancel();
            		mDownTimer=null;
            	}
            }
        });
       timerdialog.show();
	}

	/**
	 * 固件升级
	 */
	class FirWareUpdateAsyncTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Starts as failure; each task instance is executed once, so the value never carries over
		 * between runs.
		 */
		private String flag = "1";

		// 请求数据之前进行的操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 处理耗时操作，不能进行UI操作
		@Override
		protected Object doInBackground(Object... params) {
			Header[] header = null;
			if ((!(lanIP == null || "".equals(lanIP)))) {
				try {
					header = sardine.firwareUpdate(Constants.host);
					if (header != null) {
						for (int i = 0; i < header.length; i++) {
							String name = header[i].getName();
							String value = header[i].getValue();
							// Success only when a header named Status has the value Success; a
							// null header array, no such header or an IOException leaves "1".
							if ("Status".equals(name) && "Success".equals(value)) {
								flag = "0";
								break;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}

		// 请求结束后的操作
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// 用户可能已离开页面
			if (getActivity() == null) {
				return;
			}
			if ("0".equals(result)) {
				Toast.makeText(getActivity(), "固件升级成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "固件升级失败", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * 绑定盒子
	 */
	class queryBoxThread extends Thread {
		@Override
		public void run() {
			// Skipped entirely when the LAN address is null or empty, so nothing is posted.
			if ((!(lanIP == null || "".equals(lanIP)))) {
				try {
					headers1 = sardine.querybindBox(Constants.host);
					if (headers1 != null) {
						for (int i = 0; i < headers1.length; i++) {
							map1.put(headers1[i].getName(),
									headers1[i].getValue());
						}
						// Posted only when the box returned headers; map1 is filled before the
						// message is sent.
						mHandler.sendEmptyMessage(10086);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class HeaderThread extends Thread {
		@Override
		public void run() {
			if ((!(lanIP == null || "".equals(lanIP)))) {
				try {
					// The local array shadows the headers1 field, which this thread leaves
					// untouched.
					Header[] headers1 = sardine.getDevinformation(Constants.host);
					if (headers1 != null) {
						for (int i = 0; i < headers1.length; i++) {
							map1.put(headers1[i].getName(),
									headers1[i].getValue());
						}
						// Message 100 makes mHandler show the firmware version, disk usage and MAC
						// from map1.
						mHandler.sendEmptyMessage(100);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取最新固件版本线程
	 */
	class getNewFirWareVersionThread extends Thread {
		@Override
		public void run() {
			if ((!(lanIP == null || "".equals(lanIP)))) {
				try {
					// Results go into map, not map1, and message 11111 copies the two version
					// headers into the fields.
					Header[] headers1 = sardine.getNewFirwareVersion(Constants.host);
					if (headers1 != null) {
						for (int i = 0; i < headers1.length; i++) {
							map.put(headers1[i].getName(), headers1[i].getValue());
						}
						mHandler.sendEmptyMessage(11111);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The fixed two-second pause keeps the pull indicator visible before the reload
				// starts.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e("msg", "GetDataTask:" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The HeaderThread result arrives later through message 100, while the SSID task
			// reports through its own onPostExecute.
			new HeaderThread().start();
			new GetUplevestateAsyncTask().execute(null, null, null);
			init();
			// Must be called on every refresh or the pull indicator stays in its refreshing state.
			pull_refresh_scrollview.onRefreshComplete();
		}
	}

	class formatAsyncTask extends AsyncTask<Object, Object, Object> {
		private String flag = "1";

		// 请求数据之前进行的操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 处理耗时操作，不能进行UI操作
		@Override
		protected Object doInBackground(Object... params) {
			Header[] header = null;
			// Same pattern as the firmware task: any failure, or no LAN address, yields "1" and
			// the failure toast.
			if ((!(lanIP == null || "".equals(lanIP)))) {
				try {
					header = sardine.formatDisk(Constants.host);
					if (header != null) {
						for (int i = 0; i < header.length; i++) {
							String name = header[i].getName();
							String value = header[i].getValue();
							if ("Status".equals(name) && "Success".equals(value)) {
								flag = "0";
								break;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}

		// 请求结束后的操作
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// 用户可能已离开页面
			if (getActivity() == null) {
				return;
			}
			if ("0".equals(result)) {
				Toast.makeText(getActivity(), "磁盘格式化成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "磁盘格式化失败", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * 获取盒子wifi连接状态
	 */
	class GetUplevestateAsyncTask extends AsyncTask<Object, Object, Object> {
		/**
		 * "0" means an UP_SSID header was found; anything else shows "N/A".
		 */
		private String flag = "1";

		// 处理耗时操作，不能进行UI操作
		@Override
		protected Object doInBackground(Object... params) {
			Header[] headers = null;
			if ((!(lanIP == null || "".equals(lanIP)))) {
				try {
					headers = sardine.getUplevestate(Constants.host);
					if (headers != null) {
						for (int i = 0; i < headers.length; i++) {
							String name = headers[i].getName();
							String value = headers[i].getValue();
							// Only the first UP_SSID header counts; its value is stored in the
							// static Constants.SSIDConn so other code can read it.
							if ("UP_SSID".equals(name)) {
								// Prints the value held before the assignment below.
								System.out.println("---------ConstantUtils.SSIDConn---------->"+ Constants.SSIDConn);
								Constants.SSIDConn = value;
								flag = "0";
								break;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}

		// 请求结束后的操作
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			System.out.println("---------.result---------->"+ "0".equals(result));
			if ("0".equals(result)) {
				// Reads the value just stored in Constants.SSIDConn by doInBackground.
				internetSetTv_wifi.setText(Constants.SSIDConn);
			} else {
				internetSetTv_wifi.setText("N/A");
			}

		}
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only for "action.xx", so both fields are replaced on
			// every broadcast, and a missing extra sets that field to null.
			if (intent.getAction().equals("action.xx")) {
				headImgurl = intent.getStringExtra("headImgurl");
				nickName = intent.getStringExtra("nickName");
			}
			// Same visibility rule as init: no nickname shows ssTv and keeps the old loginTv text.
			if (nickName == null || "".equals(nickName)) {
				ssTv.setVisibility(View.VISIBLE);
			} else {
				loginTv.setText(nickName);
				ssTv.setVisibility(View.GONE);
			}
			// Unlike init, this check is one condition, so an empty URL or a missing image loader
			// leaves the current avatar in place.
			if (headImgurl != null && !"".equals(headImgurl)
					&& MyApplication.imageloaderAll != null) {
				MyApplication.imageloaderAll.displayImage(headImgurl,
						loginIv);
			}
		}
	};

}
