/*
 * Sends requests to the box, each on a new thread through one Sardine client, and reports to the
 * caller's Handler with the caller's REQUEST_SUCCESS code as what. One request reads the MAC
 * header, another collects every header of the firmware-version reply, and two check the TV and
 * movie requests. getWifi resolves the address through LanIP and sets Constants.host. The MAC, TV
 * and movie calls take the address as a parameter and append "/webdav/" themselves. The firmware
 * query sends to Constants.host instead, so getWifi must run before it.
 */
package com.velrovik.zjg.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;
import com.velrovik.zjg.utils.LanIP;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Each method runs its request on a new thread and reports only to mHandler. On empty input or
 * IOException nothing is sent, only logged; the box's TV and movie lists instead clear their cached
 * list and report, so the page shows none.
 */
public class BoxInfoThread {
	/**
	 * Messages are delivered on the thread of this Handler's Looper, not on the request threads.
	 */
	private Handler mHandler;
	private Context context;
	private String wifiway;	//wifi嵌套网络地址
	/**
	 * Filled only by the firmware query. Entries are replaced by header name and never cleared,
	 * and the map itself is sent as obj, so the handler holds this same live object.
	 */
	private HashMap<String, String> map;
	private Sardine sardine;

	public BoxInfoThread(Handler mHandler,Context context) {
		this.mHandler = mHandler;
		this.context = context;
		sardine = SardineFactory.begin();
		map = new HashMap<String, String>();
	}

	/**
	 * Besides returning the address, stores it with "/webdav/" appended in Constants.host; for
	 * example, address A gives host "A/webdav/".
	 */
	public String getWifi() {
		wifiway = LanIP.getWifiWay(context);
		Constants.host = wifiway+"/webdav/";
		if (wifiway.contains(Constants.boxAddress)) {

		}
		return wifiway;
	}

	public void HeaderThread(final int REQUEST_SUCCESS,final String wifiway) {

		new Thread(new Runnable() {
			private Header[] headers;

			@Override
			public void run() {
				// isEmpty treats both null and "" as empty, so neither sends a request.
				if (!TextUtils.isEmpty(wifiway)) {
					try {
						this.headers = sardine
								.getDevinformation(wifiway+"/webdav/");
						if (this.headers != null) {
							for (int i = 0; i < headers.length; i++) {
								// Header names are compared case-sensitively; each header named
								// "MAC" posts its own message, with the header value as obj.
								if ((headers[i].getName()).equals("MAC")) {
									String boxid = (headers[i].getValue());
									Message message = new Message();
									message.what = REQUEST_SUCCESS;
									message.obj = boxid;
									mHandler.sendMessage(message);
								}
							}
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	/**
	 * 版本信息
	 */
	public void getNewFirWareVersionThread(final int REQUEST_SUCCESS,final String lanIP) {
		new Thread(new Runnable() {
			private Header[] headers;

			@Override
			public void run() {
				if(lanIP==null ||"".equals(lanIP)){
					
				}else{
					try {
						// Sends to Constants.host, not to lanIP, which only decides whether the
						// request runs.
						this.headers = sardine.getNewFirwareVersion(Constants.host);
						if (this.headers != null) {
							for (int i = 0; i < headers.length; i++) {
								map.put(((headers[i]).getName()), (headers[i]).getValue());
							}
							
							Message message =new Message();
							message.what = REQUEST_SUCCESS;
							message.obj = map;
							mHandler.sendMessage(message);
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
				}
			}
		}).start();
	}

	/**
	 * 请求是否可以观看Tv
	 * @param REQUEST_SUCCESS-成功标识
	 * @param lanIP-wifi嵌套地址
	 */
	public void boxTvReqThread(final int REQUEST_SUCCESS,final String lanIP) {
		new Thread(new Runnable() {
			private Header[] headers;

			@Override
			public void run() {
				if(lanIP ==null ||"".equals(lanIP)){
				}else{
					try {
						this.headers = sardine.boxTvReq(lanIP+"/webdav/");
						if (this.headers != null) {
							// Any non-null reply counts, even an empty header array, unlike the
							// movie check below, which needs at least one header.
							mHandler.sendEmptyMessage(REQUEST_SUCCESS);
						
						}
            } catch (IOException e) {
	            e.printStackTrace();
	            CacheUtils.cacheStringData(context, "boxtvresult", "");
	            mHandler.sendEmptyMessage(REQUEST_SUCCESS);
            }
					
				}
				
			}
		}).start();
	}
	/**
	 * 请求是否可以观看Movie
	 * @param REQUEST_SUCCESS-成功标识
	 * @param lanIP-wifi嵌套地址
	 */
	public void boxMovieReqThread(final int REQUEST_SUCCESS,final String lanIP) {
		new Thread(new Runnable() {
			private Header[] headers;

			@Override
			public void run() {
				if(lanIP ==null ||"".equals(lanIP)){
				}else{
					try {
						this.headers = sardine.boxMovieReq(lanIP+"/webdav/");
						if (this.headers != null && this.headers.length>0) {
							mHandler.sendEmptyMessage(REQUEST_SUCCESS);
						
						}
            } catch (IOException e) {
	            e.printStackTrace();
	            CacheUtils.cacheStringData(context, "movieresult", "");
	            mHandler.sendEmptyMessage(REQUEST_SUCCESS);
            }
				}
				
			}
		}).start();
	}

}
