/*
 * Restarts event loading for a BaseListFragment when an API call finishes on a relevant endpoint.
 * Relevant means any endpoint containing "events", or one containing "player" when the fragment
 * has a person id. A running load is cancelled, and a new EventsLoadTask with a fresh
 * MatchesDbAdapter starts if the fragment is still attached.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

final class EventsReceiver extends BroadcastReceiver {

    private BaseListFragment fragment;

    EventsReceiver(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(fragment.logTag(), "broadcast receiver received an intent.");
        String endPoint = intent.getStringExtra("apiEndpoint");
        // Example: a "player" endpoint triggers a reload only when person_id is set, while an
        // "events" endpoint always does.
        if ((fragment.getArguments().getInt("person_id", -1) != -1 && endPoint.contains("player"))
                || endPoint.contains("events")) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            FragmentActivity activity = fragment.getActivity();
            Log.d(fragment.logTag(), "activity in broadcast receiver is: " + activity);
            // Without an activity the old task is still cancelled, but no new one starts.
            if (activity != null) {
                MatchesDbAdapter repository = new MatchesDbAdapter(activity);
                fragment.loadTask = new EventsLoadTask(fragment, repository);
                fragment.loadTask.execute();
            }
        } else {
            Log.d(fragment.logTag(), "got broadcast: " + endPoint + " instead of events, ignoring...");
        }
    }
}
