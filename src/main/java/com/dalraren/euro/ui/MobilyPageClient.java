package com.dalraren.euro.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MobilyPageClient extends WebViewClient 
{
	private String appToken;
	private String locale;
	
	MobilyPageClient(MobilyActivity activity, String appToken, String locale) {
		this.appToken = appToken;
		this.locale = locale;
	}
	
	@Override
	public final void onPageFinished(WebView webview, String url) {
		webview.loadUrl("javascript:(function() { App.init('" + appToken + "','" + locale + "'); })()");
	}
}
