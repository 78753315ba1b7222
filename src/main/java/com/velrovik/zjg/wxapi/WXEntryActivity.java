/*
 * An activity that inherits all behavior from Umeng's WXCallbackActivity and adds nothing.
 */
package com.velrovik.zjg.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
}
