/*
 * Prepares the channel-list parameters with the client id and the type "tv", then notifies
 * observers under TV_EARA_FEEDBACK_SUCCESS with success true and null data.
 */
package com.velrovik.zjg.logic;

import android.content.Context;

import com.velrovik.zjg.mgr.UiObserverManager;
import com.velrovik.zjg.utils.StringUtil;
import com.velrovik.zjg.utils.Uuid;

import java.util.HashMap;

public class TvEaraLogic implements LocalCmdConst {
	private static TvEaraLogic sIns;

	private static final String CHANNEL_LIST = "/get_channel_list";

	/**
	 * Double-checked lazy singleton held in sIns; it is independent of LogicManager and so
	 * untouched by clearAllInstances.
	 */
	public static TvEaraLogic getInstance() {
		if (sIns == null) {
			synchronized (TvEaraLogic.class) {
				if (sIns == null) {
					sIns = new TvEaraLogic();
				}
			}
		}
		return sIns;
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
}
