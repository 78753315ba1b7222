/*
 * Opens a title-less screen whose WebView loads a fixed shop page with default WebView settings;
 * the title feature is requested before setContentView, as Android requires.
 */
package com.velrovik.zjg;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boxsale_webwiew);
		webview = (WebView) findViewById(R.id.webView);
		webview.loadUrl("http://shop.example");
	}
}
