package com.velrovik.zjg.ui.activity;

import org.json.JSONObject;

/**
 * A portal TV series. Extras "historytime" (ms, as a String) and "history_ep" (int): where the
 * user stopped; "boxid" is passed by some callers and not needed here.
 */
public class TvDetailActivity extends PortalDetailActivity {

	@Override
	protected String extra(JSONObject video) {
		int max = video.optInt("maxEpisode", 0);
		return (max > 0 ? "共" + max + "集 " : "")
				+ history("第" + getIntent().getIntExtra("history_ep", 1) + "集");
	}
}
