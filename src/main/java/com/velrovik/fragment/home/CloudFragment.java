/*
 * Fragment that inflates R.layout.frament_cloud, keeps its text view from initView and sets it to
 * "yun" in initData, so initData must run after initView.
 */
package com.velrovik.fragment.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrovik.fragment.BaseFragment;
import com.velrovik.zjg.R;

public class CloudFragment extends BaseFragment{
	private TextView tv;

	public CloudFragment(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View v = View.inflate(mContext, R.layout.frament_cloud, null);
		tv = (TextView) v.findViewById(R.id.yunAndboxTv);
		return v;
	}

	@Override
	public void initData() {
		tv.setText("yun");
	}
}
