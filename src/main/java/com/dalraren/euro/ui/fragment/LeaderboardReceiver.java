/*
 * Restarts the leaderboard load when an "ApiCallDone" broadcast carries an endpoint that starts
 * with "/leaderboard". Any running load is cancelled and replaced. Other endpoints are only
 * logged.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

/**
 * Reloads the leaderboard when a leaderboard API call has finished
 */
final class LeaderboardReceiver extends BroadcastReceiver {
    private AllMatchesFragmentFactory fragment;

    LeaderboardReceiver(AllMatchesFragmentFactory fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("com.dalraren.euro.ui.fragment.LeaderboardFragment", "broadcast receiver received an intent.");

        // The endpoint path is read from the broadcast's "apiEndpoint" extra.
        String apiEndpoint = intent.getStringExtra("apiEndpoint");

        if (apiEndpoint.startsWith("/leaderboard")) {
            FragmentActivity activity = fragment.getActivity();
            Log.d("com.dalraren.euro.ui.fragment.LeaderboardFragment", "activity in broadcast receiver is: " + activity);

            // preliminary sanity checks
            if (activity != null) {
                MatchesDbAdapter db = new MatchesDbAdapter(context);

                // cancel a load that is still running
                if (fragment.dataTask != null) {
                    fragment.dataTask.cancel(true);
                }

                fragment.dataTask = new LeaderboardLoadTask(fragment, db);
                fragment.dataTask.execute();
            }
        } else {
            Log.d("com.dalraren.euro.ui.fragment.LeaderboardFragment", "got broadcast: " + apiEndpoint
                    + " instead of /leaderboard, ignoring...");
        }
    }
}
