package com.velrovik.zjg.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velrovik.zjg.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one tab's fragment at a time in R.id.realtabcontent: each fragment is added once, then
 * hidden and shown.
 */
public class TabItemController {
	private final FragmentManager fm;
	private final Map<String, TabItem> items = new HashMap<String, TabItem>();
	private TabItem current;

	public TabItemController(FragmentManager fm) {
		this.fm = fm;
	}

	public void addTabItem(TabItem item) {
		items.put(item.tag, item);
	}

	public void selectTab(String tag) {
		TabItem item = items.get(tag);
		if (item == null || item == current) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (current != null && current.fragment != null) {
			ft.hide(current.fragment);
		}
		if (item.fragment == null) {
			// after a restart the manager may already hold it
			item.fragment = fm.findFragmentByTag(tag);
		}
		if (item.fragment == null) {
			item.fragment = Fragment.instantiate(item.context, item.fragmentClassName);
			ft.add(R.id.realtabcontent, item.fragment, tag);
		} else {
			ft.show(item.fragment);
		}
		ft.commit();
		current = item;
	}
}
