/*
 * Listens for API-call broadcasts for a MatchesActivity. When a result concerns that activity, it
 * posts a refresh step for season endpoints and then a progress-hide step to the activity's UI
 * thread.
 */
package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ApiCallReceiver 
    extends BroadcastReceiver {
  
  final MatchesActivity activity;
  
  ApiCallReceiver( MatchesActivity activity ) {
    this.activity = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    String endpoint = intent.getStringExtra("apiEndpoint");
    Log.d("com.dalraren.euro.ui.MatchesActivity", "got broadcast: " + action + ", " + endpoint);
    // The check passes for any action other than ApiCallDone and for any leaderboard endpoint.
    // Otherwise it needs an endpoint containing "seasons" when seasonId is null, or one containing
    // the season id when it is set. With seasonId 12, ".../seasons/12/..." passes and
    // ".../seasons/7/..." does not.
    if (!action.equals("ApiCallDone") || endpoint.contains("leaderboard")
        || (activity.seasonId == null
            || endpoint.contains(activity.seasonId.toString()))
        && (activity.seasonId != null || endpoint.contains("seasons"))) {
      if (endpoint.contains("seasons")) {
        activity.runOnUiThread(new RefreshRunnable(this));
      }
      activity.runOnUiThread(new HideProgressRunnable(this));
    }
  }
}
