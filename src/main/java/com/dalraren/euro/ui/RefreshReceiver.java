/*
 * Ends the loading state of the match details screen when a service broadcast arrives, and reloads
 * match data while match.getClub() is "Playing".
 */
package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Refresh receiver of the match details screen.
 */
final class RefreshReceiver extends BroadcastReceiver {

	/** MatchDetailsActivity */
	final MatchDetailsActivity activity;

	RefreshReceiver(MatchDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if ("ApiNoRefresh".equals(intent.getAction())) {
			Log.d("com.dalraren.euro.ui.MatchDetailsActivity", "got no refresh broadcast...");
		}
		// Every broadcast, including ApiNoRefresh, clears the active state on the UI thread.
		activity.runOnUiThread(new UiRefreshTask(this));

		if (activity.match != null
				&& "Playing".equals(activity.match.getClub())) {
			// Any running load is cancelled first so that only the new one updates the screen.
			if (activity.loadTask != null) {
				activity.loadTask.cancel(true);
			}
			activity.loadTask = new MatchDataLoadTask(activity);
			activity.loadTask.execute();
		}
	}
}
