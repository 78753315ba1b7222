/*
 * Lists Wi-Fi entries, each with a black SSID label, a lock icon for secured networks and one of
 * four strength icons chosen from the entry's signal value. Rows are inflated from ssid_item and
 * reuse a HolderView kept in the tag.
 */
package com.velrovik.zjg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.WiFiBean;

import java.util.ArrayList;

public class SsidAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<WiFiBean> list;
	public SsidAdapter(Context context, ArrayList<WiFiBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		HolderView holderView = null;
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(R.layout.ssid_item, null);
			holderView = new HolderView();
			holderView.tv_ssid = (TextView) converView.findViewById(R.id.hotspot_wifi_name);
			holderView.hotspot_strength = (ImageView) converView.findViewById(R.id.hotspot_strength);
			holderView.hotspot_lock = (ImageView) converView.findViewById(R.id.hotspot_lock);
			// The text colour is the same for every row, so it is set once when the row is
			// inflated and survives recycling.
			holderView.tv_ssid.setTextColor(Color.BLACK);
			converView.setTag(holderView);
		}else{
			holderView = (HolderView) converView.getTag();
		}
		WiFiBean bean = list.get(position);
		holderView.tv_ssid.setText(bean.getSsid_name());
		Integer security = Integer.valueOf(bean.getSecurity());//安全性
		// Only a security value of 0 hides the lock; any other number shows it.
		holderView.hotspot_lock.setVisibility(security==0?View.GONE:View.VISIBLE);
		String sg = bean.getSignal().trim();
		// This mode string would make Integer.valueOf throw, so it is mapped to "0" and ends up
		// with the no-signal icon.
		if (sg.equals("11b/g/n")) {
			sg = "0";
		}
		Integer signal = Integer.valueOf(sg);
		// The bands include their upper bound: 86–100 gives three bars, 71–85 two and 56–70 one,
		// so 72 shows two bars. Anything at or below 55, or above 100, gets the empty icon.
		if (signal>85&&signal<=100) {
			holderView.hotspot_strength.setImageResource(R.drawable.wifi_strength_3);
		}else if (signal>70&&signal<=85) {
			holderView.hotspot_strength.setImageResource(R.drawable.wifi_strength_2);
		}else if (signal>55&&signal<=70) {
			holderView.hotspot_strength.setImageResource(R.drawable.wifi_strength_1);
		}else {
			holderView.hotspot_strength.setImageResource(R.drawable.wifi_strength_null);
		}
		return converView;
	}
	
	/**
	 * Holds one row's SSID label, strength icon and lock icon so they are looked up only once,
	 * when the row is inflated.
	 */
	class HolderView{
		public TextView tv_ssid;
		public ImageView hotspot_strength;
		public ImageView hotspot_lock;
	}
}
