package com.dalraren.euro.ui;

import android.content.Intent;
import android.util.Log;

import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.util.LifecycleCallback;

/**
 * Asks the data service for newer data of the match.
 */
final class DataRefreshTask implements Runnable {
	/** MatchDetailsActivity */
	private MatchDetailsActivity activity;
	/** Whether the refresh is forced. */
	private boolean forceRefresh;

	DataRefreshTask(MatchDetailsActivity activity, boolean forceRefresh) {
		this.activity = activity;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public final void run() {
		/* Notify all listeners that an update is starting. */
		for (LifecycleCallback lifecycleCallback : activity.loadingListeners) {
			lifecycleCallback.onStart();
		}

		Log.d("com.dalraren.euro.ui.MatchDetailsActivity", "asking api for newer data...");
		int matchId = activity.matchId;
		Intent service = new Intent(activity, DataService.class);
		service.setAction("match");
		service.putExtra("match_id", matchId);
		// The "force_refresh" extra is only added when true; absent means a normal refresh.
		if (forceRefresh) {
			service.putExtra("force_refresh", true);
		}
		activity.startService(service);
		// Marked active after the request; RefreshReceiver clears it when a refresh broadcast
		// arrives.
		activity.setActive(true);
	}
}
