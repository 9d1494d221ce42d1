/*
 * Loads one match's summary off the main thread for MatchSummaryFragment. doInBackground reads the
 * match and its goal, card and substitution events in time order, then the players those events
 * name. onPostExecute hands events and players to a new or existing SummaryAdapter and restarts
 * the live-minute tick. The constructor turns the fragment's loading state on, and onPostExecute
 * turns it off and clears fragment.loadTask. fragment.match is set in the background and read in
 * onPostExecute.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import android.support.v4.app.I;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MatchSummaryLoadTask extends AsyncTask<Void, Void, Void> {
	private MatchSummaryFragment fragment;
	private MatchesDbAdapter db;
	private SparseArray<Player> players;
	private List<PlayerProfile> events;

	public MatchSummaryLoadTask(MatchSummaryFragment fragment, MatchesDbAdapter db) {
		this.fragment = fragment;
		this.db = db;
		// Set before the task runs; onPostExecute clears it unless the fragment was detached.
		fragment.setLoading(true);
		Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment", "initialized data task");
	}

	@Override
	protected final Void doInBackground(Void... params) {
		int matchId = fragment.getArguments().getInt("match_id");
		fragment.match = I.getMatch(db, matchId);
		
		SQLiteDatabase sqliteDb = db.getDatabase();
		
		if (sqliteDb != null) {
			// Seven goal-group codes, the SI and SO substitution codes and three card codes;
			// SummaryAdapter.updateData splits events by these same codes.
			final String[] TYPES = {"G", "PG", "OG", "PS", "PM", "PSG", "PSM", "SI", "SO", "YC", "Y2C", "RC"};
			
			// Builds the IN list as 'G', 'PG', ... 'RC'; a separator goes before every entry but
			// the first.
			StringBuilder typeBuilder = new StringBuilder();
			for (int i=0; i<TYPES.length; i++) {
				if (i > 0) typeBuilder.append(", ");
				typeBuilder.append("'").append(TYPES[i]).append("'");
			}
			
			// Sorted by minute, then minute_extra, then code descending;
			// SummaryAdapter.countTeamGoalsUpTo relies on goals arriving in time order.
			Cursor c = sqliteDb.query("events", null, "match_id = " + matchId + " AND code in(" + typeBuilder.toString() + ")", null, null, null, "minute ASC, minute_extra ASC, code DESC");
			if (null != c) {
				events = new ArrayList<PlayerProfile>();
				if (c.moveToFirst()) {
					do {
						PlayerProfile p = I.readEvent(c);
						events.add(p);
					} while(c.moveToNext());
				}
				c.close();
			}
			else {
				events = null;
			}
		}
		else {
			// With events null the player lookup is skipped and onPostExecute leaves the list as
			// it was.
			events = null;
		}
		
		Set<Integer> playerIds = new HashSet<Integer>();
		if (null != events) {
			for (PlayerProfile e : events) {
				// getRating is the key into players; the set drops repeats so each player is
				// looked up once.
				playerIds.add(e.getRating());
			}
			// players is assigned only when events exist, otherwise it stays null.
			players = I.findPersons(db, playerIds);
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		if (!fragment.isAdded()) {
			// Fragment is not attached to activity, abort
			return;
		}
		
		// Both are needed; if either is missing the adapter keeps its earlier data, but the
		// loading state is still cleared below.
		if (null != events && players != null) {
			if (fragment.adapter == null) {
				Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment", "got data, setting list adapter");
				fragment.adapter = new SummaryAdapter(fragment, fragment.getActivity(), events, players);
				fragment.listView.setAdapter(fragment.adapter);
			}
			else {
				Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment", "got data, refreshing data");
				fragment.adapter.updateData(events, players);
				fragment.adapter.notifyDataSetChanged();
			}
		}
		
		fragment.setLoading(false);
		// A pending tick is dropped first so a reload does not queue a second one.
		fragment.timerHandler.removeMessages(1);
		
		// The live clock shows only when the minute is known and getClub is "Playing".
		if (fragment.match != null && fragment.match.getMinute() != null && "Playing".equals(fragment.match.getClub())) {
			fragment.realTimeDetails.setVisibility(View.VISIBLE);
			// Seconds restart only when the minute changed: stored 63 and reloaded 63 keeps the
			// running seconds, reloaded 64 sets minutes to 64 and seconds to 0.
			if (fragment.minutes != fragment.match.getMinute().intValue()) {
				fragment.minutes = fragment.match.getMinute().intValue();
				fragment.seconds = 0;
			}
			fragment.timerHandler.sendEmptyMessage(1);
		}
		else {
			fragment.realTimeDetails.setVisibility(View.GONE);
		}
		
		fragment.loadTask = null;
	}
}
