/*
 * Loads everything the competitions list needs in one background pass and hands it to the
 * fragment's adapter. The constructor runs on the creating thread: it marks the fragment as
 * loading and resets its user fields. doInBackground queries the competitions table and their
 * current seasons. For non-premium users it also loads the settings strings, featured matches,
 * team names, today's and live counts and user stats, writing the counts and stats directly onto
 * the fragment. onPostExecute then builds or refreshes the CompetitionsAdapter and clears the
 * loading state, but only while the fragment is added.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.location.UserQueries;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.model.TeamName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An asynchronous task to load competition listings out of the sqlite database.
 */
final class CompetitionsDataTask extends AsyncTask<Void, Void, Void>
{
    private MatchesDbAdapter helper;
    private CompetitionsFragment fragment;

    /**
     * Results handed to the adapter; any left null are replaced by empty collections in
     * CompetitionsAdapter.setData.
     */
    private List<MatchEntry> competitions;
    private SparseArray<PlayerRecord> matches;
    private SparseArray<Season> seasons;
    private SparseArray<TeamName> teams;
    private Map<String, String> strings;

    public CompetitionsDataTask(CompetitionsFragment fragment,
                                MatchesDbAdapter helper)
    {
        this.fragment = fragment;
        this.helper = helper;

        this.fragment.setLoading(true);
        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "initialized data task");

        // Load account info
        FragmentActivity activity = fragment.getActivity();
        // Without an attached activity, the user fields keep their previous values.
        if (activity != null) {
            // Stats are cleared so that old stats are not shown; doInBackground reloads them only
            // for a user id above 0.
            fragment.userStats = null;
            fragment.userId = I.getUserId(activity);
            fragment.userName = I.getUserName(activity);
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "getting competitions...");
        // For premium users the query is narrowed to competitions that also have
        // can_pick_favorite_team = 1.
        boolean premium = fragment.isPremium();
        SQLiteDatabase database = this.helper.getDatabase();
        List<MatchEntry> list;
        // list stays null when there is no database or no cursor, and onPostExecute then leaves
        // the adapter untouched. A query that returns no rows gives an empty list instead.
        if (database == null) {
            list = null;
        } else {
            String selection = "authorized = 1 AND " + "enabled = 1";
            Cursor cursor = database.query("competitions", null,
                                           premium ? selection + " AND can_pick_favorite_team = 1" : selection,
                                           null, null, null, "display_order ASC");
            if (cursor != null) {
                list = new ArrayList<MatchEntry>();
                // Rows arrive sorted by display_order, and the adapter keeps that order.
                if (cursor.moveToFirst()) {
                    do {
                        list.add(I.readCompetition(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                list = null;
            }
        }
        competitions = list;
        // An empty or missing result skips all further loading and the onDataLoaded call.
        if (competitions != null && competitions.size() != 0) {
            // A value of -1 tells the adapter's This Week row to leave out that line until the
            // counts are set below.
            fragment.matchesTodayCount = -1;
            fragment.matchesInPlayCount = -1;
            Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "got competitions...");

            // Get the current season IDs
            List<Integer> competitionIds = new ArrayList<Integer>();
            for (MatchEntry entry : competitions) {
                competitionIds.add(entry.getId());
            }
            // The result is read by competition id below; a competition without an entry is left
            // out of both seasons and seasonIds.
            SparseArray<Season> tmpSeasons = I.findCurrentSeasons(this.helper, competitionIds);

            this.seasons = new SparseArray<Season>();

            List<Integer> seasonIds = new ArrayList<Integer>();
            if (tmpSeasons != null) {
                Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "got seasons...");
                for (MatchEntry entry : competitions) {
                    int competitionId = entry.getId();
                    Season s = tmpSeasons.get(competitionId, null);
                    if (s != null) {
                        this.seasons.put(competitionId, s);
                        seasonIds.add(s.getId());
                    }
                }
            }

            // Get the featured matches for each competition's current season
            if (!fragment.isPremium()) {
                // The strings are loaded only on this path, just as the adapter adds the rows that
                // read them only for non-premium users.
                this.strings = I.readSettings(this.helper);

                List<Integer> teamIds = new ArrayList<Integer>();
                // The result is keyed by season id, and the loop moves each match under its
                // competition id. For example, competition 3 with current season 10 and a featured
                // match under 10 ends up as matches[3].
                SparseArray<PlayerRecord> tmpMatches =
                    I.findFeaturedMatches(this.helper, seasonIds);
                if (tmpMatches != null) {
                    Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "got matches...");

                    this.matches = new SparseArray<PlayerRecord>();
                    for (MatchEntry entry : competitions) {
                        int competitionId = entry.getId();
                        Season s = tmpSeasons.get(competitionId, null);
                        if (s != null) {
                            PlayerRecord match = tmpMatches.get(s.getId());
                            if (match != null) {
                                matches.put(competitionId, match);

                                if (match.getMinutes() != null &&
                                    match.getGoals() != null) {
                                    // Keep track of the team IDs so we can
                                    // look their names up later
                                    teamIds.add(match.getMinutes());
                                    teamIds.add(match.getGoals());
                                }
                            }
                        }
                    }
                }

                this.teams = I.findTeams(this.helper, teamIds);

                fragment.matchesTodayCount =
                    I.countTodaysMatches(this.helper, false);
                fragment.matchesInPlayCount =
                    I.countLiveMatches(this.helper);

                if (fragment.userId > 0) {
                    fragment.userStats = UserQueries.getUser(this.helper, fragment.userId);
                }
            }

            // onDataLoaded runs on the background thread with the same helper, after all the
            // fields above have been set.
            fragment.onDataLoaded(this.helper);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void data)
    {
        // Update the list
        if (fragment.isAdded()) {
            // Null competitions leave the current list as it is, but the loading state is still
            // cleared below.
            if (competitions != null) {
                if (fragment.adapter != null) {
                    Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment",
                          "got data, refreshing data");

                    // setData rebuilds the rows, and notifyDataSetChanged makes the list redraw
                    // them.
                    fragment.adapter.setData(competitions, matches, seasons, teams, strings);
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment",
                          "got data, setting list adapter");

                    // On the first load the adapter gets the activity as its Context, and getView
                    // tests that object for ImageLoaderHost before loading images.
                    fragment.adapter = new CompetitionsAdapter(fragment,
                                                     fragment.getActivity(),
                                                     competitions,
                                                     matches,
                                                     seasons,
                                                     teams,
                                                     strings);

                    fragment.list.setAdapter(fragment.adapter);
                }
            }

            // Clear all the data loading stuff
            fragment.setLoading(false);
            // The task is cleared only while the fragment is attached. When detached, loadTask
            // keeps pointing at this finished task.
            fragment.loadTask = null;
        }
    }

}
