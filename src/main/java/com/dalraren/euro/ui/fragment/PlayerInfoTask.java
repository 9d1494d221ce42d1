/*
 * Loads one player off the main thread, along with the player's team when getCaps gives a team id,
 * and hands both to the owning PlayerBioFragment. Construction shows the loading indicator, and
 * completion hides it unless the fragment has paused.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Localized;
import com.dalraren.euro.model.Player;

final class PlayerInfoTask extends AsyncTask {
	
	private Player player;
	private Localized team;
	private MatchesDbAdapter database;
	private PlayerBioFragment owner;
	
	public PlayerInfoTask(PlayerBioFragment fragment, MatchesDbAdapter databaseAdapter) {
		this.owner = fragment;
		this.database = databaseAdapter;
		
		// Runs on the thread that constructs the task, which is the main thread when onResume does
		// it.
		owner.showLoading(true);
		
		Log.d("com.dalraren.euro.ui.fragment.PlayerInfoFragment","initialized data task");
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Bundle args = owner.getArguments();
		int playerId = args.getInt("player_id");
		// player starts out null for each new task, so the lookup runs once per task.
		if (player == null) {
			player = android.support.v4.app.I.findPerson(database, playerId);
			if (player != null && player.getCaps() != null) {
				int teamId = player.getCaps();
				team = android.support.v4.app.I.findArea(database, teamId);
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		// If no player is found, the owner's earlier data and list are left untouched.
		if (player != null) {
			owner.player = player;
			owner.team = team;
			
			if (!owner.paused) {
				if (owner.player != null) {
					if (owner.adapter != null) {
						owner.adapter.notifyDataSetChanged();
					}
					else {
						owner.adapter = new PlayerInfoAdapter(owner, owner.getActivity());
						owner.list.setAdapter(owner.adapter);
					}
				}				
				
			}
		}
		
		if (!owner.paused) owner.showLoading(false);
		owner.loadTask = null;
	}
}
