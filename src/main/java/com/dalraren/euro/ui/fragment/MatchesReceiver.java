/*
 * Reloads a BaseFragment's data when an "ApiCallDone" broadcast carries a URL that starts with the
 * fragment's endpoint. Any other URL is logged and ignored. A running load is cancelled and the
 * refresh indicator is cleared before loadData starts again.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

final class MatchesReceiver extends BroadcastReceiver {

	private BaseFragment fragment;

	MatchesReceiver(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d(BaseFragment.TAG, "broadcast receiver received an intent.");
		String endpoint = fragment.getEndpoint();
		// A fragment without an endpoint, such as a team-matches fragment missing its ids, ignores
		// every broadcast.
		if (endpoint == null) {
			return;
		}

		String url = intent.getStringExtra("apiEndpoint");

		// This is a prefix test, so longer URLs beginning with the endpoint also trigger a reload.
		if (!url.startsWith(endpoint)) {
			Log.d(BaseFragment.TAG, "got broadcast: " + url
					+ " instead of " + fragment.getEndpoint()
					+ ", ignoring...");
			return;
		}
		if (fragment.loadTask != null) {
			fragment.setRefreshing(false);
			fragment.loadTask.cancel(true);
		}
		FragmentActivity activity = fragment.getActivity();
		Log.d(BaseFragment.TAG, "activity in broadcast receiver is: " + activity);
		if (activity != null) {
			fragment.loadData(activity);
		}
	}
}
