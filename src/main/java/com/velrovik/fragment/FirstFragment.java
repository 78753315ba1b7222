/*
 * Hosts two panels in one layout: a content panel whose pager holds a TV and a movie page, and a
 * cloud panel whose pager holds TV, movie and other cloud pages. Each page is a controller with a
 * prebuilt root view; the adapters insert that view and call the controller's initData whenever a
 * page is instantiated. Radio groups pick pages, and the "more columns" bars swap the visible
 * panel, recording it in index so onCheckedChanged knows how to read a radio id. onCreateView must
 * bind the views before the data setup runs, because the setup uses them.
 */
package com.velrovik.fragment;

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

import com.velrovik.fragment.cloud.MovieCloudFragment;
import com.velrovik.fragment.cloud.OtherCloudFragment;
import com.velrovik.fragment.cloud.TvCloudFragment;
import com.velrovik.zjg.utils.AnimRotation;
import com.velrovik.zjg.utils.RotateAnimation;
import com.velrovik.view.NoScrollViewPager;
import com.velrovik.zjg.ui.fragment.EaraMovieFragment;
import com.velrovik.zjg.ui.fragment.EaraTvFragment;
import com.velrovik.zjg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 耳目一新 栏目
 *
 */
public class FirstFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, RotateAnimation.InterpolatedTimeListener {
    public static final String TAG = "MainActivity";

    /**
     * 当前的页面索引
     */
    private int index = 1;
    /**
     * Content pager position: 0 for TV, 1 for movie.
     */
    private int mCurrentTab;
    private NoScrollViewPager mPager;

    /**
     * Controllers from the zjg ui package, while mCloudPagerDatas uses this package's
     * BaseFragment; both provide getRootView and initData.
     */
    private List<com.velrovik.zjg.ui.fragment.BaseFragment> mPagerDatas;

    private RadioGroup mRadioGroup;

    private LinearLayout mLl_more_columns;
    private LinearLayout arrayType;

    private FirstPagerAdapter mAdapter;
    private LinearLayout mContent;//标题显示

    /**
     * 更多栏目的cloud UI相关
     */
    private LinearLayout mCloud;
    private NoScrollViewPager mCloudPager;
    /**
     * Cloud pager position; onCheckedChanged only ever sets it to 0 or 1.
     */
    private int mCloudCurrentTab;

    private List<BaseFragment> mCloudPagerDatas;

    private RadioGroup mCloudRadioGroup;

    private LinearLayout mCloudLl_more_columns;

    private View mView;

    protected static final long ANIMATION_DELAY = 1500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root element of fragment_main are
        // not applied against a container.
        mView = inflater.inflate(R.layout.fragment_main, null);

        mCloud = (LinearLayout) mView.findViewById(R.id.cloud);
        mContent = (LinearLayout) mView.findViewById(R.id.content);

        initView();

        initCloudView();
        initData();
        initCloudData();

        return mView;
    }

    /**
     * 云盘页的图层
     */
    private void initCloudView() {

        mCloudPager = (NoScrollViewPager) mView.findViewById(R.id.cloud_pager);
        mCloudRadioGroup = (RadioGroup) mView.findViewById(R.id.cloud_rg);
        mCloudLl_more_columns = (LinearLayout) mView.findViewById(R.id.cloud_ll_more_columns);
    }

    private void initView() {
        mPager = (NoScrollViewPager) mView.findViewById(R.id.main_pager);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.main_rg);
        mLl_more_columns = (LinearLayout) mView.findViewById(R.id.ll_more_columns);
        arrayType = (LinearLayout) mView.findViewById(R.id.tv_menu1);


    }

    private void initData() {
        mPagerDatas = new ArrayList<com.velrovik.zjg.ui.fragment.BaseFragment>();
        // Insertion order fixes the pager positions, 0 TV and 1 movie, which match the mCurrentTab
        // values used in onCheckedChanged.
        mPagerDatas.add(new EaraTvFragment(getActivity()));
        mPagerDatas.add(new EaraMovieFragment(getActivity()));
        mAdapter = new FirstPagerAdapter();

        mPager.setAdapter(mAdapter);
        // One listener serves both radio groups; index decides which pager a checked id is applied
        // to.
        mRadioGroup.setOnCheckedChangeListener(this);
        mCurrentTab = 0;

        // When this changes the selection, it fires onCheckedChanged; with index at 1 that sets
        // mCurrentTab to 0 and shows the TV page.
        mRadioGroup.check(R.id.main_rb_tv);
        mLl_more_columns.setOnClickListener(this);

        arrayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls init on both area pages through their static instanc fields, which must
                // both be non-null at click time or this throws NullPointerException.
                EaraMovieFragment.instanc.init();
                EaraTvFragment.instanc.init();

                Log.d("chanllresult=====", "arrayType被点击了");

            }
        });


        // getCount reads the list size on each call, so the pager sees both pages after this
        // notification.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 云盘页的标签切换
     */
    private void initCloudData() {
        // Insertion order fixes the cloud positions: 0 TV, 1 movie, 2 other.
        mCloudPagerDatas = new ArrayList<BaseFragment>();
        mCloudPagerDatas.add(new TvCloudFragment(getActivity()));
        mCloudPagerDatas.add(new MovieCloudFragment(getActivity()));
        mCloudPagerDatas.add(new OtherCloudFragment(getActivity()));

        mCloudPager.setAdapter(new FirstCloudPagerAdapter());
        mCloudRadioGroup.setOnCheckedChangeListener(this);
        mCloudCurrentTab = 0;

        // index is still 1 here, so the resulting callback takes the content branch. There
        // cloud_rb_tv matches no case, mCurrentTab stays 0, and the final line moves mCloudPager
        // to mCloudCurrentTab, which is 0.
        mCloudRadioGroup.check(R.id.cloud_rb_tv);
        mCloudLl_more_columns.setOnClickListener(this);
    }

    /**
     * Pages are plain views, not fragment transactions: instantiateItem returns the root view
     * itself, so isViewFromObject can compare by identity.
     */
    class FirstPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPagerDatas != null ? mPagerDatas.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Log.d(TAG, "加载了" + position);
            com.velrovik.zjg.ui.fragment.BaseFragment controller = mPagerDatas.get(position);
            View rootView = controller.getRootView();
            // addView throws if the view already has a parent; destroyItem detaches it so the same
            // view can be added again when the page comes back.
            container.addView(rootView);
            // Runs every time the pager recreates this page, not just the first time, so a
            // controller's initData may run many times.
            controller.initData();
            // 执行对应的fragment 的 initData方法
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d(TAG, "销毁了" + position);
            // Only detaches the view; the controller and its view stay in mPagerDatas for reuse.
            container.removeView((View) object); // 移除ViewPage
        }

    }

    /**
     * Same scheme as FirstPagerAdapter, applied to the three cloud controllers.
     */
    class FirstCloudPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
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
            View rootView = controller.getRootView();
            container.addView(rootView);
            controller.initData();
            //执行对应的fragment 的 initData方法
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d(TAG, "销毁了" + position);
            container.removeView((View) object); // 移除ViewPage
        }
    }

    /**
     * 监听xml文件的状态点击了哪个状态做什么样的操作
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // index 1 means the content panel is showing and 0 means the cloud panel. For example,
        // checking main_rb_movie with index 1 sets mCurrentTab to 1 and shows the movie page.
        if (index == 1) {
            switch (checkedId) {
                case R.id.main_rb_tv://耳目一新里面的 电视
                    mCurrentTab = 0;
                    break;
                case R.id.main_rb_movie://点击耳目一新里的 电影
                    mCurrentTab = 1;
                    break;
            }
            mPager.setCurrentItem(mCurrentTab);
        } else if (index == 0) {
            switch (checkedId) {
                case R.id.cloud_rb_tv://电视
                    mCloudCurrentTab = 0;
                    break;
                case R.id.cloud_rb_movie://电影
                    mCloudCurrentTab = 1;
                    break;
            }
        }
        // Runs after either branch, so every radio change also moves the cloud pager to
        // mCloudCurrentTab; in the cloud branch this is the only pager update.
        mCloudPager.setCurrentItem(mCloudCurrentTab);
    }

    @Override
    public void onClick(View v) {
        // Sets the flag that interpolatedTime clears once an animation passes its midpoint.
        enableRefresh = true;
        switch (v.getId()) {
            // The cloud panel's bar hides the cloud panel, shows the content panel and sets index
            // to 1 so later radio ids go to the content branch.
            case R.id.cloud_ll_more_columns://云盘标签切换
                mCloud.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
                index = 1;
                break;
            case R.id.ll_more_columns://耳目一新标签切换
                mContent.setVisibility(View.GONE);
                mCloud.setVisibility(View.VISIBLE);
                index = 0;
                break;


        }

    }

    private void changAnmi(NoScrollViewPager mPager, int flag, float f, float g) {
        AnimRotation rotation = new AnimRotation(mPager);
        rotation.applyRotation(flag, f, g);
    }


    private boolean enableRefresh;

    @Override
    public void interpolatedTime(float interpolatedTime) {
        // Clears enableRefresh the first time progress exceeds 0.5 after a click; later callbacks
        // leave it false until onClick sets it again.
        if (enableRefresh && interpolatedTime > 0.5f) {

            enableRefresh = false;

        }
    }

    private Handler mHandler = new Handler() {

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


            }
        }
    };

}
