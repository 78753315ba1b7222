/*
 * Fragment that inflates R.layout.frament_home_docu in initView and returns it unchanged; initData
 * does nothing, so the screen shows only what that layout defines.
 */
package com.velrovik.fragment.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrovik.fragment.BaseFragment;
import com.velrovik.zjg.R;

/** 首页 -- 其他 */
public class OtherFragment extends BaseFragment {

	private TextView tv;

	public OtherFragment(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View v = View.inflate(mContext, R.layout.frament_home_docu, null);
		return v;
	}

	@Override
	public void initData() {
	}
}
