/*
 * Loads the leaderboard off the main thread. doInBackground reads the top users, collects their
 * distinct favorite team ids, looks those teams up and stores the map straight into
 * fragment.teams. onPostExecute then creates or refreshes the fragment's LeaderboardAdapter,
 * switches the loading indicator off and clears fragment.dataTask.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.location.UserQueries;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.UserProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class LeaderboardLoadTask extends AsyncTask<Void, Void, List<UserProfile>> {
    private AllMatchesFragmentFactory fragment;
    private MatchesDbAdapter database;

    public LeaderboardLoadTask(AllMatchesFragmentFactory fragment, MatchesDbAdapter database) {
        this.fragment = fragment;
        this.database = database;
        // The indicator is switched on as soon as the task is built. Only onPostExecute switches
        // it off again.
        fragment.setLoading(true);
        Log.d("com.dalraren.euro.ui.fragment.LeaderboardFragment", "initialized data task");
    }

    @Override
    protected final List<UserProfile> doInBackground(Void... param) {
        List<UserProfile> users = UserQueries.getTopUsers(database);
        // The set removes duplicates. Users with team ids 5, 5 and 9 give {5, 9}, so each team is
        // looked up once.
        Set<Integer> teamIds = new HashSet<>();
        for (UserProfile u : users) {
            if (u.getFavoriteTeamId() != null)
                teamIds.add(u.getFavoriteTeamId());
        }

        SparseArray<TeamName> teams;
        // With no favorite teams, the lookup is skipped and an empty map is stored. The click
        // listener then finds no team names.
        if (teamIds.size() > 0) {
            teams = I.findTeams(database, teamIds);
        } else {
            teams = new SparseArray<>();
        }
        // teams is written before onPostExecute binds the users, so clicks on the new rows see the
        // matching team map.
        fragment.teams = teams;

        return users;
    }

    @Override
    protected final void onPostExecute(List<UserProfile> list) {
        // The first result creates the adapter and attaches it to the list. Later results reuse
        // that adapter with the new entries.
        if (fragment.adapter == null) {
            fragment.adapter = new LeaderboardAdapter(fragment, fragment.getActivity(), list);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.setEntries(list);
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.setLoading(false);
        fragment.dataTask = null;
    }
}
