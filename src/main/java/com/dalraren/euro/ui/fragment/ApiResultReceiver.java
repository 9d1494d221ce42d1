/*
 * Listens for the local "ApiCallDone" broadcast on behalf of OutcomeGuessesFragment, which
 * registers it in onAttach and unregisters it in onDetach. When the finished call's endpoint
 * concerns a match or a guess, any running load task is cancelled and a new OutcomeGuessesLoadTask
 * reloads the fragment's data from the database.
 */
package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

final class ApiResultReceiver extends BroadcastReceiver {
  private OutcomeGuessesFragment fragment;

  ApiResultReceiver(OutcomeGuessesFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    Log.d("com.dalraren.euro.ui.fragment.GuessingFragment", "broadcast receiver received an intent.");
    final String apiEndpoint = intent.getStringExtra("apiEndpoint");
    // Endpoints containing "/match/" or "guess" trigger a reload; any other endpoint is only
    // logged.
    if (apiEndpoint.contains("/match/") || apiEndpoint.contains("guess")) {
      if (fragment.dataTask != null) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older load no
        // longer hands its match and lists to the fragment.
        fragment.dataTask.cancel(true);
      }

      FragmentActivity activity = fragment.getActivity();
      Log.d("com.dalraren.euro.ui.fragment.GuessingFragment", "activity in broadcast receiver is: " + activity);
      // Without an activity the database adapter can't be built, so the reload is skipped until a
      // later broadcast.
      if (activity != null) {
        MatchesDbAdapter dbHelper = new MatchesDbAdapter(activity);
        fragment.dataTask = new OutcomeGuessesLoadTask(fragment, dbHelper);
        fragment.dataTask.execute();
      }
    } else {
      Log.d("com.dalraren.euro.ui.fragment.GuessingFragment",
          "got broadcast: " + apiEndpoint + " instead of match or guess, ignoring...");
    }
  }
}
