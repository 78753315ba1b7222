/*
 * Cloud tab that only inflates a fixed layout; it loads no data and holds no state of its own.
 */
package com.velrovik.fragment.cloud;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrovik.fragment.BaseFragment;
import com.velrovik.zjg.R;

public class OtherCloudFragment extends BaseFragment{
	private TextView tv;
	public OtherCloudFragment(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View view = View.inflate(mContext, R.layout.cloud_frament_home_other,null);
		return view;
	}

	@Override
	public void initData() {
		
	}

}
