/*
 * Head-to-head screen fragment. Its arguments carry the two team ids, and its loadData starts a
 * HeadToHeadDataTask against a fresh MatchesDbAdapter.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dalraren.euro.data.MatchesDbAdapter;

public final class HeadToHeadFragment extends BaseFragment {
	public static HeadToHeadFragment newInstance(int homeTeamId, int awayTeamId) {
		HeadToHeadFragment f = new HeadToHeadFragment();
		Bundle args = new Bundle();
		// HeadToHeadDataTask reads these keys back; a missing key reads as 0.
		args.putInt("team_a_id", homeTeamId);
		args.putInt("team_b_id", awayTeamId);
		f.setArguments(args);
		return f;
	}

	@Override
	public final void loadData(Context context) {
		MatchesDbAdapter database = new MatchesDbAdapter(context);
		loadTask = new HeadToHeadDataTask(this, database);
		loadTask.execute(new Void[0]);
	}

	@Override
	public final String getEndpoint() {
		return "/head2head/";
	}
}
