/*
 * Lists the Wi-Fi networks that a device at the LAN address from LanIP reports over WebDAV through
 * Sardine, shows the network it is joined to, and lets the user join another. onResume starts
 * SsidScanTask, which fills the shared list and builds the adapter. It also starts
 * GetUplevestateAsyncTask, which stores the UP_SSID header in Constants.SSIDConn and drops that
 * network from the list. Tapping a row opens a password dialog, and a worker thread sends the
 * connect request and posts the outcome to mhandler, which reruns the state check on the UI
 * thread. Pull-to-refresh also reruns that check after a fixed delay.
 */
package com.velrovik.zjg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.adapter.SsidAdapter;
import com.velrovik.zjg.bean.WiFiBean;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.PullXML;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class InternetSetActivity extends Activity implements View.OnClickListener{
	

	private ImageView back;
	private PullToRefreshScrollView  internet_sl;
	
	//已连接WiFi信息
	private RelativeLayout connented_layout;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private ImageView hotspot_strength;
	private TextView hotspot_wifi_name;
	private ImageView hotspot_comfirm;
	private ImageView hotspot_lock;
	private ProgressDialog progressDialog;

	private EditText tv;

	private Sardine sardine;

	/**
	 * Scan result shared by the scan task, which writes it on a background thread, by the state
	 * task and by the row-click code; it stays null until a scan parses.
	 */
	ArrayList<WiFiBean> list;
	WiFiBean bean;
	/**
	 * Set once in initData; each request is skipped when it is null or empty and otherwise goes to
	 * this value plus "/webdav/".
	 */
	private String lanip;
	private String ssidString;

	/**
	 * Password text read on the UI thread when the user confirms, then sent by the worker thread.
	 */
	private String s_editeText;

	private String ssid_name;

	private String ssid_signal;

	private String ssid_security;
	
	private TextView connhotspotTv;
	private TextView selectHotspot;
	SsidAdapter ssidAdapter;

	private MyListView lsitView;

	/**
	 * Created once in initData and never cleared, so headers from every connect attempt pile up in
	 * it by name.
	 */
	HashMap<String, String> map;

	private Header[] headers;

	/**
	 * Row chosen by the most recent tap; it is sent to mhandler as msg.obj.
	 */
	WiFiBean wifiBean;

	ImageView back1;

	/**
	 * 刷新ssid连接状态
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 0 means the connect succeeded and any other value means it failed; obj carries
			// the chosen WiFiBean.
			int flag = msg.arg1;
			bean = (WiFiBean) msg.obj;

			if (flag==0) {//连接成功
				
				Log.d("xml", "WiFiBean----" + bean.toString());
				
				// On success the connected SSID is checked again, so the header row and the list
				// reflect the new network.
				new GetUplevestateAsyncTask().execute(null,null,null);
				ssidAdapter.notifyDataSetChanged();
				Toast.makeText(InternetSetActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
				
			}else{//连接失败
				Toast.makeText(InternetSetActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
			
		};
	};

	
	/**
	 * 下拉刷新
	 *
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Only a fixed two-second wait; no data is fetched here, and the real work happens
				// in onPostExecute.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e("msg", "GetDataTask:"+e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The state check runs before the refresh indicator is ended, but it finishes later on
			// its own thread.
			new GetUplevestateAsyncTask().execute(null,null,null);
			// Call onRefreshComplete when the list has been refreshed.
			internet_sl.onRefreshComplete();
		}
	}
	
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_set);
		// initView must run first, because initData attaches the click listener to back1.
		initView();
		
		initData();
	}



	private void initView() {
		connented_layout = (RelativeLayout) findViewById(R.id.wifi_connented);
		connhotspotTv = (TextView) findViewById(R.id.connhotspotTv);
		selectHotspot = (TextView) findViewById(R.id.selectHotspot);
		hotspot_wifi_name = (TextView) findViewById(R.id.hotspot_wifi_name);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		hotspot_comfirm = (ImageView) findViewById(R.id.hotspot_comfirm);
		hotspot_strength = (ImageView) findViewById(R.id.hotspot_strength);
		hotspot_lock = (ImageView) findViewById(R.id.hotspot_lock);
		
		//下拉刷新
		internet_sl = (PullToRefreshScrollView) findViewById(R.id.internet_sl);
		internet_sl.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		internet_sl.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		internet_sl.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
		internet_sl.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		internet_sl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});
		
		back1 = (ImageView) findViewById(R.id.back1);
		
		lsitView = (MyListView) findViewById(R.id.Lv);
	}

	private void initData() {
		
		back1.setOnClickListener(this);
		
		map = new HashMap<String, String>();
		sardine = SardineFactory.begin();
		
		// Dismissed only in SsidScanTask.onPostExecute, which runs on every scan whether it
		// succeeded or not.
		progressDialog = ProgressDialog.show(InternetSetActivity.this, "提示", "扫描中...");
		progressDialog.setCancelable(true);
		
		lanip = LanIP.getWifiWay(InternetSetActivity.this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both tasks run on every resume and may finish in either order, so the state task checks
		// list and ssidAdapter for null.
		new SsidScanTask().execute(null,null,null);
		
		
		new GetUplevestateAsyncTask().execute(null,null,null);
		
	}
	
	/**
	 * 获取已连接SSID
	 *
	 */
	class GetUplevestateAsyncTask extends AsyncTask<Object, Object, Object>{
		/**
		 * Stays "1" unless an UP_SSID header is found, so a missing lanip, a null header array or
		 * an IOException all count as not connected.
		 */
		private String flag="1";
		@Override
		protected Object doInBackground(Object... params) {
			
			if(lanip!= null && !"".equals(lanip)) {
				try {
					// This local array shadows the headers field, which stays unset.
					Header[] headers =  sardine.getUplevestate(lanip+"/webdav/");
					
					if(headers !=null){
						for (int i = 0; i < headers.length; i++) {
							String name = headers[i].getName();
							String value = headers[i].getValue();
							
							if("UP_SSID".equals(name)){
								System.out.println("---------ConstantUtils.SSIDConn---------->"+Constants.SSIDConn);
								// Static shared value, read later by this task's removal loop and
								// by the connect thread's Success branch.
								Constants.SSIDConn = value;
								flag="0";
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
			System.out.println("---------.result---------->" + ("0".equals(result) ? true:false));
			//已连接SSID
			if("0".equals(result)){
				connented_layout.setVisibility(View.VISIBLE);
				connhotspotTv.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.VISIBLE);
				hotspot_wifi_name.setText(Constants.SSIDConn);
				
				// 扫描结果可能尚未返回
				if (list != null) {
					// Only the first row whose name equals the connected SSID is removed, because
					// the loop breaks after one removal.
					for (int i = 0; i < list.size(); i++) {
						if(Constants.SSIDConn!=null && Constants.SSIDConn.equals(list.get(i).getSsid_name())){
							list.remove(i);
							break;
						}
					}
				}
				
				if (ssidAdapter != null) {
					ssidAdapter.notifyDataSetChanged();
				}
			}else{//未连接
				connented_layout.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				// tv3 is shown in both branches; only the other labels are hidden when nothing is
				// connected.
				tv3.setVisibility(View.VISIBLE);
				connhotspotTv.setVisibility(View.GONE);
				hotspot_wifi_name.setText("");
			}
			
		}
		
	}
	
	/**
	 * 扫描SSID
	 *
	 */
	class SsidScanTask extends AsyncTask<Object, Object, Object>{

		public SsidScanTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			if(lanip!= null && !"".equals(lanip)) {
				
				try {
					
					String data = sardine.ssidScan( lanip+"/webdav/");
					// On IOException the list keeps the value from the previous scan, so stale
					// rows can be shown again.
					list = PullXML.serverValidateParser(data);
					System.out.println("");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("----SsidScanTask----e--------->"+e);
				}
				}
				return null;
			}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			
			// On a null result no adapter or click listener is set; an empty one replaces the old
			// rows with none.
			if (list!=null) {
				// Each scan builds a new adapter around the same list object, so later removals
				// appear after notifyDataSetChanged.
				ssidAdapter = new SsidAdapter(InternetSetActivity.this, list);
				selectHotspot.setVisibility(View.VISIBLE);
				lsitView.setAdapter(ssidAdapter);
				
				//连接ssid
				lsitView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						wifiBean = list.get(position);
						ssidString = wifiBean.getSsid_name();
						// getSecurity is parsed with Integer.valueOf, which throws
						// NumberFormatException for non-numeric text; a value of 0 hides the
						// password field and presets its text.
						final Integer security = Integer.valueOf(wifiBean.getSecurity());
						System.out.println("----lsitView-------->" + list.get(position));
						AlertDialog.Builder builder = new AlertDialog.Builder(InternetSetActivity.this);
						tv = new EditText(InternetSetActivity.this);
						tv.setHint("密码");
						if (security==0) {
							tv.setVisibility(View.GONE);
							tv.setText("12345678");
						}
						builder.setView(tv);
						builder.setTitle(ssidString + "连接");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// The text is read here, before the thread starts, so the worker
								// never touches the EditText.
								s_editeText = tv.getText().toString();
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										// Only a Status of "Success" changes this to 0; "Failed",
										// a missing Status or another value leaves it at 1.
										int flag=1;
										// With no lanip, no message is posted, so the user sees
										// neither toast.
										if (lanip != null && !"".equals(lanip)) {
											try {
												Header[] headers = sardine.ssidConn(lanip+ "/webdav/", ssidString,s_editeText);
												
												
												System.out.println("-SsidConnAsyncTask---headers------------->" + headers);
												if(headers !=null){
													for (int i = 0; i < headers.length; i++) {
														System.out.println("-SsidConnAsyncTask---headers------------->" + headers[i].getName() + "------>" + headers[i].getValue());
														map.put(headers[i].getName(), headers[i].getValue());
													}
												}
												
												
												if(map !=null){
													
													String status = map.get("Status");
													if ("Failed".equals(status)) {
														flag=1;
													}else if ("Success".equals(status)) {
														flag=0;
														//从list移除指定ssid
														if(Constants.SSIDConn != null && Constants.SSIDConn.equals(list.get(position).getSsid_name())){
															list.remove(position);
														}
													}
												}

												// On an IOException the catch below sends a failure.
												Message msg = Message.obtain();
												msg.arg1 = flag;
												msg.obj = wifiBean;
												mhandler.sendMessage(msg);

											
												

											} catch (IOException e) {
												e.printStackTrace();
												// obtainMessage(0, 1, 0, wifiBean) sets what to 0
												// and arg1 to 1, so the handler shows the failure
												// toast.
												mhandler.sendMessage(mhandler.obtainMessage(0, 1, 0, wifiBean));
											}
										}
								
									}
								}).start();
								
							}
						}).setNegativeButton("取消", null).show();
					}

				});

			}

		};
	}

	@Override
	public void onClick(View v) {
		// Only back1 registers this activity as its listener, so every other id falls to default.
		switch (v.getId()) {
		case R.id.back1:
			finish();
			break;

		default:
			break;
		}
		
	}
}
