/*
 * Background loader for a BaseListFragment's event list. The constructor flags the fragment as
 * loading. doInBackground reads team, season and person ids from the arguments and loads either
 * all events or one person's events. It then resolves the referenced players (all-events case
 * only), matches, and the teams on both sides of each match. onPostExecute runs on the main thread
 * and either refills the existing adapter or creates one. It then clears the loading flag and the
 * fragment's loadTask.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class EventsLoadTask extends AsyncTask<Void, Void, Void> {

    private BaseListFragment fragment;

    private MatchesDbAdapter repository;

    private List<PlayerProfile> events;

    private SparseArray<Player> players;

    private SparseArray<PlayerRecord> matches;

    private SparseArray<TeamName> teams;

    public EventsLoadTask(BaseListFragment fragment, MatchesDbAdapter repository) {
        this.fragment = fragment;
        this.repository = repository;
        // Runs on the thread that builds the task, before execute is called.
        fragment.setLoading(true);
        Log.d(fragment.logTag(), "initialized data task");
    }

    @Override
    protected final Void doInBackground(Void... params) {
        Bundle args = fragment.getArguments();
        // -1 marks an id that is absent from the arguments.
        int teamId = args.getInt("team_id", -1);
        int seasonId = args.getInt("season_id", -1);
        int personId = args.getInt("person_id", -1);

        if (personId == -1) {
            //No person id specified, it's an all events request.
            events = fragment.loadEvents(repository, seasonId, teamId);
        } else {
            events = fragment.loadEventsForPerson(repository, personId, seasonId, teamId);
        }

        // Sets drop repeated ids, so each player and match is looked up once.
        Set<Integer> playerIds = new HashSet<Integer>();
        Set<Integer> matchIds = new HashSet<Integer>();

        // With no events, players, matches and teams stay null, and onPostExecute skips all
        // adapter work.
        if (events != null) {
            for (PlayerProfile event : events) {
                playerIds.add(event.getRating());
                matchIds.add(event.getPhysical());
            }

            if (personId == -1) {
                // Person lists use the teamless adapter, so no player table is loaded for them.
                players = android.support.v4.app.I.findPersons(repository, playerIds);
            }

            matches = android.support.v4.app.I.findMatches(repository, matchIds);

            Set<Integer> teamIds = new HashSet<Integer>();
            for (Integer matchId : matchIds) {
                PlayerRecord match = matches.get(matchId);
                // A match id missing from the lookup adds no team ids.
                if (match != null) {
                    teamIds.add(match.getMinutes());
                    teamIds.add(match.getGoals());
                }
            }
            teams = android.support.v4.app.I.findTeams(repository, teamIds);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Results are discarded once the fragment is no longer added to an activity.
        if (!fragment.isAdded()) {
            return;
        }

        int teamId = fragment.getArguments().getInt("team_id", -1);
        int personId = fragment.getArguments().getInt("person_id", -1);

        if (events != null) {
            // An existing adapter is refilled in place; otherwise the first result creates and
            // attaches one.
            if (fragment.adapter != null) {
                Log.d(fragment.logTag(), "got data, refreshing data");
                if (personId == -1) {
                    //All events for team
                    fragment.adapter.updateData(events, matches, players, teams);
                } else {
                    //Events for specific person.
                    fragment.adapter.updateData(events, matches, teams);
                }
                fragment.adapter.notifyDataSetChanged();
            } else {
                Log.d(fragment.logTag(), "got data, setting list adapter");

                if (personId == -1) {
                    fragment.adapter = fragment.createAdapterWithPlayers(fragment.getActivity(), teamId, events,
                            matches, players, teams);
                } else {
                    // personId is passed in the position where the all-events path passes teamId.
                    fragment.adapter = fragment.createAdapter(fragment.getActivity(), personId, events, matches, teams);
                }

                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.setEmptyView(fragment.emptyWrapper);
                fragment.adapter.notifyDataSetChanged();
            }
        }

        // Reached whenever the fragment is still added, whether or not any events were found.
        fragment.setLoading(false);
        fragment.loadTask = null;
    }
}
