/*
 * Shows the user's profile header and the state of a box reached over the local Wi-Fi network, and
 * routes taps to the history, comment, subscription, download, Wi-Fi, internet and about screens.
 * When the view is created, the fragment builds the box's WebDAV host from the LAN address.
 * Background threads then query the box through a Sardine client, fill two shared header maps and
 * post message codes to mHandler, which updates the firmware and disk labels on the main thread.
 * onResume and pull-to-refresh re-read the cached login data and the upstream SSID, and a
 * broadcast updates the nickname and avatar. Formatting the disk and updating the firmware go
 * through confirmation dialogs and AsyncTasks that report the box's Status header in a toast.
 */
package com.velrovik.zjg.ui.fragment;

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

import com.velrovik.zjg.MyApplication;
import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.activity.AboutsActivity;
import com.velrovik.zjg.ui.activity.HistoryActivity;
import com.velrovik.zjg.ui.activity.InternetSetActivity;
import com.velrovik.zjg.ui.activity.LoginActivity;
import com.velrovik.zjg.ui.activity.MyCommentActivity;
import com.velrovik.zjg.ui.activity.MyDownloadActivity;
import com.velrovik.zjg.ui.activity.SubscribeActivity;
import com.velrovik.zjg.ui.activity.WifiSetActivity;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.TimerProgressDialog;
import com.velrovik.zjg.utils.Uuid;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("HandlerLeak")
public class MainMeFragment extends Fragment implements View.OnClickListener {
	protected static final String TAG = "MeFragment";
	private PullToRefreshScrollView pull_refresh_scrollview;
	View view;
	RelativeLayout loginRl, wifiSetRl, internetSetRl, aboutRl,
			bindboxRl, fankuiRl;
	private RelativeLayout formatRl;
	private FrameLayout fl_history, fl_comment, fl_downloaded, fl_collection;
	private ImageView loginIv;
	private TextView loginTv;
	private TextView ssTv;
	private TextView memeorySize;
	private TextView bindedboxTv, internetSetTv_wifi;
	/**
	 * Set in onCreateView from LanIP.getWifiWay; every box request in this class is skipped while
	 * it is null or empty.
	 */
	private String lanIP = null;
	private String appS = null;
	private String ssid = null;

	private Header[] headers1;
	private Sardine sardine;
	/**
	 * Header name/value pairs from getNewFirwareVersion, written on a worker thread and read by
	 * mHandler's 11111 case to fill CurFirmwareVer and NewFirmwareVer.
	 */
	private HashMap<String, String> map = null;
	/**
	 * Header pairs from getDevinformation and querybindBox; the 100 case of mHandler reads
	 * FirmwareVer, DiskInfo and MAC from it.
	 */
	private HashMap<String, String> map1 = null;
	private String userId;
	private String headImgurl;
	private String nickName;
	private String CurFirmwareVer;
	private String NewFirmwareVer;
	/**
	 * The box's MAC from the device information reply; formatting is refused while it is empty,
	 * and it is passed to SubscribeActivity when known.
	 */
	private String boxid;
	private TimerProgressDialog timerdialog;
	private TextView messageTv;
	/**
	 * Drives the firmware countdown; the timer dialog's dismiss listener cancels it and sets it
	 * back to null.
	 */
	private CountDownTimer mDownTimer;
	/**
	 * Created with the looper of the thread that constructs the fragment, so the worker threads
	 * hand results over by message code and all view updates happen here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only records the two versions; the bindboxRl tap compares them later.
			case 11111:
				Log.d("map", map.toString());
				CurFirmwareVer = map.get("CurFirmwareVer");
				NewFirmwareVer = map.get("NewFirmwareVer");

				break;
			// Shows the firmware version, keeps the MAC as boxid and, when DiskInfo is present,
			// renders the used and total disk size.
			case 100:
				bindedboxTv.setText(map1.get("FirmwareVer"));
				String DiskInfo = map1.get("DiskInfo");
				boxid = map1.get("MAC");
				if (!TextUtils.isEmpty(DiskInfo)) {
					// DiskInfo holds space separated "key:value" pairs, sizes in MB
					Map<String, Object> diskInfo = new HashMap<String, Object>();
					String[] Disks = null;
					if (DiskInfo != null) {
						Disks = DiskInfo.split(" ");
					}
					String[] subdisk = null;
					for (int i = 0; i < Disks.length; i++) {
						// Each pair is split on ':' and the part after the first colon is used as
						// the value, e.g. "Size:30720M" stores key "Size" with value "30720M".
						subdisk = Disks[i].split(":");
						diskInfo.put(subdisk[0], subdisk[1]);
					}

					String Size = diskInfo.get("Size").toString();
					// The text is cut at the last 'M' and the number is divided by 1024 to get
					// gigabytes, e.g. "30720M" gives 30.0 and a Used value of "1536M" gives 1.5.
					int si = Size.lastIndexOf("M");
					Size = Size.substring(0, si);
					double dSize = Double.parseDouble(Size) / 1024;

					String Used = diskInfo.get("Used").toString();
					int iUsed = Used.lastIndexOf("M");
					Used = Used.substring(0, iUsed);
					double dUsed = Double.parseDouble(Used) / 1024;

					// The pattern always prints two decimals and at least one integer digit, so
					// the example above shows "(1.50G/30.00G)".
					DecimalFormat df = new DecimalFormat("######0.00");
					memeorySize.setText("(" + df.format(dUsed) + "G/"
							+ df.format(dSize) + "G)");
				}

				break;

			default:
				break;
			}
		}
	};
	/**
	 * The filter registered in onCreateView admits only "action.xx", whose extras carry the new
	 * headImgurl and nickName; the checks below then refresh the header the same way init does.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.xx")) {
				headImgurl = intent.getStringExtra("headImgurl");
				nickName = intent.getStringExtra("nickName");
			}
			// An empty nickname leaves loginTv's text as it is and shows ssTv instead.
			if (nickName != null && !"".equals(nickName)) {
				loginTv.setText(nickName);
				ssTv.setVisibility(View.GONE);
			} else {
				ssTv.setVisibility(View.VISIBLE);
			}
			if (headImgurl != null && !"".equals(headImgurl)) {
				// When the shared image loader is null, the avatar is left unchanged.
				if (MyApplication.imageloaderAll != null) {
					MyApplication.imageloaderAll.displayImage(headImgurl,
							loginIv);
				}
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
		// Registered on the activity, and onDestroy unregisters it from the same activity, so the
		// two calls must stay paired.
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
		// Constants.host is a shared static read by every Sardine call in this class; a LAN
		// address "x" gives "x/webdav/".
		lanIP = LanIP.getWifiWay(getActivity());
		if (!lanIP.equals("")) {
			Constants.host = lanIP + "/webdav/";
		} else {
			Constants.host = lanIP + "/webdav/";
		}

		appS = Uuid.id(getActivity());

		// The client and both maps must exist before the two threads below start, because those
		// threads use them at once.
		sardine = SardineFactory.begin();
		map = new HashMap<String, String>();
		map1 = new HashMap<String, String>();

		// Both requests run at the same time; each thread fills its own map and posts its own
		// message code.
		new HeaderThread().start();
		new getNewFirWareVersionThread().start();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * Binds the views and makes this fragment the click listener for all ten tappable rows;
	 * onClick dispatches on the view id.
	 */
	private void initView(View view) {
		loginRl = (RelativeLayout) view.findViewById(R.id.frgment_me_loginRl);
		wifiSetRl = (RelativeLayout) view.findViewById(R.id.wifiSetRl);
		internetSetRl = (RelativeLayout) view.findViewById(R.id.internetSetRl);
		formatRl = (RelativeLayout) view.findViewById(R.id.formatRl);
		aboutRl = (RelativeLayout) view.findViewById(R.id.aboutRl);
		bindboxRl = (RelativeLayout) view.findViewById(R.id.bindboxRl);
		pull_refresh_scrollview = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		pull_refresh_scrollview.getLoadingLayoutProxy().setRefreshingLabel(
				"正在加载...");
		pull_refresh_scrollview.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		pull_refresh_scrollview.getLoadingLayoutProxy()
				.setReleaseLabel("放开以刷新...");
		// Only a pull from the top is allowed; it starts GetDataTask, which reloads the box data
		// after a two-second pause.
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask().execute();
					}
				});
		bindedboxTv = (TextView) view.findViewById(R.id.bindedboxTv);
		internetSetTv_wifi = (TextView) view
				.findViewById(R.id.internetSetTv_wifi);
		memeorySize = (TextView) view.findViewById(R.id.memeorySize);
		fl_history = (FrameLayout) view.findViewById(R.id.frgment_me_fl_history);
		fl_comment = (FrameLayout) view.findViewById(R.id.frgment_me_fl_comment);
		fl_downloaded = (FrameLayout) view
				.findViewById(R.id.frgment_me_fl_downloaded);
		fl_collection = (FrameLayout) view
				.findViewById(R.id.frgment_me_fl_collection);
		loginIv = (ImageView) view.findViewById(R.id.frgment_me_loginIv);
		loginTv = (TextView) view.findViewById(R.id.frgment_me_loginTv);
		ssTv = (TextView) view.findViewById(R.id.frgment_me_ssTv);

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

	/**
	 * Reads the login state from CacheUtils each time it is called; when the user is not logged
	 * in, userId is null and is passed as such to MyCommentActivity.
	 */
	private void init() {
		nickName = CacheUtils.getStringData(getActivity(), "nickName", null);
		userId = CacheUtils.getStringData(getActivity(), "user_id", null);
		if (nickName != null && !"".equals(nickName)) {
			loginTv.setText(nickName);
			ssTv.setVisibility(View.GONE);
		} else {
			ssTv.setVisibility(View.VISIBLE);
		}
		headImgurl = CacheUtils.getStringData(getActivity(), "headImgurl", null);
		if (headImgurl != null && !"".equals(headImgurl)) {
			if (MyApplication.imageloaderAll != null) {
				MyApplication.imageloaderAll.displayImage(headImgurl, loginIv);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment refreshes the upstream SSID label and the cached login
		// header.
		new GetUplevestateAsyncTask().execute(null, null, null);
		init();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.frgment_me_loginRl:
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.frgment_me_fl_history:
			intent = new Intent(getActivity(), HistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.frgment_me_fl_comment:
			intent = new Intent(getActivity(), MyCommentActivity.class);
			intent.putExtra("user_id", userId);
			startActivity(intent);
			break;
		case R.id.frgment_me_fl_collection:
			intent = new Intent(getActivity(), SubscribeActivity.class);
			// The extra is added only after HeaderThread has stored the MAC.
			if (!TextUtils.isEmpty(boxid)) {
				intent.putExtra("boxid", boxid);
			}
			startActivity(intent);
			break;
		case R.id.frgment_me_fl_downloaded:
			intent = new Intent(getActivity(), MyDownloadActivity.class);
			startActivity(intent);
			break;
		case R.id.wifiSetRl:
			intent = new Intent(getActivity(), WifiSetActivity.class);
			intent.putExtra("ssid", ssid);
			startActivity(intent);
			break;
		case R.id.internetSetRl:
			intent = new Intent(getActivity(), InternetSetActivity.class);
			startActivity(intent);
			break;
		case R.id.formatRl:
			// boxid is filled only after the device information reply has arrived; until then a
			// toast is shown instead of the dialog.
			if (!TextUtils.isEmpty(boxid)) {
				showDialog();
			} else {
				Toast.makeText(getActivity(), "请连接盒子", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bindboxRl:
			// Nothing happens until the 11111 message has stored both versions; equal strings give
			// an up-to-date toast, and any difference asks whether to update.
			if (!TextUtils.isEmpty(CurFirmwareVer)
					&& !TextUtils.isEmpty(NewFirmwareVer)) {
				if (CurFirmwareVer.equals(NewFirmwareVer)) {
					Toast.makeText(getActivity(), "当前固件版本为最新版本",
							Toast.LENGTH_SHORT).show();
				} else {
					showDialog_FirmwareVer();
				}
			}

			break;
		case R.id.aboutRl:
			intent = new Intent(getActivity(), AboutsActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The positive button starts formatAsyncTask from a short-lived thread; the negative button
	 * only dismisses the dialog.
	 */
	private void showDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setMessage("格式化后将删除盒子所有内容，是否继续？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread() {
							@Override
							public void run() {
								new formatAsyncTask().execute(null, null, null);
							};
						}.start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDialog_FirmwareVer() {
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("是否更新盒子固件版本？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Prevents a second countdown while a timer dialog is still showing.
						if (timerdialog == null || !timerdialog.isShowing()) {
							showTimerDialog();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showTimerDialog() {
		new TimerProgressDialog(getActivity());
		timerdialog = TimerProgressDialog.show(getActivity(), "xxxx", false,
				null);

		// The countdown label lives in this custom layout, which replaces the dialog's content
		// below.
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.timer_progress_custom, null);
		messageTv = (TextView) v.findViewById(R.id.message);
		// 122000 ms with one tick per second, so the label counts 121, 120 and so on; once a tick
		// sees between 1000 and 1999 ms left (1999/1000 - 1 = 0), it sends the firmware update and
		// dismisses the dialog, whose listener cancels the timer.
		mDownTimer = new CountDownTimer(120000 + 2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (null != messageTv) {
					messageTv.setText("固件升级中...，请勿关闭盒子("
							+ (millisUntilFinished / 1000 - 1) + "s)");
					if ((millisUntilFinished / 1000 - 1) < 1) {
						new Thread() {
							@Override
							public void run() {
								new FirWareUpdateAsyncTask().execute(null,
										null, null);
							};
						}.start();
						timerdialog.dismiss();
					}
				}
			}

			@Override
			public void onFinish() {
				if (null != messageTv)
					messageTv.performClick();
			}
		}.start();
		timerdialog.setContentView(v);
		// Any dismissal stops the countdown, so no further ticks touch messageTv and no second
		// update request is sent.
		timerdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mDownTimer != null) {
					mDownTimer.cancel();
					mDownTimer = null;
				}
			}
		});
		timerdialog.show();
	}

	/**
	 * Asks the box for its upstream state and looks for an UP_SSID header; when one is found, its
	 * value goes into the shared Constants.SSIDConn and the result is "0". No LAN IP, an
	 * IOException or no such header leaves "1", which shows "N/A".
	 */
	class GetUplevestateAsyncTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Each execute uses a new task instance, so every run starts from "1".
		 */
		private String flag = "1";

		@Override
		protected Object doInBackground(Object... params) {

			if (lanIP != null && !"".equals(lanIP)) {
				try {
					Header[] headers = sardine.getUplevestate(Constants.host);
					if (headers != null) {
						for (int i = 0; i < headers.length; i++) {
							String name = headers[i].getName();
							String value = headers[i].getValue();
							if ("UP_SSID".equals(name)) {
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

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				internetSetTv_wifi.setText(Constants.SSIDConn);
			} else {
				internetSetTv_wifi.setText("N/A");
			}
		}

	}

	/**
	 * Formats the box disk; the result is "0" only when the reply contains a Status header equal
	 * to "Success", and any other reply or an IOException reports failure.
	 */
	class formatAsyncTask extends AsyncTask<Object, Object, Object> {

		private String flag = "1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			if (lanIP != null && !"".equals(lanIP)) {
				try {
					Header[] header = sardine.formatDisk(Constants.host);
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

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// the user may have left the screen before the box answered
			if (getActivity() == null) {
				return;
			}
			if ("0".equals(result)) {
				Toast.makeText(getActivity(), "磁盘格式化成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "磁盘格式化失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Starts the firmware update on the box and uses the same Status/Success check as
	 * formatAsyncTask to pick the toast.
	 */
	class FirWareUpdateAsyncTask extends AsyncTask<Object, Object, Object> {

		private String flag = "1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			if (lanIP != null && !"".equals(lanIP)) {
				try {
					Header[] header = sardine.firwareUpdate(Constants.host);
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

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// the user may have left the screen before the box answered
			if (getActivity() == null) {
				return;
			}
			if ("0".equals(result)) {
				Toast.makeText(getActivity(), "固件升级成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "固件升级失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Copies every header of the new-firmware reply into map and then posts 11111; a null reply
	 * posts nothing, so the firmware tap stays silent.
	 */
	class getNewFirWareVersionThread extends Thread {

		@Override
		public void run() {
			if (lanIP != null && !"".equals(lanIP)) {
				try {
					Header[] headers = sardine.getNewFirwareVersion(Constants.host);
					if (headers != null) {
						for (int i = 0; i < headers.length; i++) {
							map.put(headers[i].getName(),
									headers[i].getValue());
						}
						mHandler.sendEmptyMessage(11111);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills map1 with the bind-box reply headers, keeps the array in headers1 and posts 10086.
	 */
	class queryBoxThread extends Thread {

		@Override
		public void run() {
			if (lanIP != null && !"".equals(lanIP)) {
				try {
					headers1 = sardine.querybindBox(Constants.host);
					if (headers1 != null) {
						for (int i = 0; i < headers1.length; i++) {
							map1.put(headers1[i].getName(),
									headers1[i].getValue());
						}
						mHandler.sendEmptyMessage(10086);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the device information into map1 and posts 100 for the firmware, MAC and disk labels;
	 * it runs from onCreateView and on each pull-to-refresh.
	 */
	class HeaderThread extends Thread {
		@Override
		public void run() {
			if (lanIP != null && !"".equals(lanIP)) {
				try {
					Header[] headers = sardine.getDevinformation(Constants.host);

					if (headers != null) {
						for (int i = 0; i < headers.length; i++) {
							map1.put(headers[i].getName(),
									headers[i].getValue());
						}
						mHandler.sendEmptyMessage(100);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Waits two seconds on a background thread, then reloads the box and login data on the main
	 * thread; an interrupted sleep only ends the wait early.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			new HeaderThread().start();
			new GetUplevestateAsyncTask().execute(null, null, null);
			init();
			// Must be called to hide the refresh indicator that the pull gesture started.
			pull_refresh_scrollview.onRefreshComplete();
		}
	}

}
