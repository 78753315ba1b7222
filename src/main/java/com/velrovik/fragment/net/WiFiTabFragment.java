/*
 * Lets the user change the device's WIFI password, addressing the device through the base address
 * from LanIP.getWifiWay plus "/webdav/". onCreateView stores that address in wifiway and in
 * Constants.host before wiring the confirm button. wifiPwd validates the inputs on the UI thread,
 * then a worker thread reads the MANAGE password headers and checks the entered admin password
 * against PassWD. Only on a match does setWifiAsyncTask write the new WIFI password. Results reach
 * the user as toasts chosen by numbered messages to mhandler.
 */
package com.velrovik.fragment.net;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.StringUtils;
import com.velrovik.zjg.R;
import com.umeng.socialize.utils.Log;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * wifi设置
 */
public class WiFiTabFragment extends Fragment{
	private Button sureBtn;
    private EditText wifi_admin_password;
    private EditText wifi_new_password;
    private EditText wifi_new_password_reconfirm;
    
    private Sardine sardine;
    private HashMap<String, String> map;
    
    /**
     * Last setPasswd response, written by setWifiAsyncTask on a background thread.
     */
    private Header[] headers;
    private Header[] headers1;
    
    private String wanName;
	private String wanValue;
	
	private String s_current_admin; 
	private String s_wifiPwd;
	private String s_wifiRePwd;
	/**
	 * Base address used by both network calls, with "/webdav/" appended each time.
	 */
	private String wifiway;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View wifi_Layout = inflater.inflate(R.layout.fragmet_wifi_tab_wifi,container,false);
		initView(wifi_Layout);
		map = new HashMap<String, String>();
        sardine = SardineFactory.begin();
        // Read once per view creation, so both the check and the write use the address known at
        // that time.
        wifiway = LanIP.getWifiWay(getActivity());
        if(!wifiway.equals("")){
        	System.out.println("--onCreateView----wifiway---1---->");
        	// Constants.host ends as wifiway plus "/webdav/" in either branch. For example, "X"
        	// gives "X/webdav/", and an empty wifiway gives just "/webdav/".
        	Constants.host = wifiway+"/webdav/";
        	
        }else{
        	Constants.host = wifiway+"/webdav/";
        }
        initData();
		return wifi_Layout;
	}

	private void initView(View view){
		sureBtn = (Button) view.findViewById(R.id.sure);
		if(wifi_admin_password == null)
            wifi_admin_password=(EditText) view.findViewById(R.id.wifi_admin_password);
		if(wifi_new_password == null)
			wifi_new_password=(EditText) view.findViewById(R.id.wifi_new_password);
		if(wifi_new_password_reconfirm == null)
			wifi_new_password_reconfirm=(EditText) view.findViewById(R.id.wifi_new_password_reconfirm);
	}
	
	private void initData(){
		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wifiPwd();
			}
		});
	}
	
	/**
	 * Checks stop at the first failure: empty admin password, empty new password, then a length or
	 * checkBlank failure on either value, then a mismatch. For example, new "abc12345" with
	 * confirm "abc1234" shows the length toast, not the mismatch toast, because the length check
	 * runs first.
	 */
	private void wifiPwd(){
		s_current_admin = wifi_admin_password.getText().toString();
		s_wifiPwd = wifi_new_password.getText().toString();
		s_wifiRePwd = wifi_new_password_reconfirm.getText().toString();
		StringUtils strUtil = new StringUtils();
		if (TextUtils.isEmpty(s_current_admin)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_admin,Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(s_wifiPwd)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_wifiPwd,Toast.LENGTH_SHORT).show();
		} else if (strUtil.checkBlank(s_wifiPwd)  || s_wifiPwd.length()<8 || 
				strUtil.checkBlank(s_wifiRePwd) || s_wifiRePwd.length()<8) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_length,Toast.LENGTH_SHORT).show();
		} else if (!s_wifiPwd.equals(s_wifiRePwd)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_wifiRePwd,Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "操作开始了",Toast.LENGTH_SHORT).show();
			new Thread(new Runnable() {
				public void run() {
					try {
						// The admin (MANAGE) password is verified even though the WIFI password is
						// the one being changed.
						Header[] pwdHeaders = sardine.getPasswd(wifiway+"/webdav/","MANAGE");
						HashMap<String, String> pwdMap = new HashMap<String, String>();
						System.out.println("---setWifiAsyncTask--headers-i-->");
						// An empty header array ends the thread silently after the start toast.
						if (pwdHeaders.length > 0) {
							for (int i = 0; i < pwdHeaders.length; i++){
								System.out.println("---setWifiAsyncTask--headers-i-->"+i+"--"+pwdHeaders[i].getName());
								pwdMap.put(pwdHeaders[i].getName(), pwdHeaders[i].getValue());
							}
							
							if(pwdMap!=null && pwdMap.size()>0){
								// A missing PassWD makes get return null, so equals fails and
								// message 1 is sent.
								if(s_current_admin.equals(pwdMap.get("PassWD"))){
									Log.d("xml", "-----wifi---PassWD");
									new setWifiAsyncTask(Constants.host, s_wifiPwd).execute(null, null, null);
									System.out.println();
								}else{
									mhandler.sendEmptyMessage(1);
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// Message 2 shows the setfrag_isconn_wifi toast.
						mhandler.sendEmptyMessage(2);
					}
				};
			}).start();
		}
	}

	/**
	 * Writes the new password under WIFI and turns the reply's Status header into message 4 or 5.
	 */
	class setWifiAsyncTask extends AsyncTask<Object, Object, Object>{
		private String url;
		private String password;
		public setWifiAsyncTask(String url, String password){
			super();
			this.url = url;
			this.password = password;
		}
		@Override
		protected Object doInBackground(Object... params) {
			try {
				Log.d("xml", "-----wifi---setWifiAsyncTask---");
				// The address comes from wifiway, not from the url passed to the constructor.
				headers = sardine.setPasswd(wifiway+"/webdav/","WIFI",password);
				Log.d("xml", "-----wifi---"+headers.length);
				if (headers.length > 0) {
					for (int i = 0; i < headers.length; i++){
						System.out.println("---setWifiAsyncTask--headers-i-->"+i+"--"+headers[i]);
						if("Status".equals(headers[i].getName())){
							
							// Success sends 4 and Failed sends 5, each returning at once. Other
							// status values are logged and the scan goes on, so no message is sent
							// if no Success or Failed status appears.
							if("Success".equals(headers[i].getValue())){
								mhandler.sendEmptyMessage(4);
								return null;
							}
							else if("Failed".equals(headers[i].getValue())){
								mhandler.sendEmptyMessage(5);
								return null;
							}else{
								Log.d("xml", "-----wifi"+headers[i].getValue());
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A write failure shows the same toast as a failed read.
				mhandler.sendEmptyMessage(2);
				System.out.println("-----setWifiAsyncTask-e-->"+e);
			}
			return null;
		}
		
	}
	
	
	//消息处理handler
	private Handler mhandler = new Handler(){
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//用户可能已离开页面
			if(getActivity() == null){
				// After detach getActivity is null, so the message is dropped instead of building
				// a Toast without a context.
				return;
			}
			switch(msg.what){
			case 0:
				Toast.makeText(getActivity(), R.string.setfrag_restart, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getActivity(), R.string.setfrag_pwderror, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), R.string.setfrag_isconn_wifi, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getActivity(), R.string.setfrag_setpwd_successs, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getActivity(), R.string.setfrag_setpwd_failure, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getActivity(), R.string.setfrag_fixip_success, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(getActivity(), R.string.setfrag_fixip_failure, Toast.LENGTH_SHORT).show();
				break; 
			}
		};
	};
	
}
