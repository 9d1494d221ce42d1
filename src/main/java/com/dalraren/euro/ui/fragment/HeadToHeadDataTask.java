/*
 * Loads head-to-head data for a HeadToHeadFragment off the main thread and hands it to the
 * fragment's list. Construction switches the fragment's refresh indicator on. doInBackground reads
 * both team ids from the fragment arguments, fetches the matches between them and the two team
 * names, and packs them into a HeadToHeadData. onPostExecute runs on the main thread: it either
 * refreshes the existing adapter or creates one, then clears the indicator and the fragment's task
 * reference.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.match.MatchData;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class HeadToHeadDataTask extends AsyncTask {
	public HeadToHeadDataTask(HeadToHeadFragment fragment, MatchesDbAdapter database) {
		this.fragment = fragment;
		this.database = database;
		this.fragment.setRefreshing(true);
		Log.d("com.dalraren.euro.ui.fragment.HeadToHeadFragment", "initialized data task");
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		int teamAId = fragment.getArguments().getInt("team_a_id");
		int teamBId = fragment.getArguments().getInt("team_b_id");
		List<PlayerRecord> matches = I.findMatchesBetween(database, teamAId, teamBId);

		// A set, so equal ids are looked up once: with team_a_id and team_b_id both 7, the set
		// holds one entry and home and away get the same team.
		Collection<Integer> teamIds = new HashSet<Integer>();
		teamIds.add(teamAId);
		teamIds.add(teamBId);

		SparseArray<TeamName> teams = I.findTeams(database, teamIds);

		HeadToHeadData data = new HeadToHeadData();
		data.teams = teams;
		data.matches = matches;
		data.homeTeam = teams.get(teamAId);
		data.awayTeam = teams.get(teamBId);
		return data;
	}

	@Override
	protected final void onPostExecute(Object result) {
		MatchData data = (MatchData) result;
		FragmentActivity activity = fragment.getActivity();
		// When there are no matches the list is left as it is, but the indicator is still cleared
		// below.
		if (data.matches != null)
			if (fragment.adapter != null) {
				Log.d("com.dalraren.euro.ui.fragment.HeadToHeadFragment",
						"got data, refreshing data");
				fragment.adapter.setData(data);
				fragment.adapter.notifyDataSetChanged();
			} else {
				Log.d("com.dalraren.euro.ui.fragment.HeadToHeadFragment",
						"got data, setting list adapter");
				// A detached fragment has no activity to build an adapter from, so a first result
				// that arrives then is dropped.
				if (activity != null) {
					fragment.adapter = new HeadToHeadAdapter(fragment, activity, fragment.listView, data);
					fragment.listView.setAdapter(fragment.adapter);
				}
			}
		fragment.setRefreshing(false);
		fragment.loadTask = null;
	}

	private HeadToHeadFragment fragment;
	private MatchesDbAdapter database;
}
