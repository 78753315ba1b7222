/*
 * Hosts three bottom tabs and links the app to a box on the local network. On creation it reads
 * the LAN address and asks a BoxInfoThread for firmware versions. Its replies arrive through the
 * shared handler: box-id messages are cached, and version messages may open an update prompt. That
 * prompt runs a 122-second countdown and then a firmware update in an AsyncTask. A connectivity
 * receiver registered in onResume refetches or clears the cached box id as the network changes.
 * Back must be pressed twice within two seconds to exit.
 */
package com.velrovik.zjg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.logic.BoxInfoThread;
import com.velrovik.zjg.ui.fragment.MainHomeFragment;
import com.velrovik.zjg.ui.fragment.MainMeFragment;
import com.velrovik.zjg.ui.fragment.MainSearchFragment;
import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.LoadingProgressDialog;
import com.velrovik.zjg.utils.TabItem;
import com.velrovik.zjg.utils.TabItemController;
import com.velrovik.zjg.utils.TimerProgressDialog;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

@SuppressLint("ShowToast")
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * What-code for box-id replies; the handler casts their obj to a String and caches it under
	 * "boxid".
	 */
	private static final int HEADER_THREAD = 0;
	private BoxInfoThread boxInfoThread;
	private ConnectionChangeReceiver myReceiver;

	/**
	 * Static, so the double-back-press window is shared by all instances. It is set on the first
	 * press and reset by a Timer thread after 2000 ms.
	 */
	private static Boolean isExit = false;

	private FrameLayout[] mFrameLayouts = new FrameLayout[4];
	/**
	 * What-code passed to getNewFirWareVersionThread. The handler expects these messages to carry
	 * a HashMap with the keys CurFirmwareVer and NewFirmwareVer.
	 */
	private static final int BOX_VERSION = 1;
	public static TabItemController mFragmentTab;
	private ImageView img_main, img_search, img_me;
	private TextView homeTv, searchTv, meTv;
	private TimerProgressDialog timerdialog;
	private CountDownTimer mDownTimer;
	private TextView messageTv;
	private String CurFirmwareVer;
	private String NewFirmwareVer;
	String contents;
	private Sardine sardine;
	private HashMap<String, String> map;
	private final int HOMEPAGE = 0;
	private final int SEARCH = 1;
	private final int ME = 2;

	/**
	 * Set once in onCreate from getWifi. The firmware task returns its failure code "1" at once
	 * when this is null or empty.
	 */
	private String lanIP = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Given the handler so that replies from its worker threads are handled on the main thread
		// in handleMessage.
		boxInfoThread = new BoxInfoThread(handler, this);
		
		//获取局域网ip
		String wifiway = lanIP = boxInfoThread.getWifi();
		//获取sardine对象
		sardine = SardineFactory.begin();
		
		// Replaced wholesale in the handler by the map that a BOX_VERSION message carries.
		map = new HashMap<String, String>();
		boxInfoThread.getNewFirWareVersionThread(BOX_VERSION, wifiway);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Intent in = getIntent();
		if (in != null) {
			// An optional "contents" extra is shown as a short toast; a null or empty value shows
			// nothing.
			contents = in.getStringExtra("contents");
			if (!TextUtils.isEmpty(contents)) {
				Toast.makeText(this, contents, Toast.LENGTH_SHORT).show();
			}
		}

		// initBottom must run first, because initBottomUI calls selectTab on the controller that
		// initBottom creates.
		initBottom();
		initBottomUI();
	}

	private void showDialog1() {
		// Confirming starts a countdown only when no timer dialog exists or it is not showing, so
		// repeated prompts do not stack countdowns.
		new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage("是否更新盒子固件版本？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (timerdialog == null || !timerdialog.isShowing()) {
					showTimerDialog();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void showTimerDialog() {
		new LoadingProgressDialog(MainActivity.this);
		timerdialog = TimerProgressDialog.show(MainActivity.this, "xxxx", false, null);
		View v = LayoutInflater.from(this).inflate(R.layout.timer_progress_custom, null);
		messageTv = (TextView) v.findViewById(R.id.message);
		// Runs for 122 s with 1 s ticks. The shown seconds are millisUntilFinished / 1000 - 1, so
		// the first tick reads about 121 s.
		mDownTimer = new CountDownTimer(122000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (messageTv != null) {
					messageTv.setText("固件升级中...，请勿关闭盒子(" + ((millisUntilFinished / 1000) - 1) + "s)");
					// True once fewer than 2000 ms remain, for example 1999 / 1000 - 1 = 0. The
					// update then starts, and dismissing the dialog fires the dismiss listener,
					// which cancels this timer.
					if (((millisUntilFinished / 1000) - 1) < 1) {
						// 倒计时结束，开始固件升级
						new Thread() {
							public void run() {
								new FirWareUpdateAsyncTask().execute(null, null, null);
							};
						}.start();
						timerdialog.dismiss();
					}

				}
			}

			@Override
			public void onFinish() {
				// 倒计时完成的时候
				if (messageTv != null) {
					messageTv.performClick();

				}
			}
		};
		mDownTimer.start();
		// Puts the inflated layout into the dialog, so messageTv, found in that layout, is the
		// text the countdown updates.
		timerdialog.setContentView(v);
		// Any dismissal cancels and drops the timer, so closing the dialog early means the update
		// never starts.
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
	 * Created during activity construction, so it is bound to the main thread's looper.
	 * BoxInfoThread posts its results here.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HEADER_THREAD:
				String boxid = (String) msg.obj;
				CacheUtils.cacheStringData(MainActivity.this, "boxid", boxid);
				break;
			case BOX_VERSION:
				// Unchecked cast: whoever sends BOX_VERSION must put a HashMap<String, String> in
				// obj.
				map = (HashMap<String, String>) msg.obj;
				CurFirmwareVer = map.get("CurFirmwareVer");
				NewFirmwareVer = map.get("NewFirmwareVer");

				// Prompts only when both versions are non-empty and differ. For example, "1.0"
				// against "1.1" prompts, while "1.1" against "1.1" or a missing key does not.
				if (!TextUtils.isEmpty(CurFirmwareVer) && !TextUtils.isEmpty(NewFirmwareVer) && !CurFirmwareVer.equals(NewFirmwareVer)) {
					showDialog1();
				}
				break;
			}
		}
	};

	private void initBottomUI() {
		mFrameLayouts[HOMEPAGE] = (FrameLayout) findViewById(R.id.fl_main);
		mFrameLayouts[SEARCH] = (FrameLayout) findViewById(R.id.fl_search);
		mFrameLayouts[ME] = (FrameLayout) findViewById(R.id.fl_me);

		img_main = (ImageView) findViewById(R.id.img_main);
		img_search = (ImageView) findViewById(R.id.img_search);
		img_me = (ImageView) findViewById(R.id.img_me);

		homeTv = (TextView) findViewById(R.id.homeTv);
		searchTv = (TextView) findViewById(R.id.searchTv);
		meTv = (TextView) findViewById(R.id.meTv);

		// Gives the same start state as updateBottomViewStatus(HOMEPAGE), except that the other
		// two icons keep the drawables the layout gives them.
		mFrameLayouts[HOMEPAGE].setSelected(true);
		mFragmentTab.selectTab("first");

		img_main.setSelected(true);
		img_main.setImageResource(R.drawable.home_selected);
		homeTv.setTextColor(Color.WHITE);
		searchTv.setTextColor(Color.GRAY);
		meTv.setTextColor(Color.GRAY);

		mFrameLayouts[HOMEPAGE].setOnClickListener(this);
		mFrameLayouts[SEARCH].setOnClickListener(this);
		mFrameLayouts[ME].setOnClickListener(this);
	}

	private void initBottom() {
		// 初始化底部tab
		mFragmentTab = new TabItemController(getSupportFragmentManager());
		// The tags "first", "second" and "third" must match the strings that onClick and
		// initBottomUI pass to selectTab.
		mFragmentTab.addTabItem(new TabItem(this, "first", MainHomeFragment.class.getName()));
		mFragmentTab.addTabItem(new TabItem(this, "second", MainSearchFragment.class.getName()));
		mFragmentTab.addTabItem(new TabItem(this, "third", MainMeFragment.class.getName()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_main:
			mFragmentTab.selectTab("first");
			updateBottomViewStatus(HOMEPAGE);
			break;
		case R.id.fl_search:
			mFragmentTab.selectTab("second");
			updateBottomViewStatus(SEARCH);
			break;
		case R.id.fl_me:
			mFragmentTab.selectTab("third");
			updateBottomViewStatus(ME);
			break;
		default:
			break;
		}

	}

	/**
	 * Clears every selected flag first, so only the chosen frame and icon end up selected. It
	 * gives the chosen tab its selected drawable and a white label, and resets the other two to
	 * plain drawables and gray labels. A position outside 0 to 2 leaves all three unselected with
	 * their icons unchanged.
	 */
	private void updateBottomViewStatus(int pos) {
		resetSelected();
		switch (pos) {
		case HOMEPAGE:
			mFrameLayouts[HOMEPAGE].setSelected(true);
			img_main.setSelected(true);
			img_main.setImageResource(R.drawable.home_selected);
			homeTv.setTextColor(Color.WHITE);

			img_search.setImageResource(R.drawable.search);
			searchTv.setTextColor(Color.GRAY);

			img_me.setImageResource(R.drawable.me);
			meTv.setTextColor(Color.GRAY);

			break;
		case SEARCH:
			mFrameLayouts[SEARCH].setSelected(true);
			img_search.setSelected(true);
			img_search.setImageResource(R.drawable.search_selected);
			searchTv.setTextColor(Color.WHITE);

			img_main.setImageResource(R.drawable.home);
			homeTv.setTextColor(Color.GRAY);

			img_me.setImageResource(R.drawable.me);
			meTv.setTextColor(Color.GRAY);
			break;
		case ME:
			mFrameLayouts[ME].setSelected(true);
			img_me.setSelected(true);
			img_me.setImageResource(R.drawable.me_selected);
			meTv.setTextColor(Color.WHITE);

			img_main.setImageResource(R.drawable.home);
			homeTv.setTextColor(Color.GRAY);

			img_search.setImageResource(R.drawable.search);
			searchTv.setTextColor(Color.GRAY);
			break;
		}
	}

	private void resetSelected() {
		mFrameLayouts[0].setSelected(false);
		mFrameLayouts[1].setSelected(false);
		mFrameLayouts[2].setSelected(false);
		img_main.setSelected(false);
		img_search.setSelected(false);
		img_me.setSelected(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press opens a 2000 ms window. A second press inside it finishes the
			// activity and blanks the cached box id, "boxtvresult" and "movieresult".
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {

				finish();
				
				//清除盒子缓存的id
				clearBoxId();
				//清除缓存的盒子telivision上面的视频
				CacheUtils.cacheStringData(this, "boxtvresult", "");
				//清除缓存的影院视频
				CacheUtils.cacheStringData(this, "movieresult", "");
				
			}
		}

		// Returns false for every key, including the back presses handled above.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that registerReceiver stored, then clears the cached box id.
		super.onDestroy();
		//反注册
		unregisterReceiver(myReceiver);
		//清除缓存id
		clearBoxId();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume; the null check in registerReceiver keeps it to one registration
		// per instance.
		super.onResume();
		//注册广播接收者
		registerReceiver();
	}

	//注册广播接收者
	private void registerReceiver(){
		// 已注册过则不再重复注册
		if (myReceiver != null) {
			// Returning here keeps a single registration, which matches the single unregister in
			// onDestroy.
			return;
		}
		//实例化过滤器并设置要过滤的广播
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		//注册广播
		registerReceiver(myReceiver, filter);
	}
	
	//实现广播接受者内部类
	public class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//获得系统的连接服务
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			//获得手机运营商网络
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			//获得wifi网络
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Counts as offline only when neither mobile nor wifi is connected; a missing
			// NetworkInfo counts as not connected.
			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				Toast.makeText(MainActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				clearBoxId();
			} else {
				//获取缓存的盒子id
				String box_id = CacheUtils.getStringData(context, "boxid", "");
				//判断当前是否连接在盒子的wifi上
				if (LanIP.getWifiWay(context).contains(Constants.boxAddress)) {
					// Fetches the id only on the box's network and only when none is cached. The
					// reply comes back as a HEADER_THREAD message and the handler caches it, so
					// later broadcasts skip this step.
					if("".equals(box_id)){
						//重新获取wifi的ip
						String wifiway = boxInfoThread.getWifi();
						//开启线程来进行获取盒子id的操作
						boxInfoThread.HeaderThread(HEADER_THREAD, wifiway);	
					}
					
				} else {
					// Any network other than the box's drops the cached id, so it is fetched again
					// on reconnect.
					clearBoxId();
				}

			}
		}
	}

	/**
	 * 清除缓存的盒子id
	 */
	public void clearBoxId() {
		//获取缓存的盒子id
		String box_id = CacheUtils.getStringData(this, "boxid", "");
		// Writes only when something is cached, which skips rewriting an empty value.
		if (!TextUtils.isEmpty(box_id)) {
			box_id = "";
			CacheUtils.cacheStringData(getApplicationContext(), "boxid", box_id);
		}
	}
	
	// 固件升级
	class FirWareUpdateAsyncTask extends AsyncTask<Object, Object, Object> {
		/**
		 * "1" means failure, and stays so when lanIP is missing, an IOException is thrown, or no
		 * header reads Status: Success. "0" means success.
		 */
		private String flag = "1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				if (lanIP == null || "".equals(lanIP)) {
					return flag;
				}
				/**
				 * 更新固件
				 */
				Header[] header = sardine.firwareUpdate(Constants.host);
				// A null header array leaves the failure code in place.
				if (header != null) {
					for (int i = 0; i < header.length; i++) {
						String name = header[i].getName();
						String value = header[i].getValue();
						// Only an exact, case-sensitive Status / Success pair counts, and the scan
						// stops at the first match.
						if ("Status".equals(name) && "Success".equals(value)) {
							flag = "0";
							break;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Compares against the "0" success code set in doInBackground.
			if ("0".equals(result)) {
				Toast.makeText(MainActivity.this, "固件升级成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, "固件升级失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
