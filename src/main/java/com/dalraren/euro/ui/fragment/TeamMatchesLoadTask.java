/*
 * Loads every match of a team, along with the records those matches reference, for the grouped
 * match list. doInBackground fetches the matches by team_id and collects team, venue and season
 * ids into sets. It resolves those ids, then resolves competitions from the seasons actually
 * found, and packs everything into a GroupedMatchSource. onPostExecute refills the existing
 * adapter or creates one, then turns off the refresh indicator and clears loadTask.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.match.MatchData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class TeamMatchesLoadTask extends AsyncTask<Void, Void, MatchData> {

	private TeamMatchesFragmentFactory fragment;

	private MatchesDbAdapter repository;

	public TeamMatchesLoadTask(TeamMatchesFragmentFactory fragment, MatchesDbAdapter adapter) {
		this.fragment = fragment;
		this.repository = adapter;
		// The refresh indicator is switched on as soon as the task is built, before it executes.
		fragment.setRefreshing(true);
		Log.d("com.dalraren.euro.ui.fragment.TeamMatchesFragment", "initialized data task");
	}

	@Override
	protected final MatchData doInBackground(Void... params) {
		Bundle args = fragment.getArguments();
		if (args == null) {
			// Without arguments the task produces no data.
			return null;
		}

		// Bundle.getInt with no default gives 0 when team_id is absent.
		int teamId = args.getInt("team_id");

		List<PlayerRecord> playerRecords = android.support.v4.app.I.findTeamMatches(
                repository, teamId);
		// Sets drop repeated ids, so each team, venue and season is looked up once.
		Set<Integer> teamIds = new HashSet<Integer>();
		Set<Integer> venueIds = new HashSet<Integer>();
		Set<Integer> seasonIds = new HashSet<Integer>();

		for (PlayerRecord match : playerRecords) {
			Integer team = match.getMinutes();
			Integer opponent = match.getGoals();

			// A match adds team ids only when both sides are non-null.
			if (team != null && opponent != null) {
				teamIds.add(team);
				teamIds.add(opponent);
			}
			// Null getSeasonId values are left out of the venue set.
			if (match.getSeasonId() != null) {
				venueIds.add(match.getSeasonId());
			}
			seasonIds.add(match.getOpponentId());
		}

		SparseArray<TeamName> teamsMap = android.support.v4.app.I.findTeams(
                repository, teamIds);
		SparseArray<Stadium> venuesMap = android.support.v4.app.I.findVenues(repository,
				venueIds);
		SparseArray<Season> seasonsMap = android.support.v4.app.I.findSeasons(repository,
				seasonIds);

		// This pass needs seasonsMap, so it runs after the first lookups. Ids with no entry in the
		// map are skipped.
		Set<Integer> foundSeasonIds = new HashSet<Integer>();
		for (Integer seasonId : seasonIds) {
			Season season = seasonsMap.get(seasonId);
			if (season != null) {
				foundSeasonIds.add(season.getId());
			}
		}
		SparseArray<MatchEntry> competitionsMap = android.support.v4.app.I.findCompetitions(
                repository, foundSeasonIds);

		GroupedMatchSource data = new GroupedMatchSource(this.fragment);
		data.teams = teamsMap;
		data.venues = venuesMap;
		data.seasonsById = seasonsMap;
		data.matches = playerRecords;
		data.competitionsById = competitionsMap;

		return data;
	}

	@Override
	protected final void onPostExecute(MatchData data) {
		FragmentActivity activity = fragment.getActivity();
		// Any non-null match list, including an empty one, is passed on to the adapter.
		if (data.matches != null) {
			if (fragment.adapter != null) {
				Log.d("com.dalraren.euro.ui.fragment.TeamMatchesFragment", "got data, refreshing data");
				fragment.adapter.setData(data);
				fragment.adapter.notifyDataSetChanged();
			} else {
				Log.d("com.dalraren.euro.ui.fragment.TeamMatchesFragment", "got data, setting list adapter");
				// A new adapter is created only while the fragment has an activity; otherwise this
				// result is not shown.
				if (activity != null) {
					fragment.adapter = new GroupedMatchAdapter(fragment, activity, fragment.listView, data);
					fragment.listView.setAdapter(fragment.adapter);
				}
			}
		}

		// Runs for every delivered result, whether or not an adapter was updated.
		fragment.setRefreshing(false);
		fragment.loadTask = null;
	}

}
