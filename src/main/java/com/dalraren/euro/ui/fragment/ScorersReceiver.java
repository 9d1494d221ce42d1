/*
 * Reloads the scorers when an API-call-done broadcast reports a season endpoint. A new
 * ScorersLoadTask replaces any running one, and nothing starts while the fragment has no activity.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

final class ScorersReceiver extends BroadcastReceiver {
	ScorersReceiver(TeamInfoFragmentFactory fragment) {
		this.owner = fragment;
	}
	private TeamInfoFragmentFactory owner;
	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d("com.dalraren.euro.ui.fragment.ScorersFragment","broadcast receiver received an intent.");
		// The endpoint extra is read on every broadcast, and only paths starting with /season/
		// trigger a reload.
		String endpoint = intent.getStringExtra("apiEndpoint");
		if (!endpoint.startsWith("/season/")) {
			Log.d("com.dalraren.euro.ui.fragment.ScorersFragment","got broadcast: " + endpoint + " instead of /season/, ignoring...");
			return;
		}

		if (owner.loadTask != null) {
			owner.loadTask.cancel(true);
		}
		
		FragmentActivity activity = owner.getActivity();
		Log.d("com.dalraren.euro.ui.fragment.ScorersFragment","activity in broadcast receiver is: " + activity);
		if (activity != null) {
			// The database adapter is built from the receiver's context rather than from the
			// fragment's activity.
			MatchesDbAdapter database = new MatchesDbAdapter(context);
			if (owner.loadTask != null) {
				owner.loadTask.cancel(true);
			}

			owner.loadTask = new ScorersLoadTask(owner, database);
			owner.loadTask.execute();
		}
	}
}
