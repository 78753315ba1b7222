package com.velrovik.zjg.ui.activity;

import org.json.JSONObject;

/**
 * A portal movie. Optional extra "historytime" (ms, as a String): where the user stopped.
 */
public class VideoDetailActivity extends PortalDetailActivity {

	@Override
	protected String extra(JSONObject video) {
		return history("");
	}
}
