/*
 * Holds string command keys as interface fields, which Java makes public, static and final, so
 * they are read without an instance.
 */
package com.velrovik.zjg.logic;

public interface LocalCmdConst {
	/**
	 * local cmd
	 */
	public final String LOGIN_SUCCESS = "login_success";
	public final String REQUEST_STATE_SUCCESS = "request_state_success";
	public final String TV_DETAIL_REQUEST_SUCCESS = "tv_detail_request_success";
	public final String USERINFO_SUCCESS = "userinfo_success";
	public final String SUGGEST_DOWNLOAD_SUCCESS = "suggest_download_success";
	public final String TV_EARA_FEEDBACK_SUCCESS = "tv_eara_feedback_success";
}
