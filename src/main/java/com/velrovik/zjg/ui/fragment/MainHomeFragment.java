/*
 * Builds a home screen with two alternative panels, local content and cloud, and only one is
 * visible at a time. Each panel has a NoScrollViewPager whose pages are the root views of
 * BaseFragment instances, served by an inner PagerAdapter, and a RadioGroup that picks the page.
 * Both radio groups share onCheckedChanged, which uses the index field to decide which panel a
 * check belongs to. The more-columns buttons flip the visible panel and update index in onClick.
 */
package com.velrovik.zjg.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velrovik.view.NoScrollViewPager;
import com.velrovik.zjg.R;
import com.velrovik.zjg.ui.fragment.cloud.MovieCloudFragment;
import com.velrovik.zjg.ui.fragment.cloud.OtherCloudFragment;
import com.velrovik.zjg.ui.fragment.cloud.TvCloudFragment;
import com.velrovik.zjg.utils.AnimRotation;
import com.velrovik.zjg.utils.RotateAnimation;

import java.util.ArrayList;
import java.util.List;

public class MainHomeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,RotateAnimation.InterpolatedTimeListener{
	protected static final long ANIMATION_DELAY = 1500L;
	public static final String TAG = "MainActivity";
	private NoScrollViewPager mPager;
	private NoScrollViewPager mCloudPager;
	// 主页的view
	private View mView;
	// 云中的layout
	private LinearLayout mCloud;
	// 本地的layout
	private LinearLayout mContent;
	
	/**
	 * 本地
	 */
	private RadioGroup mRadioGroup;
	private LinearLayout mLl_more_columns;
	private LinearLayout arrayType ;
	private FirstPagerAdapter mAdapter;
	private List<BaseFragment> mPagerDatas;
	private int mCurrentTab;
	
	/**
	 * 云
	 */
	private RadioGroup mCloudRadioGroup;
	private LinearLayout mCloudLl_more_columns;
	private List<BaseFragment> mCloudPagerDatas;//云存储的pagerList
	private int mCloudCurrentTab;
	private boolean  enableRefresh;
	
	// 当前显示的布局：1 本地，0 云
	private int index = 1;
	
	/**
	 * Handles no message types; every message falls to the empty default.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_main, null);
		//云布局
		mCloud = (LinearLayout) mView.findViewById(R.id.cloud);
		//本地布局
		mContent = (LinearLayout) mView.findViewById(R.id.content);
		// Both view-binding calls must run before the data methods. Checking a radio button fires
		// onCheckedChanged, which calls setCurrentItem on mCloudPager even while the local panel
		// is being set up, so mCloudPager must already be found.
		initView();
		initCloudView();
		initData();
		initCloudData();
		return mView;
	}

	private void initCloudView() {
		mCloudPager = (NoScrollViewPager) mView.findViewById(R.id.cloud_pager);
		mCloudRadioGroup = (RadioGroup) mView.findViewById(R.id.cloud_rg);
		mCloudLl_more_columns = (LinearLayout) mView.findViewById(R.id.cloud_ll_more_columns);
	}
	
	private void initView() {
		mPager = (NoScrollViewPager) mView.findViewById(R.id.main_pager);
		mRadioGroup = (RadioGroup) mView.findViewById(R.id.main_rg);
		mLl_more_columns = (LinearLayout) mView
				.findViewById(R.id.ll_more_columns);
		// 刷新
		arrayType = (LinearLayout) mView.findViewById(R.id.tv_menu1);
	}

	private void initData() {
		mPagerDatas = new ArrayList<BaseFragment>();
		mPagerDatas.add(new EaraTvFragment(getActivity()));
		mPagerDatas.add(new EaraMovieFragment(getActivity()));

		mAdapter = new FirstPagerAdapter();
		mPager.setAdapter(mAdapter);

		mRadioGroup.setOnCheckedChangeListener(this);
		mCurrentTab = 0;

		// 设置默认
		mRadioGroup.check(R.id.main_rb_tv);
		// 切换到云
		mLl_more_columns.setOnClickListener(this);
		
		// 绑定点击
		arrayType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls init() through the static instanc fields of both local page classes; each
				// must already be non-null when the refresh layout is tapped.
				EaraMovieFragment.instanc.init();
				EaraTvFragment.instanc.init();
			}
		});
		mAdapter.notifyDataSetChanged();
	}
	private void initCloudData() {
		mCloudPagerDatas = new ArrayList<BaseFragment>();
		mCloudPagerDatas.add(new TvCloudFragment(getActivity()));
		mCloudPagerDatas.add(new MovieCloudFragment(getActivity()));
		mCloudPagerDatas.add(new OtherCloudFragment(getActivity()));
		mCloudPager.setAdapter(new FirstCloudPagerAdapter());

		mCloudRadioGroup.setOnCheckedChangeListener(this);
		mCloudCurrentTab = 0;  // 设置默认
		// index is still 1 here, so this check goes through the local branch, where cloud_rb_tv
		// matches no case; only the final mCloudPager.setCurrentItem(0) takes effect.
		mCloudRadioGroup.check(R.id.cloud_rb_tv);
		
		mCloudLl_more_columns.setOnClickListener(this);
	}

	private void changAnmi(NoScrollViewPager mPager,int tag,float start,float end)
	{
		AnimRotation amin = new AnimRotation(mPager);  
        amin.applyRotation(tag,start, end);  
	}
	@Override
	public void interpolatedTime(float interpolatedTime) {
		// enableRefresh is raised by any click and cleared the first time the rotation passes its
		// midpoint: 0.4 leaves it true, 0.6 sets it false.
		if (enableRefresh) {
			if (interpolatedTime > 0.5f) {
				enableRefresh = false;
			}
		}
	}

	class FirstPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagerDatas != null ? mPagerDatas.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can have only one parent, so this relies on destroyItem having removed it
			// from the container. initData runs every time the page is re-instantiated, which
			// reloads its content.
			BaseFragment controller = mPagerDatas.get(position);
			View v = controller.getRootView();
			container.addView(v);
			controller.initData(); // 加载数据
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d(TAG, "销毁了" + position);
			container.removeView((View) object);
		}
	}

	class FirstCloudPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Cloud pages 0 to 2 are the TV, movie and other fragments, in the order initCloudData
			// added them.
			return mCloudPagerDatas != null ? mCloudPagerDatas.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d(TAG, "加载了" + position);
			BaseFragment controller = mCloudPagerDatas.get(position);
			View v = controller.getRootView();
			container.addView(v);
			controller.initData(); // 加载数据
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d(TAG, "销毁了" + position);
			container.removeView((View) object);
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(index == 1)
		{
			switch (checkedId) {
			case R.id.main_rb_tv:
				mCurrentTab = 0;
				break;
			case R.id.main_rb_movie:
				mCurrentTab = 1;
				break;
			default:
				break;
		   }
			mPager.setCurrentItem(mCurrentTab);
		}else if(index == 0)
		{
			// Only the TV and movie ids map to cloud pages 0 and 1; no id reaches page 2, and any
			// other id keeps the previous tab.
			switch (checkedId) {
			case R.id.cloud_rb_tv:
				mCloudCurrentTab = 0;
				break;
			case R.id.cloud_rb_movie:
				mCloudCurrentTab = 1;
				break;
			default:
				break;
			}
		}
		// This runs for both panels, so a local tab change also re-applies the current cloud page.
		mCloudPager.setCurrentItem(mCloudCurrentTab);
	}
	@Override
	public void onClick(View v) {
		// Set on every click, including ids outside the two cases.
		enableRefresh = true;
		
		switch (v.getId()) {
		case R.id.cloud_ll_more_columns: // 从云切换到本地
			mCloud.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			// Changing index sends later radio checks to the panel that is now visible.
			index = 1;
			break;
		case R.id.ll_more_columns: // 从本地切换到云
			mContent.setVisibility(View.GONE);
			mCloud.setVisibility(View.VISIBLE);
			index = 0;
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Forwards resume directly to the static TvCloudFragment.instanc, which must be non-null
		// by then.
		TvCloudFragment.instanc.onResume();
	
	}

}
