/*
 * Screen that lists Wi-Fi networks scanned by a device reached over WebDAV at the LAN address,
 * lets the user connect that device to one, and shows which upstream network it reports. onCreate
 * builds the views and resolves lanip. Each onResume starts the scan task and the upstream-state
 * task. Tapping a row opens a password dialog, and confirming starts a thread that sends the
 * connect request and posts its outcome to mhandler. The scan list, lanip, sardine, the header
 * map, Constants.SSIDConn and the waiting dialog are shared by all of these steps.
 */
package com.velrovik.zjg.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovik.zjg.MyListView;
import com.velrovik.zjg.R;
import com.velrovik.zjg.adapter.SsidAdapter;
import com.velrovik.zjg.base.WaitingDialog;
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

/**
 * 互联网设置页
 */
@SuppressLint("HandlerLeak")
public class InternetSetActivity extends Activity implements View.OnClickListener
{
    private MyListView lsitView;
    private EditText tv;
    private String s_editeText;
	private String lanip;
	private Sardine sardine;
	/**
	 * Scan result read by the row click handler, the connect thread and the state task; each scan
	 * replaces it, and rows whose name matches the connected SSID are removed from it.
	 */
	ArrayList<WiFiBean> list;
	/**
	 * Holds connect response headers by name; it is created once and reused across attempts, so
	 * put overwrites a header of the same name with the newest value.
	 */
	HashMap<String, String> map;
	WiFiBean wifiBean;
	private String ssidString;
	private TextView hotspot_wifi_name;
	private RelativeLayout connented_layout;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView connhotspotTv;
	private PullToRefreshScrollView internet_sl;
	 SsidAdapter ssidAdapter;
	private TextView selectHotspot;
	 ImageView back1;
	 WiFiBean bean;
	private WaitingDialog mWaitingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView; asking after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_set);
        
        // initView must run first because initData sets a listener on back1, which initView looks
        // up.
        initView();
        initData();
    }
    private void initView()
    {
    	connented_layout = (RelativeLayout)findViewById(R.id.wifi_connented);
    	connhotspotTv = (TextView)findViewById(R.id.connhotspotTv);
    	selectHotspot = (TextView)findViewById(R.id.selectHotspot);
    	hotspot_wifi_name = (TextView)findViewById(R.id.hotspot_wifi_name);
    	tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		//Pull-to-refresh
		internet_sl = (PullToRefreshScrollView)findViewById(R.id.internet_sl);
        internet_sl.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");  
        internet_sl.getLoadingLayoutProxy().setPullLabel("下拉刷新...");  
        internet_sl.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");  
        internet_sl.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  
        internet_sl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() 
        {  
            @Override  
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) 
            {  
                // A pull gesture only re-reads the upstream state after a delay; it does not
                // rescan networks.
                new GetDataTask().execute();  
            }  
        });
		back1 = (ImageView) findViewById(R.id.back1);
		lsitView = (MyListView)findViewById(R.id.Lv);
    }
    /**
     * The dialog shown here is dismissed when the scan task started from onResume finishes. lanip
     * may come back null or empty, and then every network task skips its request.
     */
    private void initData() 
    {
    	back1.setOnClickListener(this);
    	map = new HashMap<String, String>();
    	sardine = SardineFactory.begin();
    	showOrUpdateWaitingDialog("扫描中...");
    	lanip = LanIP.getWifiWay(this);
	}
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// Both tasks run on every resume, so returning to the screen rescans and refreshes the
    	// connection views.
    	new SsidScanTask().execute(null,null,null);
		new GetUplevestateAsyncTask().execute(null,null,null);
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.back1:
				finish();
				break;
		}
	}
	/**
	 * Creates the dialog only on first use, always updates its text, and shows it only if hidden,
	 * so repeated calls just change the message.
	 */
	public void showOrUpdateWaitingDialog(String proStr) 
	{
		if (mWaitingDialog == null) 
		{
			mWaitingDialog = new WaitingDialog(this);
		}
		mWaitingDialog.setProHintStr(proStr);
		if(!mWaitingDialog.isShowing())
		{
			mWaitingDialog.show();
		}
	}
	public void dismissWaitingDialog() 
	{
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) 
		{
			mWaitingDialog.dismiss();
			// Dropping the reference means the next showOrUpdateWaitingDialog builds a fresh
			// dialog.
			mWaitingDialog = null;
		}
	}
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. arg1 0 means the connect succeeded; any other value means failure.
	 */
	private Handler mhandler =new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			int flag = msg.arg1;
			bean = (WiFiBean) msg.obj;
			dismissWaitingDialog();
			if( flag == 0 )
			{	
				// On success the upstream state is re-read; that task's onPostExecute updates the
				// connection views and drops the connected row.
				new GetUplevestateAsyncTask().execute(null,null,null);
				ssidAdapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(InternetSetActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	class SsidScanTask extends AsyncTask<Object, Object, Object>
	{
		public SsidScanTask()
		{
		}
		@Override
		protected Object doInBackground(Object... params) 
		{
			if( lanip != null && !"".equals(lanip) )
			{
				try 
				{
					String url = lanip + "/webdav/";
					// If ssidScan or parsing throws, list keeps its previous value, possibly null.
					String xmlString = sardine.ssidScan(url);
					 list = PullXML.serverValidateParser(xmlString);
					System.out.println("");
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			dismissWaitingDialog();
			// A null scan result (no scan made or the first one failed) leaves the list without an
			// adapter; an empty one replaces the old rows with none.
			if( list != null )
			{
				ssidAdapter =  new SsidAdapter(InternetSetActivity.this,list);
				selectHotspot.setVisibility(View.VISIBLE);
				lsitView.setAdapter(ssidAdapter);
				lsitView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) 
					{
						// position is final so the background thread can use the same list position
						// after the dialog is confirmed.
						wifiBean = list.get( position );
						ssidString = wifiBean.getSsid_name();
						// A security value of 0 hides the password field; any other value leaves
						// it visible and empty.
						Integer security = Integer.valueOf( wifiBean.getSecurity() );
						AlertDialog.Builder builder = new AlertDialog.Builder(InternetSetActivity.this);
						tv = new EditText(InternetSetActivity.this);
						tv.setHint("密码");
						if( security == 0 )
						{
							tv.setVisibility(View.GONE);
							// The hidden field still carries a fixed text, so the connect request
							// is sent with a non-empty password.
							tv.setText("12345678");
						}
						builder.setView(tv);
						builder.setTitle(ssidString + "连接");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// The password is read on the UI thread before the worker thread
								// starts, since the thread must not touch the EditText.
								s_editeText = tv.getText().toString();
								final String dialogWaitingStr = getResources()
										.getString(R.string.dialog_waiting);
								showOrUpdateWaitingDialog(dialogWaitingStr);
								new Thread(new Runnable() 
								{
									@Override
									public void run() 
									{	
										// Starts as failure, so a Status header that is missing or
										// anything other than Success keeps flag at 1.
										int flag = 1;
										if( lanip != null && !"".equals(lanip) )
										{
											try 
											{
												String url = lanip + "/webdav/";
												Header[] headers = sardine.ssidConn(url, ssidString, s_editeText);
												if( headers != null )
												{
													for (int i = 0; i < headers.length; i++) 
													{
														String name = headers[i].getName();
														String value = headers[i].getValue();
														map.put(name, value);
													} 
												}
												if( map != null )
												{
													// For example, a response header Status: Success
													// sets flag to 0 and the handler reports success.
													String statusStr = map.get("Status");
													if("Failed".equals(statusStr))
													{
														flag = 1;
													} 
													else if("Success".equals(statusStr))
													{
														flag = 0;
														// Constants.SSIDConn holds the upstream SSID last
														// read by GetUplevestateAsyncTask (null while the box
														// reported none). When it matches the chosen entry,
														// that entry is dropped from the list.
														if( Constants.SSIDConn != null && Constants.SSIDConn.equals(list.get( position ).getSsid_name()) )
														{
															list.remove(position);
														}														
													}
												}
												// On IOException the catch below posts a failure
												// instead, so the waiting dialog always closes.
												Message msg = Message.obtain();
												msg.arg1 = flag;
												msg.obj = wifiBean;
												mhandler.sendMessage(msg);
											} catch (IOException e) 
											{
												e.printStackTrace();
												// obtainMessage(what 0, arg1 1, arg2 0, obj) sets
												// arg1 to 1, which handleMessage treats as failure.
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
		}
	}
	class GetUplevestateAsyncTask extends AsyncTask<Object, Object, Object>
	{
		/**
		 * Returned as "1" unless an UP_SSID header is found, which makes it "0".
		 */
		private String flag = "1";
        @Override
        protected Object doInBackground(Object... params) 
        {
        	if( lanip != null && !"".equals(lanip) )
    		{
	            try
	            {
	            	String url = lanip + "/webdav/";
	            	Header[] headers = sardine.getUplevestate( url );
	            	if(headers != null)
	            	{
	            		for (int i = 0; i < headers.length; i++) 
	            		{
		            		String name = headers[i].getName();
		            		String value = headers[i].getValue();
	            			// Only the first UP_SSID header counts; break stops the loop there.
	            			if("UP_SSID".equals(name))
	            			{
	            				Constants.SSIDConn = value;
	    	    				flag = "0";
	    	    				break;
	            			}
	            		}
	            	}
	            	
	            }
	            catch (IOException e)
	            {
	                e.printStackTrace();
	            }
    		}
            return flag;
        }
        @Override
        protected void onPostExecute(Object result) 
        {
        	super.onPostExecute(result);
        	// result is the flag string returned by doInBackground.
        	if ( "0".equals(result) )
			{
				connented_layout.setVisibility(View.VISIBLE);
				connhotspotTv.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.VISIBLE);
				// The connected entry leaves the list, so one already on show was dropped by an
				// earlier refresh. With no scan list yet there is nothing to drop.
				boolean found = Constants.SSIDConn.equals(hotspot_wifi_name.getText().toString());
				hotspot_wifi_name.setText(Constants.SSIDConn);
				// Example: shown name "Home" and SSIDConn "Home" make found true, so no failure
				// toast. Shown name "" with "Home" absent from list leaves found false and shows
				// the failure toast.
				for (int i = 0; list != null && i < list.size(); i++) 
				{
					if( Constants.SSIDConn!= null && Constants.SSIDConn.equals(list.get( i ).getSsid_name()) )
					{
						list.remove(i);
						Toast.makeText(InternetSetActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
						found = true;
						break;
					}
				}
				if( !found )
				{
					Toast.makeText(InternetSetActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
				}
				if( ssidAdapter != null )
				{
					// The adapter exists only after a non-null scan, so before that there is
					// nothing to refresh.
					ssidAdapter.notifyDataSetChanged();
				}
			} 
			else
			{
				// With no UP_SSID the connection views are hidden, but tv3 stays visible. The name
				// is cleared, so the next comparison starts from an empty string.
				connented_layout.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				tv3.setVisibility(View.VISIBLE);
				connhotspotTv.setVisibility(View.GONE);
				hotspot_wifi_name.setText( "" );
			}
        }

    }
	private class GetDataTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Sleeping two seconds on the background thread keeps the refresh indicator
				// visible before the state is re-read.
				Thread.sleep(2000); 
			}catch (InterruptedException e)
			{
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			new GetUplevestateAsyncTask().execute(null,null,null);
			// Without onRefreshComplete the scroll view would stay in its refreshing state.
			internet_sl.onRefreshComplete();
		}

	}
}
