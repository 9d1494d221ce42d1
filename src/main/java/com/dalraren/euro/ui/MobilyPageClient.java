/*
 * After each page finishes loading, calls the page's App.init with the token and the saved data as
 * single-quoted string arguments.
 */
package com.dalraren.euro.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MobilyPageClient extends WebViewClient 
{
	private String appToken;
	private String savedData;
	
	MobilyPageClient(MobilyActivity activity, String appToken, String savedData) {
		this.appToken = appToken;
		this.savedData = savedData;
	}
	
	@Override
	public final void onPageFinished(WebView webview, String url) {
		webview.loadUrl("javascript:(function() { App.init('" + appToken + "','" + savedData + "'); })()");
	}
}
