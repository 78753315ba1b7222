/*
 * Asks the box about downloaded videos and sends it a movie notification, each on a new thread
 * through one Sardine client at the LAN address plus "/webdav/". Results reach the caller's
 * Handler with the caller's REQUEST_SUCCESS code. The album query sends the VideoState header, the
 * single-episode query sends back the code it was given, and the notification posts an empty
 * message. Each message needs a Status header of "Success". The address is read once at
 * construction; if it is null or empty, nothing is sent.
 */
package com.velrovik.zjg.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velrovik.zjg.utils.LanIP;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

public class BoxVideoThread {
	private Handler mHandler;
	private Context context;
	private String lanIP;
	private Sardine sardine;
	private Header[] headers;
	/**
	 * Shared by both download queries; entries are replaced by header name and never cleared.
	 */
	private HashMap<String, String> map;
	

	public BoxVideoThread(Handler mHandler, Context context) {
		this.mHandler = mHandler;
		this.context=context;
		lanIP = LanIP.getWifiWay(context);
		sardine = SardineFactory.begin();
		map = new HashMap<String, String>();
	}
	/**
	 * 查询专辑影片下载完成集数
	 * @param REQUEST_SUCCESS-标识
	 * @param code-影片的code
	 */
	public void requestVideoDownExit(final int REQUEST_SUCCESS,
			final String code) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(lanIP==null ||"".equals(lanIP)){
					
				}else{
					
					try {
						headers = sardine.downLoadVideoExit(lanIP+"/webdav/",code);
						if (headers != null) {
							for (int i = 0; i < headers.length; i++) {
								map.put((headers[i].getName()), headers[i].getValue());
							}
							String status = map.get("Status");
							// Comparing from the literal makes an absent Status a no-op instead of
							// an error.
							if ("Success".equals(status)) {
								String videoState = (map.get("VideoState")).toString();
								Message message =new Message();
								message.what = REQUEST_SUCCESS;
								message.obj = videoState;
								mHandler.sendMessage(message);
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
	 * 查询单集影片是否下载完成
	 * @param REQUEST_SUCCESS-标识
	 * @param code-影片code值
	 * @param episode-影片集数
	 */
	public void requestTvVideoDownExit(final int REQUEST_SUCCESS,
			final String code, final String episode) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(lanIP==null ||"".equals(lanIP)){
					
				}else{
					
					try {
						headers = sardine.downLoadTvVideoExit(lanIP+"/webdav/",code,episode);
						if (headers != null) {
							for (int i = 0; i < headers.length; i++) {
								map.put((headers[i].getName()), headers[i].getValue());
							}
							String status = map.get("Status");
							if ("Success".equals(status)) {
								Message message =new Message();
								message.what = REQUEST_SUCCESS;
								// obj is the code that was passed in, not a header from the reply.
								message.obj = code;
								mHandler.sendMessage(message);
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
	 * 通知盒子影片请求
	 */
	
	public void notifyBoxThread(final int REQUEST_SUCCESS) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(lanIP==null ||"".equals(lanIP)){
					
				}else{
					try {
						headers = sardine.NotifyMovieReq(lanIP+"/webdav/");
						// An empty header array sends nothing; each Status "Success" header posts
						// one empty message.
						if (headers != null && headers.length>0) {
							for (int i = 0; i < headers.length; i++) {
								if ((headers[i].getName()).equals("Status")
										&& (headers[i].getValue())
										.equals("Success")) {
									mHandler.sendEmptyMessage(REQUEST_SUCCESS);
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
}
