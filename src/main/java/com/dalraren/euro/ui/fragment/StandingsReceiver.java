/*
 * Reloads standings when an API call reports it has finished. StandingsFragment registers it for
 * the ApiCallDone action in onAttach; each broadcast whose apiEndpoint extra starts with /season/
 * cancels the fragment's current load task and, while the fragment is attached, starts a new
 * StandingsLoadTask.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

final class StandingsReceiver extends BroadcastReceiver
{

    private StandingsFragment fragment;

    StandingsReceiver(StandingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "broadcast receiver received an intent.");
        String endpoint = intent.getStringExtra("apiEndpoint");
        // Other endpoints are only logged, so unrelated API results don't restart loading.
        if (!endpoint.startsWith("/season/")) {
            Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "got broadcast: " + endpoint + " instead of /season/, ignoring...");
        } else {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            FragmentActivity activity = fragment.getActivity();
            Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "activity in broadcast receiver is: " + activity);
            if (activity != null) {
                MatchesDbAdapter dataStore = new MatchesDbAdapter(context);
                if (fragment.loadTask != null) {
                    fragment.loadTask.cancel(true);
                }
                // A new task is created each time because an AsyncTask can be executed only once.
                fragment.loadTask = new StandingsLoadTask(fragment, dataStore);
                fragment.loadTask.execute();
            }
        }
    }
}
