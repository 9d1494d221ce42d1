/*
 * Fetches the match named by the fragment's match_id argument off the main thread through
 * I.findMatch, then hands it to the fragment's StatsAdapter. Constructing the task turns the
 * loading indicator on.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.I;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.PlayerRecord;

final class StatsLoadTask extends AsyncTask<Void, Void, PlayerRecord> {

  private MatchStatsFragment fragment;

  private MatchesDbAdapter dbAdapter;

  public StatsLoadTask(MatchStatsFragment fragment, MatchesDbAdapter dbAdapter) {
    this.fragment = fragment;
    this.dbAdapter = dbAdapter;
    this.fragment.setLoading(true);
    Log.d(MatchStatsFragment.class.getName(), "initialized data task");
  }

  @Override
  protected final PlayerRecord doInBackground(Void... params) {
    Bundle args = fragment.getArguments();
    int matchId = args.getInt("match_id");
    return I.findMatch(dbAdapter, matchId);
  }

  @Override
  protected final void onPostExecute(PlayerRecord match) {
    // A result for a fragment that is no longer added is dropped, and then neither loading nor
    // loadTask is reset. A null match keeps the existing rows but still ends loading.
    if (fragment.isAdded()) {
      if (match != null) {
        if (fragment.adapter == null) {
          fragment.adapter = new StatsAdapter(fragment, fragment.getActivity(), match);
          fragment.listView.setAdapter(fragment.adapter);
        } else {
          fragment.adapter.match = match;
          fragment.adapter.buildStatRows();
          fragment.adapter.notifyDataSetChanged();
        }
      }
      fragment.setLoading(false);
      fragment.loadTask = null;
    }
  }
}
