/*
 * Shows a web page with no title bar: onCreate removes the title, inflates the layout and loads a
 * fixed URL into its WebView.
 */
package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.velrovik.zjg.R;

/**
 * 购买网页
 */
public class WebViewActivity extends   Activity{
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boxsale_webwiew);
		webview = (WebView) findViewById(R.id.webView);
		webview.loadUrl("http://o.vendor.example");
	}
}
