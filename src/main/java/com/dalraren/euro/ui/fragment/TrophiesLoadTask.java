/*
 * Loads a player's trophies from the local database on a background thread and hands them to the
 * fragment's list. The constructor marks the fragment as loading. doInBackground reads the
 * player_id argument and queries trophies joined with seasons, newest start_date first. It then
 * builds team, season and competition lookups for the ids it found. onPostExecute runs on the UI
 * thread: it either refreshes the existing TrophiesAdapter or creates and attaches a new one, then
 * clears the loading state and the fragment's loadTask.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Trophy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class TrophiesLoadTask extends AsyncTask {
    private MatchesDbAdapter dbHelper;
    private List<Trophy> trophies;
    private PlayerTrophiesFragment fragment;
    private SparseArray<TeamName> teams;
    private SparseArray<Season> seasons;
    private SparseArray<MatchEntry> competitions;

    @Override
    protected final Object doInBackground(Object[] params) {
        int id = fragment.getArguments().getInt("player_id");
        // trophies stays null when there is no database or the query returns no cursor;
        // onPostExecute then leaves the list unchanged.
        trophies = null;
        SQLiteDatabase database = dbHelper.getDatabase();
        if (database == null) {
            trophies = null;
        } else {
            // The column order in the SELECT fixes the indexes 0 to 4 that are read below.
            Cursor cursor = database.rawQuery("SELECT trophies.id,trophies.person_id,trophies.season_id,trophies.winner_team_id,trophies.runnerup_team_id FROM trophies JOIN seasons ON trophies.season_id=seasons.id WHERE trophies.person_id=" + id + " ORDER BY start_date DESC", null);
            if (cursor != null) {
                trophies = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        int trophyId = cursor.getInt(0);
                        int personId = cursor.getInt(1);
                        int seasonId = cursor.getInt(2);
                        int winnerId = cursor.getInt(3);
                        int runnerUpId = cursor.getInt(4);
                        Trophy trophy = new Trophy(trophyId, personId, seasonId);
                        trophy.setWinnerTeamId(winnerId);
                        trophy.setRunnerupTeamId(runnerUpId);
                        trophies.add(trophy);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        // The sets remove duplicate ids, so trophies that share a team or a season request it only
        // once; teams are looked up from the winner ids, and seasons and competitions from the
        // season ids.
        if (trophies != null) {
            Set<Integer> teamIds = new HashSet<>();
            Set<Integer> toLoadSeason = new HashSet<>();
            for (Trophy t : trophies) {
                teamIds.add(t.getWinnerTeamId());
                toLoadSeason.add(t.getSeasonId());
            }
            teams = android.support.v4.app.I.findTeams(dbHelper, teamIds);
            seasons = android.support.v4.app.I.findSeasons(dbHelper, toLoadSeason);
            competitions = android.support.v4.app.I.findCompetitions(dbHelper, toLoadSeason);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object data) {
        if (trophies != null) {
            if (fragment.adapter != null) {
                Log.d("com.dalraren.euro.ui.fragment.TrophiesFragment", "got data, refreshing data");
                fragment.adapter.setData(trophies, competitions, seasons, teams);
                fragment.adapter.notifyDataSetChanged();
            } else {
                Log.d("com.dalraren.euro.ui.fragment.TrophiesFragment", "got data, setting list adapter");
                fragment.adapter = new TrophiesAdapter(fragment, fragment.getActivity(), trophies, competitions, seasons, teams);
                fragment.list.setAdapter(fragment.adapter);
                // The empty view is attached together with the first adapter, so an empty result
                // shows emptyWrapper.
                fragment.list.setEmptyView(fragment.emptyWrapper);
            }
        }
        // Runs whether or not data arrived. A task cancelled with cancel(true) never reaches this
        // point, which is why PlayerBroadcastReceiver resets the loading state itself.
        fragment.setLoading(false);
        fragment.loadTask = null;
    }

    public TrophiesLoadTask(PlayerTrophiesFragment fragmentToUse, MatchesDbAdapter dbAdapter) {
        fragment = fragmentToUse;
        dbHelper = dbAdapter;
        // Loading is turned on when the task is built, before execute is called.
        fragmentToUse.setLoading(true);
        Log.d("com.dalraren.euro.ui.fragment.TrophiesFragment", "initialized data task");
    }
}
