/*
 * Loads the injuries and suspensions of one match in the background and passes them, with the
 * players they name, to the fragment's list adapter. doInBackground stores its three results in
 * fields instead of returning them, and onPostExecute reads those fields on the main thread.
 * Construction turns the activity's loading state on; onPostExecute turns it off and clears the
 * fragment's task reference.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Event;
import com.dalraren.euro.model.MatchSchedule;
import com.dalraren.euro.model.Player;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class InjurySuspensionDataTask extends AsyncTask {
	public InjurySuspensionDataTask(InjurySuspensionFragment fragment, MatchesDbAdapter database) {
		this.fragment = fragment;
		this.database = database;
		this.fragment.setLoading(true);
		Log.d("com.dalraren.euro.ui.fragment.InjurySuspensionFragment", "initialized data task");
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		int matchId = fragment.getArguments().getInt("match_id");
		SQLiteDatabase dbase = database.getDatabase();
		// An unavailable database leaves injuries null, which later stops the adapter from being
		// updated.
		if (dbase == null) {
			injuries = null;
		} else {
			// With no column list, the query returns every column in table order, and the
			// index-based reads below rely on that order: 0 id, 1 match, 2 person, 3 team, 4 to 6
			// dates, 7 type.
			Cursor cursor = dbase.query("injuries", null, "match_id = " + matchId, null, null, null, null);
			if (cursor != null) {
				List<MatchSchedule> results = new ArrayList<MatchSchedule>();
				// An empty result gives an empty list rather than null, so the adapter is still
				// updated and shows no injury rows.
				if (cursor.moveToFirst()) {
					do {
						String injuryId = cursor.getString(0);
						int injuryMatchId = cursor.getInt(1);
						int personId = cursor.getInt(2);
						int teamId = cursor.getInt(3);
						Date startDate = I.getDate(cursor, 4);
						Date endDate = I.getDate(cursor, 5);
						Date expectedEndDate = I.getDate(cursor, 6);
						String type = cursor.getString(7);
						// Each injury row is stored in a MatchSchedule; its getPersonId value
						// serves as the lookup id and getTeamId as the logo id.
						MatchSchedule result = new MatchSchedule(injuryId, injuryMatchId, personId, teamId, type);
						result.setStartDate(startDate);
						result.setEndDate(endDate);
						result.setExpectedEndDate(expectedEndDate);
						results.add(result);
					} while (cursor.moveToNext());
				}
				cursor.close();
				injuries = results;
			} else {
				injuries = null;
			}
		}
		suspensions = I.findSuspensions(database, matchId);
		// A set, so a player who is both injured and suspended is looked up once.
		Set<Integer> ids = new HashSet<Integer>();
		if (injuries != null) {
			Iterator<MatchSchedule> injuryIt = injuries.iterator();
			while (injuryIt.hasNext()) {
				MatchSchedule injury = injuryIt.next();
				ids.add(injury.getPersonId());
			}
		}
		if (suspensions != null) {
			Iterator<Event> suspensionIt = suspensions.iterator();
			while (suspensionIt.hasNext()) {
				Event suspension = suspensionIt.next();
				// For suspensions the getMonth value is the person id, the same value the adapter
				// reads.
				ids.add(suspension.getMonth());
			}
		}
		players = I.findPersons(database, ids);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The adapter needs both lists; if either is missing, the current rows are kept.
		if (injuries != null && suspensions != null) {
			if (fragment.adapter != null) {
				Log.d("com.dalraren.euro.ui.fragment.InjurySuspensionFragment", "got data, refreshing data");
				fragment.adapter.setData(injuries, suspensions, players);
				fragment.adapter.notifyDataSetChanged();
			} else {
				Log.d("com.dalraren.euro.ui.fragment.InjurySuspensionFragment", "got data, setting list adapter");
				fragment.adapter = new InjurySuspensionAdapter(fragment, fragment.getActivity(), injuries, suspensions, players);
				fragment.listView.setAdapter(fragment.adapter);
			}
		}
		fragment.setLoading(false);
		fragment.loadTask = null;
	}

	private List<MatchSchedule> injuries;

	private List<com.dalraren.euro.model.Event> suspensions;

	private SparseArray<Player> players;

	private MatchesDbAdapter database;

	private InjurySuspensionFragment fragment;
}
