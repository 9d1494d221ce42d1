/*
 * Reloads a player's trophies when a broadcast arrives whose apiEndpoint extra starts with
 * /player/: any running TrophiesLoadTask on the shared fragment is cancelled and replaced by a new
 * one that reads a fresh MatchesDbAdapter.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

final class PlayerBroadcastReceiver extends BroadcastReceiver {
    private PlayerTrophiesFragment fragment;

    PlayerBroadcastReceiver(PlayerTrophiesFragment fragmentToUse) {
        fragment = fragmentToUse;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("com.dalraren.euro.ui.fragment.TrophiesFragment", "broadcast receiver received an intent.");
        String apiEndpoint = intent.getStringExtra("apiEndpoint");
        if (!apiEndpoint.startsWith("/player/")) {
            Log.d("com.dalraren.euro.ui.fragment.TrophiesFragment", "got broadcast: " + apiEndpoint + " instead of /player/, ignoring...");
        } else {
            FragmentActivity activity = fragment.getActivity();
            Log.d("com.dalraren.euro.ui.fragment.TrophiesFragment", "activity in broadcast receiver is: " + activity);
            // A null activity means the fragment is not attached, so no reload starts.
            if (activity != null) {
                MatchesDbAdapter database = new MatchesDbAdapter(context);
                // cancel(true) stops the old task's onPostExecute from running, so that task can
                // no longer clear the loading state or loadTask; loading is reset here, and the
                // new task's constructor sets it true again.
                if (fragment.loadTask != null) {
                    fragment.loadTask.cancel(true);
                    fragment.setLoading(false);
                }
                fragment.loadTask = new TrophiesLoadTask(fragment, database);
                fragment.loadTask.execute(new Void[0]);
            }
        }
    }
}
