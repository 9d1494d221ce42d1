/*
 * Shows a bundled local HTML page in a WebView with JavaScript and DOM storage enabled. The
 * extra_mode intent extra picks the page: 2 gives the votes page and any other value the ads page.
 * A stored id and the saved data for the chosen mode go to the page client, and a JavaScript
 * bridge is exposed to the page under the name Android.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.saudi.R;

import java.util.UUID;

public class MobilyActivity extends ActionBarActivity {

	String contentMode;

	@Override
	protected void onCreate(Bundle savedState) {
		setTheme(R.style.MatchesTheme);
		super.onCreate(savedState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActivityUtils.setTitleFromResource(this, R.string.app_name);
		String hashedUserId = android.support.v4.app.I.getMobilyId(this);
		// A random UUID is generated only when no id is stored, then saved so later launches reuse
		// it.
		if (hashedUserId == null) {
			hashedUserId = UUID.randomUUID().toString();
			android.support.v4.app.I.saveMobilyId(this, hashedUserId);
		}
		Intent launchIntent = getIntent();
		int mode = launchIntent.getIntExtra("extra_mode", 1);
		contentMode = mode == 2 ? "votes" : "ads";
		String savedData = android.support.v4.app.I.getMobilyData(this, contentMode);

		WebView view = new WebView(this);
		WebSettings settings = view.getSettings(); 
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);

		view.setWebViewClient(new MobilyPageClient(this, hashedUserId, savedData));
		view.addJavascriptInterface(new MobilyJsBridge(this, this), "Android");
		view.loadUrl("file:///android_asset/html/" + contentMode + "-android.html");
		setContentView(view);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		// The up arrow closes this screen.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
