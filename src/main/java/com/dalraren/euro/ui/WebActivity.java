/*
 * Fills the screen with a WebView that has JavaScript and DOM storage enabled. When page_content
 * is empty, page_url is loaded; otherwise the fragment is wrapped in a right-to-left document with
 * a bundled Arabic font, loaded against the asset folder, and given a client that blocks
 * navigation. The up button finishes the activity.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.saudi.R;

/// Represents a custom activity that will load content from a url or fixed html string.
public class WebActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The theme is set before super.onCreate so it applies when the window is created.
		setTheme(R.style.MatchesTheme);
		super.onCreate(savedInstanceState);
		
		// unpack intent data
		Intent intent = getIntent();
		String url = intent.getStringExtra("page_url");
		String title = intent.getStringExtra("page_title");		
		String html = intent.getStringExtra("page_content");
		
		// update title
		if (!TextUtils.isEmpty(title))
			ActivityUtils.setActivityTitle(this, title);
		
		// place back button in the action bar
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		
		// setup web view
		WebView webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport with overview mode fits a remote page's layout width to the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		
		if (TextUtils.isEmpty(html)) {
			webView.loadUrl(url);
		} else {
			String htmlHead = "<html><head><meta charset=utf-8><meta name=\"viewport\" content=\"user-scalable=no,width=device-width\"/><style type=\"text/css\">@font-face { font-family: 'ArabSans'; src: url('fonts/TheSansArabic-Plain.otf'); }html { direction: rtl; font-family: 'ArabSans'; } body { -webkit-touch-callout:none; -webkit-tap-highlight-color:rgba(0,0,0,0); -khtml-user-select:none; }</style></head>";
			html = htmlHead + html + "</html>";
			// The blocker claims every navigation request, so links inside the supplied content do
			// nothing.
			webView.setWebViewClient(new WebViewLinkBlocker(this));
			// The asset base URL lets the style's relative font path resolve to
			// fonts/TheSansArabic-Plain.otf in the app's assets.
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
		}
		
		setContentView(webView);	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}	
}
