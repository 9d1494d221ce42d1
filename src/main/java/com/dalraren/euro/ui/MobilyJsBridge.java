/*
 * Exposes three methods to page JavaScript in a WebView: showing a short toast, returning
 * getMobilyData for the activity's contentMode, and storing a string in the private "mobily"
 * preferences.
 */
package com.dalraren.euro.ui;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dalraren.saudi.R;

public final class MobilyJsBridge {
	
	private MobilyActivity activity;
	private Context context;
	
	MobilyJsBridge(MobilyActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@JavascriptInterface
	public final void showToast(String toast)  {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
	public final String loadData() {
		return android.support.v4.app.I.getMobilyData(activity, activity.contentMode);
	}
	
	@JavascriptInterface
	public final void saveData(String data) {
		// The key joins pref_mobily_cache, an underscore and contentMode, so each content mode
		// keeps its own stored value.
		activity.getSharedPreferences("mobily", Context.MODE_PRIVATE).edit()
			.putString(activity.getString(R.string.pref_mobily_cache) + "_" + activity.contentMode, data).apply();
	}
}
