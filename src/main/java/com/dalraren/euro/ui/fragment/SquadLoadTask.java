/*
 * Loads a squad and the matching person data off the main thread, then hands both to the
 * fragment's adapter. The constructor marks the fragment as loading, and doInBackground reads the
 * team and season ids from the fragment arguments. onPostExecute either refreshes the existing
 * adapter or creates and attaches a new one. Afterwards it clears the loading state and the
 * fragment's task reference.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.Standing;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the players from a given squad.
 * 
 * We'll provide the team and season ID using the fragment arguments.
 */
final class SquadLoadTask extends AsyncTask<Void, Void, Void> {
	private MatchesDbAdapter databaseHelper;
	private List<Standing> players;
	private SparseArray<Player> playerStats;
	private SquadFragment fragment;
	
	@Override
	protected final Void doInBackground(Void... params) {		
		Bundle args = fragment.getArguments();
		int teamId = args.getInt("team_id");
		int seasonId = args.getInt("season_id");
		
		// The getRank values of the squad entries are the ids used for the second lookup. A null
		// squad leaves this set empty.
		Set<Integer> ids = new HashSet<Integer>();
		players = android.support.v4.app.I.findSquad(databaseHelper, seasonId, teamId);
		if (players != null) {
			for(Standing player : players) {
				ids.add(player.getRank());
			}
		}
		
		playerStats = android.support.v4.app.I.findPersons(databaseHelper, ids);
		
		return null;
	}

	@Override
	protected final void onPostExecute(Void param) {
		// A null squad skips the adapter update but still ends the loading state and releases the
		// task.
		if (this.players != null) {
			if (fragment.adapter != null) {
				Log.d("com.dalraren.euro.ui.fragment.SquadFragment", "got data, refreshing data");
				fragment.adapter.setData(players, playerStats);
				fragment.adapter.notifyDataSetChanged();
			} else {
				Log.d("com.dalraren.euro.ui.fragment.SquadFragment", "got data, setting list adapter");
				fragment.adapter = new SquadAdapter(fragment, 
						fragment.getActivity(), players, playerStats);
				fragment.squadList.setAdapter(fragment.adapter);
			}
		}
		// done with the task
		fragment.setLoading(false);
		fragment.loadTask = null;
	}
	
	public SquadLoadTask(SquadFragment instance, MatchesDbAdapter dbAdapter) {
		super();
		this.fragment = instance;
		this.databaseHelper = dbAdapter;
		instance.setLoading(true);
		Log.d("com.dalraren.euro.ui.fragment.SquadFragment", "initialized data task");
	}
}
