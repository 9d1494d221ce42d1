/*
 * Reacts to the three broadcast actions the summary fragment registers for, and treats them alike.
 * When the apiEndpoint extra contains /match/, it cancels any running load; if the fragment is
 * attached, it also marks the fragment loaded and starts a fresh MatchSummaryLoadTask.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

final class MatchSummaryReceiver extends BroadcastReceiver {
	MatchSummaryReceiver(MatchSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment", "broadcast receiver received an intent.");

		String apiEndpoint = intent.getStringExtra("apiEndpoint");
		// The extra must be present, since contains is called on it directly.
		if (!apiEndpoint.contains("/match/"))
			Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment",
					"got broadcast: " + apiEndpoint + " instead of /match/, ignoring...");
		else {
			if (fragment.loadTask != null)
				fragment.loadTask.cancel(true);
			FragmentActivity activity = fragment.getActivity();
			Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment", "activity in broadcast receiver is: " + activity);
			// Without an activity there is no context for the database, so no reload starts.
			if (activity != null) {
				fragment.loaded = true;
				MatchesDbAdapter database = new MatchesDbAdapter(activity);
				fragment.loadTask = new MatchSummaryLoadTask(fragment, database);
				fragment.loadTask.execute(new Void[0]);
			}
		}
	}

	private MatchSummaryFragment fragment;
}
