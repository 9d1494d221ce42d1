/*
 * Shows one match's team statistics side by side, for the match named by the match_id argument.
 * onCreate starts a StatsLoadTask and picks the two bar colors; the task builds or refreshes the
 * StatsAdapter when it finishes. A StatsBroadcastReceiver, registered from onAttach until
 * onDetach, restarts that task when an "ApiCallDone" broadcast arrives for a /match/ endpoint. The
 * current task is kept in loadTask so that a newer load or a detach can cancel it.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.I;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.ui.MatchDetailsActivity;
import com.dalraren.euro.ui.util.CallbackRegistry;

/**
 * This fragment will present team specific stats for the match.
 *
 */
public final class MatchStatsFragment extends Fragment {

  /**
   * Package-private so that StatsLoadTask can create it on the first load and refill it on later
   * ones.
   */
  StatsAdapter adapter;

  ListView listView;

  private BroadcastReceiver statsReceiver = new StatsBroadcastReceiver(this);

  /**
   * The running load, or null once it has finished; StatsBroadcastReceiver and onDetach cancel the
   * load through this field.
   */
  AsyncTask<Void, Void, PlayerRecord> loadTask;

  /**
   * Read by StatsAdapter only when it creates a row's bars, so rows built earlier keep the color
   * they already have.
   */
  int teamAColor;

  int teamBColor;

  public static MatchStatsFragment newInstance(int matchId) {
    MatchStatsFragment fragment = new MatchStatsFragment();
    Bundle args = new Bundle();
    args.putInt("match_id", matchId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Activity activity = getActivity();
    MatchesDbAdapter database = new MatchesDbAdapter(activity);
    // The task starts before the colors are chosen, but its onPostExecute runs later on the main
    // thread, so the adapter sees the colors set below.
    loadTask = new StatsLoadTask(this, database);
    loadTask.execute();
    if (savedInstanceState != null) {
      teamAColor = savedInstanceState.getInt("SI_TEAM_A_COLOR", 0);
      teamBColor = savedInstanceState.getInt("SI_TEAM_B_COLOR", 0);
    }
    // Zero means no saved color, so colors come from the hosting MatchDetailsActivity or from
    // I.defaultTeamColor() instead; a saved color that really is 0 is replaced as well.
    if (teamAColor == 0 || teamBColor == 0) {
      if (activity instanceof MatchDetailsActivity) {
        // allow match details to override our colors.
        teamAColor = ((MatchDetailsActivity) activity).getTeamABackground();
        teamBColor = ((MatchDetailsActivity) activity).getTeamBBackground();
      } else {
        teamAColor = I.defaultTeamColor();
        teamBColor = I.defaultTeamColor();
      }
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    Log.d(MatchStatsFragment.class.getName(), "onAttach()");
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
    lbm.registerReceiver(statsReceiver, new IntentFilter("ApiCallDone"));
  }

  @Override
  public final void onDetach() {
    Log.d(MatchStatsFragment.class.getName(), "onDetach()");
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
    // Unregistering first means a late broadcast cannot start a new task after the current one has
    // been cancelled.
    lbm.unregisterReceiver(statsReceiver);
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    super.onDetach();
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    outState.putInt("SI_TEAM_A_COLOR", teamAColor);
    outState.putInt("SI_TEAM_B_COLOR", teamBColor);
    super.onSaveInstanceState(outState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Activity activity = getActivity();
    listView = new ListView(activity);
    listView.setCacheColorHint(Color.TRANSPARENT);
    return listView;
  }

  /**
   * Convenience method to set the progressbar state.
   */
  protected final void setLoading(boolean loading) {
    Activity activity = getActivity();
    if (activity == null) {
      return; // we are detaching.
    }
    if (activity instanceof CallbackRegistry) {
      CallbackRegistry registry = (CallbackRegistry) activity;
      registry.setActive(loading);
    }
  }

}
