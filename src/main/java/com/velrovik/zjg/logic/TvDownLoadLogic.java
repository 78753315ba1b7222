/*
 * Sends download and TV-status requests to the media API through HttpUtil, and the caller chooses
 * the event key under which the result is delivered.
 */
package com.velrovik.zjg.logic;

import android.content.Context;

import com.velrovik.zjg.utils.HttpUtil;
import com.velrovik.zjg.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class TvDownLoadLogic implements LocalCmdConst {

	private static TvDownLoadLogic sIns;

	/**
	 * Keeps its own lazily created singleton instead of going through LogicManager, so
	 * LogicManager.clearAllInstances leaves it in place.
	 */
	public static TvDownLoadLogic getInstance() {
		if (sIns == null) {
			synchronized (TvDownLoadLogic.class) {
				if (sIns == null) {
					sIns = new TvDownLoadLogic();
				}
			}
		}
		return sIns;
	}

	
	public void DownInfo(String REQUEST_SUCCESS,Context context, JSONObject params){

		String baseuri = "http://api.mediabox.example"+"/download_video";
		
		HttpUtil.HttpClientPost(context,REQUEST_SUCCESS, baseuri, params);
		
	}

	
	public void getTvStatus(String REQUEST_SUCCESS,Context context, HashMap<String, String> params){
		
		String baseuri="http://api.mediabox.example"+"/get_tv_status";
		String geturl=StringUtil.getInstance().getUrl(baseuri, params);
		HttpUtil.HttpClientGet(REQUEST_SUCCESS, context, geturl);
		
	}
	
}
