/*
 * Loads a season's scorers, together with the teams and persons they refer to, for a
 * TeamInfoFragmentFactory. doInBackground reads the season id from the fragment's arguments and
 * fetches the scorers. It then gathers their distinct team ids and person ids and looks both up.
 * onPostExecute runs only while the fragment is added: it creates or refreshes the ScorersAdapter
 * with all three results and clears fragment.loadTask.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.Standing;
import com.dalraren.euro.model.TeamName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the scorers of a season together with their teams and players
 */
final class ScorersLoadTask extends AsyncTask<Void, Void, Void> {
    private TeamInfoFragmentFactory fragment;
    private MatchesDbAdapter database;
    private List<Standing> scorers;
    private SparseArray<TeamName> teams;
    private SparseArray<Player> players;

    public ScorersLoadTask(TeamInfoFragmentFactory fragment, MatchesDbAdapter database) {
        this.fragment = fragment;
        this.database = database;
        Log.d("com.dalraren.euro.ui.fragment.ScorersFragment", "initialized data task");
    }

    @Override
    protected Void doInBackground(Void... param) {
        // Bundle.getInt returns 0 when "season_id" is missing.
        int seasonId = fragment.getArguments().getInt("season_id");

        // Sets keep each id once. Three scorers from the same team add that team's id a single
        // time.
        Set<Integer> teamIds = new HashSet<>();
        Set<Integer> personIds = new HashSet<>();
        scorers = I.findScorers(database, seasonId);
        if (scorers != null) {
            for (Standing s : scorers) {
                teamIds.add(s.getTeamId());
                // The value from each Standing's getRank is what goes into the person id set
                // passed to findPersons.
                personIds.add(s.getRank());
            }
        }

        // Both lookups run even when scorers is null; they then receive empty sets.
        teams = I.findTeams(database, teamIds);
        players = I.findPersons(database, personIds);
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        if (fragment.isAdded()) {
            // A null scorer list leaves the adapter unchanged, but loadTask is still cleared.
            if (scorers != null) {
                if (fragment.adapter != null) {
                    Log.d("com.dalraren.euro.ui.fragment.ScorersFragment", "got data, refreshing data");
                    fragment.adapter.setData(scorers, teams, players);
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    Log.d("com.dalraren.euro.ui.fragment.ScorersFragment", "got data, setting list adapter");
                    // The first result creates the adapter and attaches it to fragment.list. Later
                    // results go through setData followed by notifyDataSetChanged.
                    fragment.adapter = new ScorersAdapter(fragment, fragment.getActivity(), scorers, teams, players);
                    fragment.list.setAdapter(fragment.adapter);
                }
            }

            fragment.loadTask = null;
        }
    }
}
