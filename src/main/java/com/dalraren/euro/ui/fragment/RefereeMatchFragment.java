package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dalraren.euro.data.MatchesDbAdapter;

/** shows list of matches that a referee has been at */ 
public final class RefereeMatchFragment extends BaseFragment {

	/** arguments: referee_id, season_id */
	public static RefereeMatchFragment newInstance(int refereeId, int seasonId) {
		RefereeMatchFragment frag = new RefereeMatchFragment();
		Bundle args = new Bundle();
		args.putInt("referee_id", refereeId);
		args.putInt("season_id", seasonId);
		frag.setArguments(args);
		
		return frag;
	}
	
	/**
	 * Null means there is no remote source. loadData reads only the local database.
	 */
	@Override
	public final String getEndpoint() {
		return null; // data comes from db
	}
	@Override
	public final void loadData(Context context) {
		// The task reads referee_id and season_id from this fragment's arguments.
		MatchesDbAdapter database = new MatchesDbAdapter(context);
		loadTask = new RefereeTask(this, database);
		loadTask.execute();
	}
}
