/*
 * Base for pages that build their view eagerly in the constructor rather than in onCreateView. The
 * constructor calls the subclass's initView, sets the shared Constants.host from the LAN address
 * and caches a client id. Hosts read the prepared view through getRootView, and initData is the
 * hook re-run to load content, both after the activity is created and by pager adapters.
 */
package com.velrovik.zjg.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;
import com.velrovik.zjg.utils.Uuid;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected FragmentActivity mActivity;
	protected View mRootView;
    private HashMap<String, String> map = new HashMap<String, String>();
	private String wifiway;
	private String clientid;
	private Sardine sardine;
	/**
	 * initView runs from this constructor before subclass field initializers, so subclasses must
	 * not rely on their own fields inside it.
	 */
	public BaseFragment(Context context) {
		mContext = context;
    	mRootView = initView(context);
		Uuid cu = new Uuid();
		sardine = SardineFactory.begin();

		wifiway = LanIP.getWifiWay(context);
		// Both branches set the static Constants.host to getWifiWay's value plus /webdav/, and
		// each new instance overwrites it; a null from getWifiWay would throw here.
		if(!wifiway.equals(""))
		{
			Constants.host = wifiway+"/webdav/";
			
		}
		else {
			Constants.host = wifiway+"/webdav/";
		}
		clientid = cu.id(context);
		// 缓存 clientid
		CacheUtils.cacheStringData(context, "clientid", clientid);
		
	}
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws ClassCastException unless the host activity is a FragmentActivity.
		mActivity = (FragmentActivity) getActivity();
			
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
			initData();
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
    
	public View getRootView() {
		return mRootView;
	}


	protected abstract View initView(Context context);

	public void initData() {
		
	}
 
}
