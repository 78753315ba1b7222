/*
 * Shows a two-tab settings screen, with a WiFi tab and an admin tab, each backed by a fragment
 * placed in the wifi_content container. onCreate inflates the layout, binds the two tab labels and
 * the back icon to onClick, then gets the fragment manager and opens tab 0. Clicking a tab calls
 * setTabSelection, which restyles both labels and hands a newly built fragment to replaceFragment.
 * The back icon and the hardware Back key both finish the activity.
 */
package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.fragment.net.AdminTabFragment;
import com.velrovik.zjg.ui.fragment.net.WiFiTabFragment;

public class WifiSetActivity extends Activity implements View.OnClickListener{
	private TextView tabWiFi;
	private TextView tabAdmin;
	private ImageView back;
	private FragmentManager fragmentManager;
	private WiFiTabFragment wiFiTabFragment;
	private AdminTabFragment adminTabFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android throws if the window
		// feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_wifisetting);
		initView();
		initData();
		// fragmentManager must be assigned before setTabSelection, which begins a transaction on
		// it; the other order would throw a NullPointerException.
		fragmentManager = getFragmentManager();
		setTabSelection(0);
	}
	private void initView() {
		tabWiFi = (TextView)findViewById(R.id.wifi_setting_change1);
		tabAdmin = (TextView) findViewById(R.id.wifi_setting_change2);
		back=(ImageView)findViewById(R.id.wifi_set_back);
	}
	
	private void initData() {
		tabWiFi.setOnClickListener(this);
		tabAdmin.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_set_back:
			this.finish();
			break;
		case  R.id.wifi_setting_change1:
			setTabSelection(0);
			break;
		case  R.id.wifi_setting_change2:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index 0 selects the WiFi tab and 1 the admin tab; any other value leaves only
	 * clearSelection's styling.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (index) {
		case 0:
			// The selected label gets the tab drawable and opaque black text (0xff000000); the
			// other loses its background and gets opaque white text (0xffffffff).
			tabWiFi.setBackgroundResource(R.drawable.wifi_tab_select);
			tabWiFi.setTextColor(0xff000000);
			tabAdmin.setBackgroundResource(0);
			tabAdmin.setTextColor(0xffffffff);
				// A fresh fragment is built on every click, so replaceFragment sees isAdded() as
				// false and takes the replace path.
				wiFiTabFragment = new WiFiTabFragment();
				replaceFragment(wiFiTabFragment);
			break;
		case 1:
			tabAdmin.setBackgroundResource(R.drawable.wifi_tab_select_right);
			tabAdmin.setTextColor(0xff000000);
			tabWiFi.setBackgroundResource(0);
			tabWiFi.setTextColor(0xffffffff);
				adminTabFragment = new AdminTabFragment();
				replaceFragment(adminTabFragment);
			break;
		default:
			break;
		}
		fragmentTransaction.commit();  
	}
	
	
	/**
	 * 替换Frame
	 * @param f
	 */
	private void replaceFragment(Fragment f) {
		FragmentTransaction transaction =  getFragmentManager().beginTransaction();
		// An already-added fragment is only shown; otherwise it replaces whatever is in
		// wifi_content, and the change is pushed on the back stack.
		if(!f.isAdded()){
			try {
				getFragmentManager().beginTransaction();
				transaction.replace(R.id.wifi_content, f);
				transaction.addToBackStack(null);
				transaction.commit();
			} catch (Exception e) {
			}
		}else {
            transaction.show(f);
        }
	}
	
	/**  
	 * 隐藏所有fragment  
	 * @param fragmentTransaction  
	 */  
	private void hideFragments(FragmentTransaction fragmentTransaction) {  
	    if (wiFiTabFragment != null) {  
	        fragmentTransaction.hide(wiFiTabFragment);  
	    }  
	    if (adminTabFragment != null) {  
	        fragmentTransaction.hide(adminTabFragment);  
	    }
	 }
	 
	/**
	 * Resets the labels to the WiFi-selected look; setTabSelection then overwrites both labels for
	 * the chosen index.
	 */
	private void clearSelection() {
		tabWiFi.setBackgroundResource(R.drawable.wifi_tab_select);
		tabAdmin.setBackgroundResource(0);
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here by returning true and finishes the activity directly, so the whole
		// screen closes instead of stepping back through tab changes added to the back stack.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
