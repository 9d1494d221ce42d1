/*
 * Restarts the lineup load whenever an "ApiCallDone" broadcast carries an endpoint containing
 * "/match/". A running load is cancelled first. Other endpoints are only logged.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

/**
 * Reloads the lineup when a match API call has finished
 */
final class LineupReceiver extends BroadcastReceiver {
    private LineupFragment fragment;

    LineupReceiver(LineupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "broadcast receiver received an intent.");

        String apiEndpoint = intent.getStringExtra("apiEndpoint");

        // contains accepts "/match/" anywhere in the path, so the lineup reloads after a broadcast
        // about any match, not only the one shown.
        if (apiEndpoint.contains("/match/")) {
            if (fragment.loadTask != null) {
                // The cancel comes before the activity check. With no activity, the running load
                // stops and no new one replaces it.
                fragment.loadTask.cancel(true);
            }

            FragmentActivity activity = fragment.getActivity();
            Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "activity in broadcast receiver is: " + activity);
            // preliminary sanity checks
            if (activity != null) {
                // The new database adapter is built from the activity, not from the receiver's
                // context.
                MatchesDbAdapter db = new MatchesDbAdapter(activity);
                fragment.loadTask = new LineupLoadTask(fragment, db);
                fragment.loadTask.execute();
            }
        } else {
            Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "got broadcast: " + apiEndpoint
                    + " instead of /match/, ignoring...");
        }
    }
}
