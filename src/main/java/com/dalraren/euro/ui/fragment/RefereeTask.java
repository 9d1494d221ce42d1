/*
 * Builds a referee's match list off the main thread. It reads matching rows from the local matches
 * table newest first, collects the teams those matches reference and looks up the referee, placing
 * all of it in one RefereeData. On the main thread, the result either refreshes the fragment's
 * existing adapter or creates the first one. The refresh indicator is switched on at construction
 * and off when the task completes.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.match.MatchData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class RefereeTask extends AsyncTask {
	private Player referee;
	private MatchesDbAdapter database;
	private RefereeMatchFragment owner;
	
	public RefereeTask(RefereeMatchFragment fragment, MatchesDbAdapter databaseAdapter) {
		this.owner = fragment;
		this.database = databaseAdapter;
		
		owner.setRefreshing(true);
		Log.d("com.dalraren.euro.ui.fragment.RefereeFragment","initialized data task");
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		
		List<PlayerRecord> matchRows = null;
		Bundle args = owner.getArguments();
		int refereeId = args.getInt("referee_id");
		int seasonId = args.getInt("season_id");
		// Boxed from an int, so it is never null and the season filter is always added; a missing
		// season_id argument reads as 0.
		Integer matchSeasonId = seasonId;
		
		// query
		SQLiteDatabase db = database.getDatabase();
		// If no database is available, matchRows stays null and the fragment's list is left as it
		// was.
		if (db != null) {
			Cursor cursor = db.query("matches", 
					null, // columns - null means all
					"referee_id = ?" + 
							((matchSeasonId != null) ? " AND season_id = " + matchSeasonId : ""), 
					new String[] { "" + refereeId },
					null, 	// group by
					null, 	// having
					"date DESC"); // sort order
			
			if (cursor != null) {
				// A query with no rows still yields a non-null empty list, so the adapter is
				// updated to show no matches.
				matchRows = new ArrayList<PlayerRecord>();
				if (cursor.moveToFirst()) {
					do {
						PlayerRecord match = android.support.v4.app.I.readMatch(cursor);
						matchRows.add(match);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		
		Collection<Integer> teamIds = new HashSet<Integer>();
		if (matchRows != null) {
			for (PlayerRecord match : matchRows) {
				Integer home = match.getMinutes();
				Integer away = match.getGoals();
				// Only matches with both team ids add to the set, and the HashSet keeps each team
				// once across all matches.
				if (home != null && away != null) {
					teamIds.add(home);
					teamIds.add(away);
				}
			}
		}
		
		SparseArray<TeamName> teams = android.support.v4.app.I.findTeams(database, teamIds);
		referee = android.support.v4.app.I.findPerson(database, refereeId);
		RefereeData data = new RefereeData(owner);
		data.teams = teams;
		data.matches = matchRows;
		data.referee = referee;
		
		return data;
	}

	@Override
	protected final void onPostExecute(Object result) {
		MatchData data = (MatchData) result;
		
		FragmentActivity context = owner.getActivity();
		
		if (data.matches != null) {
			if (owner.adapter != null) {
				Log.d("com.dalraren.euro.ui.fragment.RefereeFragment","got data, refreshing data");
				
				owner.adapter.setData(data);
				owner.adapter.notifyDataSetChanged();
			}
			else {
				Log.d("com.dalraren.euro.ui.fragment.RefereeFragment","got data, setting list adapter");
				// A detached fragment has no activity, so no adapter is created in that case.
				if (context != null) {
					owner.adapter = new RefereeAdapter(owner, context, owner.listView, data);
					owner.listView.setAdapter(owner.adapter);
				}
				
			}
		}
		owner.setRefreshing(false);
		owner.loadTask = null;
	}
}
