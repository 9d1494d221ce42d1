package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

/**
 * Listens for results from the API refresh process.
 * 
 * <p>When new data arrives, we'll check that this intent is actually
 * a team squad api call, then we'll relaunch the load task.</p>
 */
final class SquadApiReceiver extends BroadcastReceiver {
	private SquadFragment fragment;
	
	SquadApiReceiver(SquadFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d("com.dalraren.euro.ui.fragment.SquadFragment", "broadcast receiver received an intent.");
		String apiPath = intent.getStringExtra("apiEndpoint");
		// The extra is assumed present; a broadcast without it throws here.
		if (! apiPath.contains("/team/")) {
			Log.d("com.dalraren.euro.ui.fragment.SquadFragment", 
					"got broadcast: " + apiPath + " instead of /team/, ignoring...");
		} else {
			// the team data was refreshed, create a new instance of the squad loader task
			// check if the task is still running, cancel if so
			if (fragment.loadTask != null) {
				// Cancelled even when no host exists, so a stale load does not finish later.
				fragment.loadTask.cancel(true);
			}
			
			FragmentActivity host = fragment.getActivity();
			// check if the host activity exists...
			Log.d("com.dalraren.euro.ui.fragment.SquadFragment", "activity in broadcast receiver is: " + host);
			if (host != null) {
				MatchesDbAdapter dbAdapter = new MatchesDbAdapter(context);
				if (fragment.loadTask != null) {
					fragment.loadTask.cancel(true);
				}
				// A new task sets loading on again in its constructor.
				fragment.loadTask = new SquadLoadTask(fragment, dbAdapter);
				fragment.loadTask.execute();
			}
		}
	}
}
