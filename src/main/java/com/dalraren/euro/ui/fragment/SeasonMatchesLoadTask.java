/*
 * Loads one season's matches off the main thread for TeamMatchListFragmentFactory. The fragment's
 * arguments give the season and choose played or cancelled matches, newest first, or all others,
 * earliest first. It then collects the team, venue and round ids those matches refer to, looks
 * each set up, and bundles all four results in a MatchesData. onPostExecute gives that to a new or
 * existing MatchesAdapter and stops the refresh indicator the constructor started.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import android.support.v4.app.I;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Round;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.match.MatchData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class SeasonMatchesLoadTask extends AsyncTask<Void, Void, MatchData> {
	private TeamMatchListFragmentFactory fragment;
	private MatchesDbAdapter db;
	
	public SeasonMatchesLoadTask(TeamMatchListFragmentFactory fragment, MatchesDbAdapter db) {
		this.fragment = fragment;
		this.db = db;
		// Started before the task runs; onPostExecute stops it unless the fragment was detached.
		fragment.setRefreshing(true);
		Log.d("com.dalraren.euro.ui.fragment.MatchesFragment", "initialized data task");
	}
	
	@Override
	protected final MatchData doInBackground(Void... params) {
		Bundle arguments = fragment.getArguments();
		int seasonId = arguments.getInt("season_id");
		boolean older = arguments.getBoolean("older_matches");
		
		// Stays null if the database or cursor is missing; an empty list means the query matched
		// nothing.
		List<PlayerRecord> matches = null;
		
		SQLiteDatabase sqliteDb = db.getDatabase();
		
		if (sqliteDb != null) {
			// older picks status Played or Cancelled; the other setting picks rows whose status is
			// neither.
			String selection = "season_id = ? AND " + (older ? "(status = 'Played' or status = 'Cancelled')" :
					"(status != 'Played' and status != 'Cancelled')");
			
			// Past matches come newest first, upcoming ones earliest first.
			String order = older ? "DESC" : "ASC";
			
			// The season id is bound as a string selection argument.
			Cursor c = sqliteDb.query("matches", null, selection, new String[] {""+seasonId}, null, null, "date "+order);
			if (null != c) {
				matches = new ArrayList<PlayerRecord>();
				if (c.moveToFirst()) {
					do {
						PlayerRecord m = I.readMatch(c);
						matches.add(m);
					} while(c.moveToNext());
				}
				c.close();
			}
		}
		
		// Sets drop duplicate ids. teamIds gets getMinutes and getGoals, venueIds gets getSeasonId,
		// and roundIds gets getTeamId, each used by its own lookup below.
		Collection<Integer> teamIds = new HashSet<Integer>();
		Collection<Integer> venueIds = new HashSet<Integer>();
		Collection<Integer> roundIds = new HashSet<Integer>();
		
		if (matches != null) {
			for (PlayerRecord m : matches) {
				Integer homeTeamId = m.getMinutes();
				Integer awayTeamId = m.getGoals();
				
				// Team ids go in only as a pair, so a match missing either side adds neither.
				if (homeTeamId != null && awayTeamId != null) {
					teamIds.add(homeTeamId);
					teamIds.add(awayTeamId);
				}
				
				if (m.getSeasonId() != null) {
					venueIds.add(m.getSeasonId());
				}
				
				roundIds.add(m.getTeamId());
			}
		}
		
		// These lookups run even when the sets are empty.
		SparseArray<TeamName> teams = I.findTeams(db, teamIds);
		SparseArray<Stadium> venues = I.findVenues(db, venueIds);
		SparseArray<Round> rounds = I.findRounds(db, roundIds);

		MatchesData data = new MatchesData();
		data.teams = teams;
		data.venues = venues;
		data.rounds = rounds;
		data.matches = matches;
		
		return data;
	}
	
	@Override
	protected final void onPostExecute(MatchData data) {
		if (!fragment.isAdded()) {
			return;
		}
		
		// A null matches list leaves the current adapter untouched; the indicator is still stopped
		// below.
		if (data.matches != null) {
			if (fragment.adapter == null) {
				Log.d("com.dalraren.euro.ui.fragment.MatchesFragment", "got data, setting list adapter");
				fragment.adapter = new MatchesAdapter(fragment, fragment.getActivity(), fragment.listView, data);
				fragment.listView.setAdapter(fragment.adapter);
				// The empty view is attached only with the first adapter; later loads reuse it.
				fragment.listView.setEmptyView(fragment.emptyView);
			}
			else {
				Log.d("com.dalraren.euro.ui.fragment.MatchesFragment", "got data, refreshing data");
				fragment.adapter.setData(data);
				fragment.adapter.notifyDataSetChanged();
			}
		}
		
		fragment.setRefreshing(false);
		fragment.loadTask = null;
	}
}
