/*
 * Abstract base for page controllers whose views are built before they are shown. The constructor
 * stores the context, asks the subclass's initView for mRootView, then sets the shared
 * Constants.host from the Wi-Fi gateway for WebDAV use and caches a client id under "clientid".
 * getRootView hands the prebuilt view to a host such as a pager adapter. initData runs once the
 * activity is created and does nothing unless a subclass overrides it.
 */
package com.velrovik.fragment;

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

import org.apache.http.Header;

public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mActivity;
    protected View mRootView;
    protected Context mContext;
    private HashMap<String, String> map = new HashMap();
    private Header[] headers;
    private Sardine sardine;
    private String clientid,wifiway,boxid;

    public BaseFragment(Context ct) {
        this.mContext = ct;
        // Called from inside the superclass constructor, before the subclass's own field
        // initializers run, so initView implementations cannot rely on those fields.
        mRootView = initView(ct);

        Uuid mu = new Uuid();
        sardine = SardineFactory.begin();
        wifiway = LanIP.getWifiWay(ct);
        if (!wifiway.equals("")) {
            System.out.println("--onCreateView----wifiway---1---->");
            // Constants.host is static, so each newly built BaseFragment overwrites it with the
            // gateway value followed by /webdav/.
            Constants.host = wifiway + "/webdav/";
        } else {
            Constants.host = wifiway + "/webdav/";
        }
        clientid = mu.id(ct);
        CacheUtils.cacheStringData(ct, "clientid", clientid);

    }

    protected abstract View initView(Context ct);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a support FragmentActivity, otherwise this cast throws
        // ClassCastException.
        mActivity = (FragmentActivity) getActivity();

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void initData() {

    }

    public View getRootView() {
        return mRootView;
    }


}
