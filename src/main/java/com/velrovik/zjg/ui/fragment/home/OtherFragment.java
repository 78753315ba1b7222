/*
 * Home tab page that only inflates its document layout in initView. initData does nothing, so the
 * page shows the layout as defined.
 */
package com.velrovik.zjg.ui.fragment.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.fragment.BaseFragment;

/**
 * 其他
 * */
public class OtherFragment extends BaseFragment {

	private TextView tv;

	public OtherFragment(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View view = View.inflate(mContext, R.layout.frament_home_docu, null);
		return view;
	}

	@Override
	public void initData() {

	}

}
