/*
 * Handles broadcasts for the player screen: every broadcast clears the activity's active state,
 * "ApiNoRefresh" is only logged, and "ApiCallDone" replaces any running PlayerLoadTask with a new
 * one.
 */
package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class PlayerRefreshReceiver extends BroadcastReceiver 
{
	private PlayerActivity activity;
	
	PlayerRefreshReceiver(PlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.setActive(false);
		if ("ApiNoRefresh".equals(intent.getAction())) {
			Log.d(PlayerActivity.class.getName(), "got no refresh broadcast...");
		}
		else if ("ApiCallDone".equals(intent.getAction())) {
			// A cancelled AsyncTask never runs onPostExecute, so the old load cannot land after
			// the new one.
			if (activity.loadTask != null)
				activity.loadTask.cancel(true);
			
			activity.loadTask = new PlayerLoadTask(activity, false);
			activity.loadTask.execute();
		}
	}
}
