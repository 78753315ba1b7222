/*
 * Home tab page that inflates the cloud layout in initView and keeps its text view; initData
 * depends on that view already being found and sets its text to a fixed string.
 */
package com.velrovik.zjg.ui.fragment.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.fragment.BaseFragment;

/**
 * 开启云端
 * */
public class CloudFragment extends BaseFragment {

	private TextView tv;

	public CloudFragment(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		
		View view = View.inflate(mContext, R.layout.frament_cloud, null);
		
		tv = (TextView) view.findViewById(R.id.yunAndboxTv);
		
		return view;
	}

	@Override
	public void initData() {
		tv.setText("yun");
	}

	
}
