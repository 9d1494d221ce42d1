package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dalraren.euro.data.MatchesDbAdapter;

/**
 * Represents the matches played by a team in a season.
 */
public final class TeamMatchesFragmentFactory extends BaseFragment {

	/**
	 * @param teamId The team ID to load matches for.
	 * @param seasonId The season ID to load matches for.
	 * @return A new fragment instance.
	 */
	public static TeamMatchesFragmentFactory newInstance(int teamId, int seasonId) {
		TeamMatchesFragmentFactory f = new TeamMatchesFragmentFactory();

		Bundle args = new Bundle();
		args.putInt("team_id", teamId);
		args.putInt("season_id", seasonId);
		f.setArguments(args);

		return f;
	}

	@Override
	public final String getEndpoint() {
		String apiEndpoint = null;

		if (getArguments() != null) {
			int teamId = getArguments().getInt("team_id", 0);
			int seasonId = getArguments().getInt("season_id", 0);

			// 0 is the default for a missing id. If either id is missing, the endpoint stays null
			// and MatchesReceiver ignores every broadcast. Season 3 and team 12 give
			// "/season/3/team/12/matches".
			if (teamId != 0 && seasonId != 0) {
				apiEndpoint = "/season/" + seasonId + "/team/" + teamId + "/matches";
			}
		}
		return apiEndpoint;
	}

	@Override
	public final void loadData(Context context) {
		// Each call replaces loadTask. The task constructor turns the refresh indicator on.
		MatchesDbAdapter database = new MatchesDbAdapter(context);
		loadTask = new TeamMatchesLoadTask(this, database);
		loadTask.execute();
	}

}
