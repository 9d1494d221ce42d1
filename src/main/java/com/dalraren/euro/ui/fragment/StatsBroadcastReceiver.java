/*
 * Reloads a MatchStatsFragment's statistics when an "ApiCallDone" broadcast's apiEndpoint extra
 * contains "/match/"; broadcasts for other endpoints are logged and ignored.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

final class StatsBroadcastReceiver extends BroadcastReceiver {

  private MatchStatsFragment fragment;

  StatsBroadcastReceiver(MatchStatsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    Log.d(MatchStatsFragment.class.getName(), "broadcast receiver received an intent.");
    String apiEndpoint = intent.getStringExtra("apiEndpoint");
    if (!apiEndpoint.contains("/match/")) {
      Log.d(MatchStatsFragment.class.getName(), "got broadcast: " + apiEndpoint + " instead of /match/, ignoring...");
      return;
    }
    // Any load still running is cancelled before a new one replaces it in loadTask. With no
    // activity, the cancelled task stays referenced and no new load starts.
    if (fragment.loadTask != null) {
      fragment.loadTask.cancel(true);
    }
    FragmentActivity activity = fragment.getActivity();
    Log.d(MatchStatsFragment.class.getName(), "activity in broadcast receiver is: " + activity);
    if (activity != null) {
      MatchesDbAdapter database = new MatchesDbAdapter(activity);
      fragment.loadTask = new StatsLoadTask(fragment, database);
      fragment.loadTask.execute();
    }
  }
}
