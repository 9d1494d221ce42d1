package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.match.MatchData;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * This task is used to load and group data from the local DB.
 */
final class MatchesLoadTask extends AsyncTask<Void, Void, MatchData>
{
  private PreviousMatchesFragment fragment;
  private MatchesDbAdapter dbHelper;

  public MatchesLoadTask(PreviousMatchesFragment previousMatchesFragment, MatchesDbAdapter dbHelper)
  {
    super();

    this.fragment = previousMatchesFragment;
    this.dbHelper = dbHelper;

    // The constructor runs on the thread that creates the task, so the refresh indicator is on
    // before doInBackground starts; onPostExecute always turns it off again.
    fragment.setRefreshing(true);

    Log.d("com.dalraren.euro.ui.fragment.ThisWeekFragment", "initialized data task");
  }

  /**
   * This method loads the data from the local DB. Performed in a separate
   * thread to not skip frames on the UI.
   *
   * @return The loaded data.
   */
  @Override
  protected final MatchData doInBackground(Void... params)
  {
    Bundle arguments = fragment.getArguments();
    // A missing "older_matches" argument reads as false.
    boolean isOlderMatches = arguments.getBoolean("older_matches");

    // load the previous matches
    List<PlayerRecord> matches = I.findThisWeekMatches(dbHelper, isOlderMatches);

    // and then all required adapter data
    Collection<Integer> teamIds = new HashSet<Integer>();
    Collection<Integer> venueIds = new HashSet<Integer>();
    Collection<Integer> seasonIds = new HashSet<Integer>();

    // Ids are gathered into sets, so an id shared by several matches is queried only once.
    for (PlayerRecord match : matches)
    {
      Integer homeTeamId = match.getMinutes();
      Integer awayTeamId = match.getGoals();

      // Team ids are added only as a pair; a record with either value null adds neither.
      if (homeTeamId != null && awayTeamId != null)
      {
        teamIds.add(homeTeamId);
        teamIds.add(awayTeamId);
      }

      if (match.getSeasonId() != null)
        venueIds.add(match.getSeasonId());

      // Unlike the team and venue ids, a season id is added for every record.
      seasonIds.add(match.getOpponentId());
    }

    SparseArray<TeamName> teams = I.findTeams(dbHelper, teamIds);
    SparseArray<Stadium> venues = I.findVenues(dbHelper, venueIds);
    SparseArray<MatchEntry> competitions = I.findCompetitionsBySeason(dbHelper, seasonIds);

    // prepare the data object
    ThisWeekData result = new ThisWeekData();
    // Returning a ThisWeekData lets the adapter's setData pick up the competitions as well.
    result.teams = teams;
    result.venues = venues;
    result.competitions = competitions;
    result.matches = matches;

    return result;
  }

  /**
   * This method sets the newly loaded data to the list adapter.
   *
   * @param result The resulting data structure.
   */
  @Override
  protected final void onPostExecute(MatchData result)
  {
    FragmentActivity activity = fragment.getActivity();

    // A null match list leaves the current adapter as it is; the refresh state is still cleared
    // below.
    if (result.matches != null)
    {
      if (fragment.adapter != null)
      {
        Log.d("com.dalraren.euro.ui.fragment.ThisWeekFragment", "got data, refreshing data");

        // refresh data instead
        fragment.adapter.setData(result);
        fragment.adapter.notifyDataSetChanged();
      }
      else
      {
        Log.d("com.dalraren.euro.ui.fragment.ThisWeekFragment", "got data, setting list adapter");

        // Without an activity no adapter is created, so a later run tries again to create one.
        if (activity != null)
        {
          fragment.adapter = new ThisWeekAdapter(fragment, activity, fragment.listView, result);
          fragment.listView.setAdapter(fragment.adapter);
          fragment.listView.setEmptyView(fragment.emptyView);
        }
      }
    }

    fragment.setRefreshing(false);
    // Clearing the reference marks that no load is running.
    fragment.loadTask = null;
  }
}
