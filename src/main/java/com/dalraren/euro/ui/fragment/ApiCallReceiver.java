/*
 * Restarts a CompetitionsFragment's data load when a local broadcast arrives. For an "ApiCallDone"
 * broadcast, it first checks that the reported endpoint is a seasons path. It then cancels any
 * load in progress and starts a new CompetitionsDataTask over a fresh MatchesDbAdapter. The
 * fragment's loadTask field is shared with the fragment, which also starts and cancels it.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

final class ApiCallReceiver extends BroadcastReceiver {
    private CompetitionsFragment fragment;

    ApiCallReceiver(CompetitionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "broadcast receiver received an intent.");
        String action = intent.getAction();

        // Only "ApiCallDone" is filtered by endpoint; any other action, such as the
        // "LOGIN_CHANGED" the fragment also registers, always reloads.
        if ("ApiCallDone".equals(action)) {
            String endpoint = intent.getStringExtra("apiEndpoint");
            // The broadcast is dropped only when the endpoint starts with neither the fragment's
            // own path nor the default one.
            if (!endpoint.startsWith(this.fragment.getSeasonsPath())) {
                if (!endpoint.startsWith(CompetitionsFragment.getDefaultSeasonsPath())) {
                    Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "got broadcast: " + endpoint + " instead of /seasons, ignoring...");
                    return;
                }
            }
        }

        // Loading is switched off and the old task cancelled first, so at most one load is in
        // flight.
        if (this.fragment.loadTask != null) {
            this.fragment.setLoading(false);
            this.fragment.loadTask.cancel(true);
        }

        FragmentActivity activity = this.fragment.getActivity();

        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "activity in broadcast receiver is: " + activity);

        // With no activity the fragment is detached, so no reload starts and loadTask keeps its
        // cancelled task.
        if (activity != null) {
            MatchesDbAdapter db = new MatchesDbAdapter(activity);

            this.fragment.loadTask = new CompetitionsDataTask(this.fragment, db);
            this.fragment.loadTask.execute();
        }
    }
}
