/*
 * Loads a user's correct guesses, and everything their rows show, off the UI thread, then installs
 * or refreshes the fragment's CorrectGuessesAdapter. doInBackground reads the user id and the
 * score-or-outcome flag from the fragment arguments. It then fetches the guesses, their match
 * records, and the teams and competitions those records name. When there are no ids to look up, it
 * uses an empty SparseArray in place of a query. onPostExecute touches the fragment only while it
 * is added.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Guess;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An asynchronous task to load a user's correct guesses out of the
 * sqlite database.
 */
final class CorrectGuessesDataTask extends AsyncTask<Void, Void, Void>
{
    private MatchesDbAdapter helper;
    private CorrectGuessesFragment fragment;

    private List<Guess> guesses;
    private SparseArray<PlayerRecord> matches;
    private SparseArray<TeamName> teams;
    private SparseArray<MatchEntry> competitions;

    public CorrectGuessesDataTask(CorrectGuessesFragment fragment,
                                  MatchesDbAdapter helper)
    {
        this.fragment = fragment;
        this.helper = helper;

        this.fragment.setLoading(true);
        Log.d(CorrectGuessesFragment.LOG_TAG, "initialized data task");
    }

    /**
     * Runs off the UI thread. It assumes the arguments are set and that I.findCorrectGuesses returns a non-null
     * list, because the loop iterates over it directly.
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        Bundle arguments = this.fragment.getArguments();
        int userId = arguments.getInt(CorrectGuessesFragment.EXTRA_USER_ID);
        boolean correctScore =
            arguments.getBoolean(CorrectGuessesFragment.EXTRA_CORRECT_SCORE);

        // Get the user's correct guesses
        this.guesses = I.findCorrectGuesses(this.helper,
                           userId,
                           correctScore);

        // Each later query is skipped for an empty id list, so a user with no correct guesses gets
        // empty collections and the list shows its empty view.
        List<Integer> matchIds = new ArrayList<Integer>();
        for (Guess guess : guesses) {
            matchIds.add(guess.getMatchId());
        }

        // Get the match records for the guesses
        if (matchIds.size() > 0) {
            this.matches = I.findMatches(this.helper, matchIds);
        }
        else {
            this.matches = new SparseArray<PlayerRecord>();
        }

        // Since we know the matches now, we can locate the teams and
        // competitions data
        Set<Integer> teamIds = new HashSet<Integer>();
        // Sets drop duplicate ids; for example, a team that appears in several guessed matches is
        // looked up once.
        Set<Integer> seasonIds = new HashSet<Integer>();
        // Only records that were actually found add ids, so a guess whose match is missing
        // contributes none.
        for (int matchId : matchIds) {
            PlayerRecord record = matches.get(matchId);
            if (record != null) {
                // getOpponentId values are collected as season ids for findCompetitionsBySeason,
                // and the adapter looks competitions up by the same value.
                seasonIds.add(record.getOpponentId());

                teamIds.add(record.getMinutes());
                teamIds.add(record.getGoals());
            }
        }

        // Find the competitions and teams
        if (seasonIds.size() > 0) {
            this.competitions =
                I.findCompetitionsBySeason(this.helper, seasonIds);
        }
        else {
            this.competitions = new SparseArray<MatchEntry>();
        }

        if (teamIds.size() > 0) {
            this.teams = I.findTeams(this.helper, teamIds);
        }
        else {
            this.teams = new SparseArray<TeamName>();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void data)
    {
        // Update the list
        if (fragment.isAdded()) {
            if (guesses != null) {
                // The first result creates the adapter and attaches the empty view; later results
                // swap the data into the existing adapter.
                if (fragment.adapter == null) {
                    fragment.adapter =
                        new CorrectGuessesAdapter(fragment,
                                                  fragment.getActivity(),
                                                  guesses,
                                                  matches,
                                                  competitions,
                                                  teams);

                    fragment.list.setAdapter(fragment.adapter);
                    fragment.list.setEmptyView(fragment.emptyView);
                }
                else {
                    fragment.adapter.setData(guesses, matches, competitions, teams);
                    fragment.adapter.notifyDataSetChanged();
                }
            }

            // Clear all the data loading stuff
            fragment.setLoading(false);
            // dataTask is cleared only inside the isAdded check.
            fragment.dataTask = null;
        }
    }
}
