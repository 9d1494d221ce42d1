/*
 * Loads one match for OutcomeGuessesFragment off the main thread: the match, its two teams, the
 * current user's guess and the users who guessed the outcome right. Teams and the guess are
 * written to the fragment straight from the background thread, while the match, correct-guess ids
 * and profiles are held in the task and handed over in onPostExecute, which then redraws and ends
 * the loading state. Creating the task switches the host's loading indicator on.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.location.UserQueries;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * "headless" worker that loads match updates asynchronously and updates respective fields.
 */
final class OutcomeGuessesLoadTask extends AsyncTask<Void, Void, PlayerRecord> {

  private OutcomeGuessesFragment fragment;
  private MatchesDbAdapter dbHelper;
  private List<Integer> correctGuessUserIds;
  private SparseArray<UserProfile> usersById;

  public OutcomeGuessesLoadTask(OutcomeGuessesFragment fragment, MatchesDbAdapter dbHelper) {
    super();
    this.fragment = fragment;
    this.dbHelper = dbHelper;
    // Switched on here, on the thread that builds the task, and back off in onPostExecute.
    fragment.setLoading(true);
    Log.d("com.dalraren.euro.ui.fragment.GuessingFragment", "initialized data task");
  }

  @Override
  protected PlayerRecord doInBackground(Void... params) {
    // Reads the id stored by OutcomeGuessesFragment.newInstance.
    int matchId = fragment.getArguments().getInt("match_id");
    PlayerRecord match = I.findMatch(dbHelper, matchId);
    List<Integer> teamIds = new ArrayList<Integer>();

    // The values of getMinutes() and getGoals() serve as the two team ids; if the match or either
    // value is null, the match is returned as is and teams, guess and correct-guess data are not
    // loaded.
    if (match != null && match.getMinutes() != null && match.getGoals() != null) {
      teamIds.add(match.getMinutes());
      teamIds.add(match.getGoals());
      SparseArray<TeamName> teamsById = I.findTeams(dbHelper, teamIds);
      fragment.teamA = teamsById.get(match.getMinutes());
      fragment.teamB = teamsById.get(match.getGoals());

      // userId was read in the fragment's onCreate; values of 0 or less skip the guess lookup and
      // leave userGuess as it was.
      if (fragment.userId > 0) {
        fragment.userGuess = I.findGuess(dbHelper, fragment.userId, matchId);
      }

      correctGuessUserIds = I.findRightOutcomeUsers(dbHelper, matchId);
      usersById = UserQueries.getUsersById(dbHelper, correctGuessUserIds);
    }
    return match;
  }

  @Override
  protected void onPostExecute(PlayerRecord match) {
    // Results are dropped when the fragment is no longer added to an activity.
    if (fragment.isAdded()) {
      // A missing match keeps the previous data and views but still ends the loading state.
      if (match != null) {
        fragment.match = match;
        fragment.correctGuessUserIds = correctGuessUserIds;
        fragment.usersById = usersById;
        fragment.refreshViews();
      }

      fragment.setLoading(false);
      fragment.dataTask = null;
    }
  }
}
