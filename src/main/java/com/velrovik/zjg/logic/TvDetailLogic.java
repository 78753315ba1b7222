/*
 * Builds request URLs for the channel-list and detail calls against the media API. The detail
 * request goes to HttpUtil, whose result arrives under TV_DETAIL_REQUEST_SUCCESS. channal instead
 * dispatches TV_EARA_FEEDBACK_SUCCESS straight to observers, with success true and no data.
 */
package com.velrovik.zjg.logic;

import android.content.Context;
import android.util.Log;

import com.velrovik.zjg.mgr.LogicManager;
import com.velrovik.zjg.mgr.UiObserverManager;
import com.velrovik.zjg.utils.HttpUtil;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;

import java.util.HashMap;

public class TvDetailLogic implements LocalCmdConst {
	private static TvDetailLogic sIns;

	private static final String CHANNEL_LIST = "/get_channel_list";

	public static TvDetailLogic getInstance() {
		return (TvDetailLogic) LogicManager.getInstance(TvDetailLogic.class);
	}

	public void channal(Context context) {
		String baseuri = "http://api.mediabox.example" + CHANNEL_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// 添加客户端id
		Uuid u = new Uuid();
		params.put("client_id", u.id(context));
		// 添加节目类型
		params.put("type", "tv");
		StringUtil.getInstance().getUrl(baseuri, params);

		UiObserverManager.getInstance().dispatchEvent(
				TV_EARA_FEEDBACK_SUCCESS, true, "", null);
	}

	/**
	 * StringUtil.getUrl turns params into the query string, so callers must pass every field the
	 * detail endpoint needs; nothing is added here.
	 */
	public void getVideoInfo(Context context, HashMap<String, String> params) {
		String baseuri = "http://api.mediabox.example" + "/get_detail";
		String geturl = StringUtil.getInstance().getUrl(baseuri, params);
		Log.d("---geturl=====", "---详情----" + geturl);
		HttpUtil.HttpClientGet(TV_DETAIL_REQUEST_SUCCESS, context, geturl);
	}

}
