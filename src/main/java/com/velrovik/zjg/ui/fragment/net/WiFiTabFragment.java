/*
 * Changes the device's WiFi password once the admin password is proved, and sets the shared
 * Constants.host from the WiFi gateway address when the view is created. A click validates three
 * fields. A worker thread then reads the MANAGE password headers from the gateway's /webdav/ path,
 * and if PassWD equals the typed admin password, an AsyncTask sets the WIFI password at that same
 * path. Results come back as codes on mhandler: 1 for a wrong admin password, 2 for an
 * IOException, and 4 or 5 from the Status reply. AdminTabFragment reads Constants.host, so this
 * assignment decides where it sends its requests.
 */
package com.velrovik.zjg.ui.fragment.net;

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

import com.velrovik.zjg.R;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.StringUtils;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

public class WiFiTabFragment extends Fragment {
	private Button sureBtn;
	/**
	 * Gateway address from LanIP.getWifiWay; every request URL here is built as wifiway +
	 * "/webdav/".
	 */
	private String wifiway;
	private Sardine sardine;
	private String s_current_admin, s_wifiPwd, s_wifiRePwd;
	private EditText wifi_admin_password, wifi_new_password,
			wifi_new_password_reconfirm;
	private Header[] headers;
	private HashMap<String, String> map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View wifi_Layout = inflater.inflate(R.layout.fragmet_wifi_tab_wifi,
				container, false);
		initView(wifi_Layout);
		map = new HashMap<String, String>();
		sardine = SardineFactory.begin();
		wifiway = LanIP.getWifiWay(getActivity());
		if (!wifiway.equals("")) {
			Constants.host = wifiway + "/webdav/";
		} else {
			Constants.host = wifiway + "/webdav/";
		}
		// Must follow initView, which assigns sureBtn, the button this wires to wifiPwd.
		initData();
		return wifi_Layout;
	}

	private void initView(View view) {
		sureBtn = (Button) view.findViewById(R.id.sure);
		if (wifi_admin_password == null) {
			wifi_admin_password = (EditText) view
					.findViewById(R.id.wifi_admin_password);
		}
		if (wifi_new_password == null) {
			wifi_new_password = (EditText) view
					.findViewById(R.id.wifi_new_password);
		}
		if (wifi_new_password_reconfirm == null) {
			wifi_new_password_reconfirm = (EditText) view
					.findViewById(R.id.wifi_new_password_reconfirm);
		}
	}

	private void initData() {
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiPwd();
			}
		});
	}

	private void wifiPwd() {
		// Values are copied into fields here, so the worker thread and the AsyncTask see the text
		// as it was at click time.
		s_current_admin = wifi_admin_password.getText().toString();
		s_wifiPwd = wifi_new_password.getText().toString();
		s_wifiRePwd = wifi_new_password_reconfirm.getText().toString();
		StringUtils strUtil = new StringUtils();
		if (TextUtils.isEmpty(s_current_admin)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_admin,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(s_wifiPwd)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_wifiPwd,
					Toast.LENGTH_SHORT).show();
		} else if (strUtil.checkBlank(s_wifiPwd) || s_wifiPwd.length() < 8) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_length,
					Toast.LENGTH_SHORT).show();
		} else if (strUtil.checkBlank(s_wifiRePwd) || s_wifiRePwd.length() < 8) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_length,
					Toast.LENGTH_SHORT).show();
		} else if (!s_wifiPwd.equals(s_wifiRePwd)) {
			Toast.makeText(getActivity(), R.string.setfrag_wifi_trim_wifiRePwd,
					Toast.LENGTH_SHORT).show();
		} else {
			// Shown on the UI thread before any network work starts, so it appears even if
			// verification later fails.
			Toast.makeText(getActivity(), "操作开始了", Toast.LENGTH_SHORT).show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// verify the admin password before changing the WiFi password
						Header[] headers = sardine.getPasswd(wifiway + "/webdav/",
								"MANAGE");
						HashMap<String, String> map = new HashMap<String, String>();
						// An empty header array or an empty map ends the thread with no message
						// and no toast.
						if (headers.length > 0) {
							for (int i = 0; i < headers.length; i++) {
								map.put(headers[i].getName(),
										headers[i].getValue());
							}
							if (map != null && map.size() > 0) {
								// A missing PassWD header makes map.get return null, which
								// compares unequal, so the user gets the wrong-password toast
								// (code 1).
								if (s_current_admin.equals(map.get("PassWD"))) {
									new setWifiAsyncTask(Constants.host,
											s_wifiPwd).execute(null, null, null);
									System.out.println();
								} else {
									mhandler.sendEmptyMessage(1);
								}
							} else {
								return;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						mhandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	/**
	 * Writes the WIFI password at wifiway's /webdav/ path and stores the reply in the shared
	 * headers field before scanning it.
	 */
	class setWifiAsyncTask extends AsyncTask<Object, Object, Object> {
		private String password;

		public setWifiAsyncTask(String url, String password) {
			this.password = password;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				headers = sardine.setPasswd(wifiway + "/webdav/", "WIFI",
						password);
				if (headers.length > 0) {
					for (int i = 0; i < headers.length; i++) {
						// The first Status header with Success sends code 4 and with Failed sends
						// code 5; other values keep the loop going, and no match sends nothing.
						if ("Status".equals(headers[i].getName())) {
							if ("Success".equals(headers[i].getValue())) {
								mhandler.sendEmptyMessage(4);
								break;
							} else if ("Failed".equals(headers[i].getValue())) {
								mhandler.sendEmptyMessage(5);
								break;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(2);
			}
			return null;
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the fragment; the worker thread and the
	 * AsyncTask post codes here so the toasts are shown from this handler. Unlike
	 * AdminTabFragment, code 0 only shows a toast and starts no restart.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// the user may have left the screen before the box answered
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), R.string.setfrag_restart,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getActivity(), R.string.setfrag_pwderror,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), R.string.setfrag_isconn_wifi,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getActivity(), R.string.setfrag_setpwd_successs,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getActivity(), R.string.setfrag_setpwd_failure,
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getActivity(), R.string.setfrag_fixip_success,
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(getActivity(), R.string.setfrag_fixip_failure,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
