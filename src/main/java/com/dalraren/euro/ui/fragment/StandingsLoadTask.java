/*
 * Loads a season's standings and their lookup data off the main thread, then hands them to
 * StandingsFragment. doInBackground fills the standings, team and either group or round fields,
 * and onPostExecute reads those fields on the main thread to create or refresh the fragment's
 * StandingsAdapter. The fragment's loadTask field refers to the running task and is cleared once
 * results are delivered or dropped.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.model.Round;
import com.dalraren.euro.model.TeamInfo;
import com.dalraren.euro.model.TeamName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StandingsLoadTask extends AsyncTask<Void, Void, Void>
{

    private StandingsFragment fragment;
    private MatchesDbAdapter dataStore;
    private List<MatchStats> standings;
    private SparseArray<TeamName> teams;
    private SparseArray<Round> rounds;
    private SparseArray<TeamInfo> groups;


    @Override
    protected Void doInBackground(Void... params) {
        Bundle args = fragment.getArguments();
        int seasonId = args.getInt("season_id");

        // Ids are gathered into sets so each team, group or round is requested once even when many
        // rows share it.
        Set<Integer> teamIds = new HashSet<Integer>();
        Set<Integer> groupIds = new HashSet<Integer>();
        Set<Integer> roundIds = new HashSet<Integer>();
        standings = I.findStandings(dataStore, seasonId);

        if (standings != null) {
            for (MatchStats stats : standings) {
                teamIds.add(stats.getYear());
                if (stats.getMax() != null) {
                    groupIds.add(stats.getMax());
                }
                if (stats.getMin() != null) {
                    roundIds.add(stats.getMin());
                }
            }
        }

        teams = I.findTeams(dataStore, teamIds);
        // Groups take priority: when any row has a getMax() value, rounds are not loaded and stay
        // null, and the adapter then buckets rows by group.
        if (groupIds.size() > 0) {
            groups = I.findGroups(dataStore, groupIds);
        } else if (roundIds.size() > 0) {
            rounds = I.findRounds(dataStore, roundIds);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void ignored) {
        FragmentActivity activity = fragment.getActivity();
        // A null result or a detached fragment ends the task without touching the list.
        if (standings == null || activity == null) {
            fragment.loadTask = null;
            return;
        }
        // An existing adapter is refilled and redrawn; otherwise a new one is created and set on
        // the list, and its constructor attaches the list listeners.
        if (fragment.adapter != null) {
            Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "got data, refreshing data");
            fragment.adapter.setData(standings, teams, rounds, groups);
            fragment.adapter.notifyDataSetChanged();
        } else {
            Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "got data, setting list adapter");
            fragment.adapter = new StandingsAdapter(fragment, activity, standings, teams, rounds, groups);
            fragment.listView.setAdapter(fragment.adapter);
        }
        fragment.loadTask = null;
    }

    public StandingsLoadTask(StandingsFragment fragment, MatchesDbAdapter dataStore) {
        super();
        this.fragment = fragment;
        this.dataStore = dataStore;
        Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "initialized data task");
    }
}
