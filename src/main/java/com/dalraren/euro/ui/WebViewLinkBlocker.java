/*
 * Cancels every link navigation the WebView would start by reporting each URL as handled.
 */
package com.dalraren.euro.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewLinkBlocker extends WebViewClient
{
	WebViewLinkBlocker(WebActivity activity) {
	}
	
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }   
}
