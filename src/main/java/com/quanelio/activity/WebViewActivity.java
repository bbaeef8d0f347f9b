/*
 * Opens the address passed in the "url" extra in a WebView with JavaScript enabled, and shows a
 * loading dialog from the start of each page load until it finishes.
 */
package com.quanelio.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
	static final String KEY_URL_NAME = "url";
	WebView wv_webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		wv_webview = (WebView) findViewById(R.id.wb_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViewData() {
		String url = getIntent().getStringExtra(KEY_URL_NAME);
		Log.d("myg", url);
		WebSettings settings = wv_webview.getSettings();
		settings.setJavaScriptEnabled(true);//允许js
				// Setting a client keeps link navigation inside this WebView and lets
				// onPageStarted and onPageFinished bracket each load with the dialog.
				wv_webview.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						dismissDialog();
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						showDialog("页面使劲加载中");
						super.onPageStarted(view, url, favicon);
					}
				});
		wv_webview.loadUrl(url);// 加载 一个url
	}
}
