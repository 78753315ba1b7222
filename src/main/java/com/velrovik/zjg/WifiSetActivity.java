/*
 * Two-tab WiFi settings screen: tapping a tab header restyles both headers and places a newly
 * created WiFiTabFragment or AdminTabFragment in the wifi_content container. onCreate shows the
 * WiFi tab first through setTabSelection(0), which opens a transaction on fragmentManager, so that
 * field is assigned just before the call. The back image and the back key both finish the
 * activity.
 */
package com.velrovik.zjg;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.fragment.net.AdminTabFragment;
import com.velrovik.fragment.net.WiFiTabFragment;

/**
 * wifi设置界面
 */
public class WifiSetActivity extends Activity implements View.OnClickListener {
	private TextView tabWiFi;
	private TextView tabAdmin;
	private FragmentManager fragmentManager;
	private WiFiTabFragment wiFiTabFragment;
	private AdminTabFragment adminTabFragment;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载视图
		setContentView(R.layout.activity_wifisetting);
		// 获取控件实例
		initView();
		// 设置数据
		initData();
		// 获取Fragment管理器
		fragmentManager = getFragmentManager();

		// 初始化界面选择
		setTabSelection(0);
	}

	private void initView() {
		// 设置选项卡
		tabWiFi = (TextView) findViewById(R.id.wifi_setting_change1);
		tabAdmin = (TextView) findViewById(R.id.wifi_setting_change2);
		// 返回按钮
		back = (ImageView) findViewById(R.id.wifi_set_back);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 设置监听
		tabWiFi.setOnClickListener(this);
		tabAdmin.setOnClickListener(this);

		back.setOnClickListener(this);
	}

	/**
	 * 响应监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_setting_change1:
			// WiFi选项卡中内容
			setTabSelection(0);
			break;
		case R.id.wifi_setting_change2:
			// Admin选项卡中内容
			setTabSelection(1);
			break;
		case R.id.wifi_set_back:
			// 返回按钮，销毁activity
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 selects WiFi and 1 selects Admin; any other value only resets the headers. Each call
	 * creates a new fragment, so replaceFragment always sees one not yet added, and a tab's
	 * content starts afresh on every switch.
	 */
	private void setTabSelection(int index) {
		// 重置选项卡
		clearSelection();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (index) {
		case 0:
			// The selected header gets the tab background with black text, the other none with
			// white text.
			tabWiFi.setBackgroundResource(R.drawable.wifi_tab_select);
			tabWiFi.setTextColor(Color.BLACK);
			tabAdmin.setBackgroundResource(0);
			tabAdmin.setTextColor(Color.WHITE);
			// 显示Wifi的一个Fragment
			wiFiTabFragment = new WiFiTabFragment();
			replaceFragment(wiFiTabFragment);
			break;
		case 1:
			// 显示Admin的Fragment
			tabAdmin.setBackgroundResource(R.drawable.wifi_tab_select_right);
			tabAdmin.setTextColor(Color.BLACK);
			tabWiFi.setBackgroundResource(0);
			tabWiFi.setTextColor(Color.WHITE);
			adminTabFragment = new AdminTabFragment();
			replaceFragment(adminTabFragment);
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * A fragment not yet added replaces whatever is in wifi_content and the change is pushed on
	 * the back stack; an added one is only shown.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction trasection = getFragmentManager()
				.beginTransaction();
		if (!fragment.isAdded()) {
			// 替换为新的fragment
			try {
				getFragmentManager().beginTransaction();
				trasection.replace(R.id.wifi_content, fragment);
				trasection.addToBackStack(null); // 将当前的fragment加入到返回栈中
				trasection.commit(); // 提交
			} catch (Exception e) {
			}
		} else {
			// 已添加则直接显示
			trasection.show(fragment);
		}
	}

	/**
	 * 隐藏所有Fragment
	 * 
	 * @param transaction
	 */
	@SuppressWarnings("unused")
	private void hideFragments(FragmentTransaction transaction) {
		// Each field stays null until its tab has been chosen once, hence the checks before
		// hiding.
		if (wiFiTabFragment != null) {
			transaction.hide(wiFiTabFragment);
		}
		if (adminTabFragment != null) {
			transaction.hide(adminTabFragment);
		}
	}

	/**
	 * 清除选中状态，将图片恢复原来状态
	 */
	private void clearSelection() {
		// Restores the WiFi header's background and clears Admin's; setTabSelection then sets both
		// again for the chosen index.
		tabWiFi.setBackgroundResource(R.drawable.wifi_tab_select);
		tabAdmin.setBackgroundResource(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes the screen at once and returns true, so tab changes on the back
		// stack are not popped one by one.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
