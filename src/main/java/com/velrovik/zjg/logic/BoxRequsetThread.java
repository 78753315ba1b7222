/*
 * Sends download-queue commands to the box: query which episodes of an album are finished, start
 * caching, stop, resume, and delete a TV episode or a movie. Each method starts a thread that
 * calls the shared Sardine client at the LAN address plus "/webdav/" and posts a Message with the
 * caller's REQUEST_SUCCESS code; stop and both deletes also put the caller's pos in arg1. Apart
 * from the start call, a message is posted only for a Status header equal to "Success", and a
 * delete also posts one on IOException. A null or empty address makes every method send nothing.
 */
package com.velrovik.zjg.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velrovik.zjg.bean.DownLoadBean;
import com.velrovik.zjg.utils.LanIP;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

public class BoxRequsetThread {
	private Handler mHandler;
	private Context context;
	/**
	 * Read once in the constructor, so a later network change is not seen by this instance.
	 */
	private String lanIP;
	private Sardine sardine;
	/**
	 * One field shared by every thread this instance starts; each request overwrites it with its
	 * own reply.
	 */
	private Header[] headers;
	/**
	 * Collects reply headers by name; entries are replaced across requests, never removed.
	 */
	private HashMap<String, String> map;

	public BoxRequsetThread(Handler mHandler, Context context) {
		this.mHandler = mHandler;
		this.context = context;
		lanIP = LanIP.getWifiWay(context);
		sardine = SardineFactory.begin();
		map = new HashMap<String, String>();
	}

	/**
	 * 查询专辑影片下载完成集数
	 * 
	 * @param REQUEST_SUCCESS
	 *            -标识
	 * @param code
	 *            -影片的code
	 */
	public void requestVideoDownExit(final int REQUEST_SUCCESS, final String code) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (lanIP == null || "".equals(lanIP)) {

				} else {

					try {
						headers = sardine.downLoadVideoExit(lanIP + "/webdav/",
								code);
						if (headers != null) {
							for (int i = 0; i < headers.length; i++) {
								map.put((headers[i].getName()),
										headers[i].getValue());
							}
							// Both headers are read from the map; VideoState is sent as obj only
							// when Status is exactly "Success".
							String status = (map.get("Status")).toString();
							if (status.equals("Success")) {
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
	 * 视频开始缓存
	 */
	public void DownLoadThread(final int REQUEST_SUCCESS) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (lanIP == null || "".equals(lanIP)) {

				} else {
					try {
						headers = sardine.downLoadReq(lanIP + "/webdav/");

						if (headers != null) {
							// Any non-null reply counts as started; Status is not checked here,
							// unlike in the other requests.
							mHandler.sendEmptyMessage(REQUEST_SUCCESS);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	/**
	 * 影片停止缓存
	 * 
	 * @param REQUEST_SUCCESS
	 *            -标识
	 * @param bean
	 *            -影片内容
	 */
	public void DownLoadStopThread(final int REQUEST_SUCCESS, final int pos,
			final DownLoadBean bean) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (lanIP == null || "".equals(lanIP)) {

				} else {

					try {
						String code = bean.Code;
						String episode = bean.Episode;
						// Parsed before the request is sent, so Episode must be a plain integer;
						// for example, "3" becomes arg2 3.
						Integer episodeNum = Integer.valueOf(episode);
						headers = sardine.downLoadStopReq(lanIP + "/webdav/",
								code, episode);

						if (headers != null) {
							// Posts one message for each header named Status with the value
							// "Success"; arg1 echoes pos, and obj is the same bean that was passed
							// in.
							for (int i = 0; i < headers.length; i++) {
								if ((headers[i].getName()).equals("Status")
										&& (headers[i].getValue())
												.equals("Success")) {
									Message message = new Message();
									message.what = REQUEST_SUCCESS;
									message.arg1 = pos;
									message.arg2 = episodeNum;
									message.obj = bean;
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
	 * 影片继续下载
	 * 
	 * @param REQUEST_SUCCESS
	 *            -标识
	 * @param pos
	 *            -位置
	 * @param code
	 *            -影片code
	 * @param episode
	 *            -影片集数
	 */
	public void DownLoadContinueThread(final int REQUEST_SUCCESS,
			final int pos, final String code, final String episode) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (lanIP == null || "".equals(lanIP)) {

				} else {

					try {
						headers = sardine.downLoadContinueReq(lanIP
								+ "/webdav/", code, episode);

						if (headers != null) {
							for (int i = 0; i < headers.length; i++) {
								// Posts an empty message for each Status "Success" header; no
								// position is sent.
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

	/**
	 * 电视影片暂停 请求服务端
	 * 
	 * @param REQUEST_SUCCESS
	 * @param pos
	 * @param code
	 * @param episode
	 */
	public void DownLoadDeleteTvThread(final int REQUEST_SUCCESS,
			final int pos, final String code, final String episode) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (lanIP == null || "".equals(lanIP)) {

				} else {
					try {
						// A TV episode is removed with the same stop request, which sends both
						// code and episode.
						headers = sardine.downLoadStopReq(lanIP + "/webdav/",
								code, episode);

						if (headers != null) {
							for (int i = 0; i < headers.length; i++) {
								if ((headers[i].getName()).equals("Status")
										&& (headers[i].getValue())
												.equals("Success")) {
									Message message = new Message();
									message.what = REQUEST_SUCCESS;
									message.arg1 = pos;
									mHandler.sendMessage(message);
								}
							}
						}
						
					} catch (IOException e) {
						// An IOException posts the same message as a success, with pos in arg1 and
						// arg2 left at 0, so the handler cannot tell the two apart.
						Message message = new Message();
						message.what = REQUEST_SUCCESS;
						message.arg1 = pos;
						mHandler.sendMessage(message);
						e.printStackTrace();
					}

				}
			}
		}).start();

	}

	/**
	 * 删除影片
	 * 
	 * @param REQUEST_SUCCESS
	 * @param pos
	 * @param code
	 * @param episode
	 */
	public void DownLoadDeleteMovieThread(final int REQUEST_SUCCESS,
			final int pos, final String code, final String episode) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (lanIP == null || "".equals(lanIP)) {

				} else {
					try {
						headers = sardine.deleteVodeoBox(lanIP + "/webdav/",
								code);

						if (headers != null) {
							for (int i = 0; i < headers.length; i++) {
								if ((headers[i].getName()).equals("Status")
										&& (headers[i].getValue())
												.equals("Success")) {
									// A success leaves arg2 at its default 0, which separates it
									// from the failure message below.
									Message message = new Message();
									message.what = REQUEST_SUCCESS;
									message.arg1 = pos;
									mHandler.sendMessage(message);
								}
							}
						}
						
					} catch (IOException e) {
						// An IOException is reported for this position with arg2 1: the movie
						// was not deleted.
						Message message = new Message();
						message.what = REQUEST_SUCCESS;
						message.arg1 = pos;
						message.arg2 = 1;
						mHandler.sendMessage(message);
						e.printStackTrace();
					}

				}
			}
		}).start();

	}

}
