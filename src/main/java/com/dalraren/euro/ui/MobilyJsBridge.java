package com.dalraren.euro.ui;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dalraren.saudi.R;

public final class MobilyJsBridge {
	
	private MobilyActivity activity;
	private Context context;
	
	MobilyJsBridge(MobilyActivity activity, Context appContext) {
		this.activity = activity;
		this.context = appContext;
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
		final Context context = this.activity;
		final String contentMode = this.activity.contentMode;
		context.getSharedPreferences("mobily", Context.MODE_PRIVATE).edit()
			.putString(context.getString(R.string.pref_mobily_cache) + "_" + contentMode, data).apply();
	}
}
