/*
 * Lets the user change the device's MANAGE password through the Sardine client, addressing
 * Constants.host. A click on the confirm button runs adminPwd, which checks the three input fields
 * on the UI thread. It then starts a worker thread that reads the current password headers and
 * compares the entered password with the PassWD header. On a match, setAdminAsyncTask writes the
 * new password. Every outcome goes to mhandler as a numbered message, and the handler shows the
 * matching toast.
 */
package com.velrovik.fragment.net;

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
import com.velrovik.zjg.R;
import com.umeng.socialize.utils.Log;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

public class AdminTabFragment extends Fragment{
	private Button admin_sureBtn;
	private EditText admin_password;
    private EditText admin_new_password;
    private EditText admin_new_password_reconfirm;
    
    /**
     * Created in onCreateView and shared by the check thread, setAdminAsyncTask and RestartThread,
     * so it must exist before any click is handled.
     */
    private Sardine sardine;
    private HashMap<String, String> map;
    
    /**
     * Holds the last response from setPasswd or restart and is written from background threads.
     */
    private Header[] headers;
    private Header[] headers1;
    private Header[] headers2;
    
    private String wans = "Hotspot";
    private String wanName;
	private String wanValue;
	
	private String s_current_admin; 
	private String s_admin_pwd;
	private String s_admin_repwd;
    private String s_setWifiPwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the view is returned and the framework attaches it to the
		// container.
		View admin_Layout = inflater.inflate(R.layout.fragmet_wifi_tab_admin,container,false);
		initView(admin_Layout);
	    map = new HashMap<String, String>();
        sardine = SardineFactory.begin();
        // Runs after sardine is created, so by the time the button can call adminPwd the client is
        // ready.
        initData();
		return admin_Layout;
	}
	
	private void initView(View view){
		admin_sureBtn = (Button) view.findViewById(R.id.admin_sure);
		// Each field is looked up only while it is still null, so a later onCreateView keeps the
		// references from the first layout.
		if(admin_new_password == null){
			admin_new_password = (EditText) view.findViewById(R.id.admin_new_password);
		}
		if(admin_new_password_reconfirm == null){
			admin_new_password_reconfirm = (EditText) view.findViewById(R.id.admin_new_password_reconfirm);
		}
		if(admin_password == null)
            admin_password=(EditText) view.findViewById(R.id.admin_password);
	}
	
	private void initData(){
		admin_sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adminPwd();
			}
		});
	}
	
	/**
	 * Checks run in order and stop at the first failure: empty current password, then empty new
	 * password, then mismatch. For example, current "abc", new "x1" and confirm "x2" show the
	 * mismatch toast and send nothing.
	 */
	private void adminPwd(){
		s_current_admin = admin_password.getText().toString();
		s_admin_pwd = admin_new_password.getText().toString();
		s_admin_repwd = admin_new_password_reconfirm.getText().toString();
		if (TextUtils.isEmpty(s_current_admin)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_admin,Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(s_admin_pwd)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_wifiPwd,Toast.LENGTH_SHORT).show();
		} else if (!s_admin_pwd.equals(s_admin_repwd)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_wifiRePwd,Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getActivity(), "操作开始了",Toast.LENGTH_SHORT).show();
			// The network calls stay off the UI thread, and results come back only through
			// mhandler.
			new Thread(new Runnable() {
				public void run() {
					try {
						Header[] pwdHeaders = sardine.getPasswd(Constants.host,"MANAGE");
						// An empty header array ends the thread with no message, so the user sees
						// only the start toast.
						if (pwdHeaders.length > 0) {
							HashMap<String, String> pwdMap = new HashMap<String, String>();
							for (int i = 0; i < pwdHeaders.length; i++) {
								pwdMap.put(pwdHeaders[i].getName(), pwdHeaders[i].getValue());
							}
							if(pwdMap!=null && pwdMap.size()>0){
								// If PassWD is absent, get returns null and equals is false, so a
								// missing header is treated like a wrong password (message 1).
								if(s_current_admin.equals(pwdMap.get("PassWD"))){
									// The task is started from the worker thread, and its execute
									// arguments are ignored by doInBackground.
									new setAdminAsyncTask(Constants.host, s_admin_pwd).execute(null, null, null);
								}else{
									mhandler.sendEmptyMessage(1);
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// A read failure sends message 2, which shows the setfrag_isconn_wifi
						// toast.
						mhandler.sendEmptyMessage(2);
					}
				};
			}).start();
		}
	}
	
	/**
	 * Writes the new password under MANAGE at Constants.host and reports the result through
	 * mhandler.
	 */
	class setAdminAsyncTask extends AsyncTask<Object, Object, Object>{

		private String url;
		private String password;
		
		public setAdminAsyncTask(String url, String password){
			super();
			this.url = url;
			this.password = password;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Only the first Status header with value Success (message 4) or Failed (message
				// 5) ends the scan. Any other status, or no Status header, sends nothing. For
				// example, [Status: Busy] is just logged.
				headers = sardine.setPasswd(Constants.host,"MANAGE",password);
				if (headers.length > 0) {
					for (int i = 0; i < headers.length; i++){
						System.out.println("---setAdminAsyncTask--headers-i-->"+i+"--"+headers[i]);
						if("Status".equals(headers[i].getName())){
							if("Success".equals(headers[i].getValue())){
								mhandler.sendEmptyMessage(4);
								return null;
							}
							else if("Failed".equals(headers[i].getValue())){
								mhandler.sendEmptyMessage(5);
								return null;
							}
						}
						// Logs each header that comes before a Success or Failed status.
						Log.d("xml","-----admin "+headers[i].getValue());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(2);
				System.out.println("-----setWifiAsyncTask-e-->"+e);
			}
			return null;
		}
		
	}
	
	//重启
		class RestartThread extends Thread{
			/**
			 * Sends a restart request to Constants.host and only prints the reply. Any exception
			 * is printed and never reaches the user.
			 */
			@Override
			public void run() {
				try {
					System.out.println("-----relative_set_restartid--->"+Constants.host);
					headers = sardine.restart(Constants.host);
					System.out.println("-----headers--->"+headers.length);
					if (headers.length > 0) {
						for (int i = 0; i < headers.length; i++){
							System.out.println("-----headers-i-->"+i+"--"+headers[i]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	 }
		
	//消息处理handler
	private Handler mhandler = new Handler(){
		// Maps codes to toasts: 1 for a wrong current password, 2 for an I/O error, and 4 or 5 for
		// the Success or Failed status. Code 0 also starts RestartThread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//用户可能已离开页面
			if(getActivity() == null){
				// Once the fragment is detached getActivity is null, and Toast needs a context, so
				// late messages are dropped.
				return;
			}
			switch(msg.what){
			case 0:
				Toast.makeText(getActivity(), R.string.setfrag_restart, Toast.LENGTH_SHORT).show();
				//重启方式
				new RestartThread().start();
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
