/*
 * Routes clicks on RankingTeamFragment rows to the host activity's RankingCallbacks, using the
 * row's SimpleItemHolder id and the team id from the fragment arguments. The click does nothing if
 * the view has no such holder, the arguments or team id are missing, or the activity is absent or
 * not a RankingCallbacks.
 */
package com.dalraren.euro.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.dalraren.euro.ui.match.SimpleItemHolder;
import com.dalraren.euro.ui.util.RankingCallbacks;

final class TeamItemClickListener implements AdapterView.OnItemClickListener {

	private RankingTeamFragment fragment;

	TeamItemClickListener(RankingTeamFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!(view.getTag() instanceof SimpleItemHolder)) {
			return;
		}

		SimpleItemHolder holder = (SimpleItemHolder) view.getTag();
		Bundle args = fragment.getArguments();
		if (args == null) {
			return;
		}

		int teamId = args.getInt("team_id", -1);

		if (teamId == -1) {
			return;
		}

		FragmentActivity activity = fragment.getActivity();

		if (activity == null || !(activity instanceof RankingCallbacks)) {
			return;
		}

		// The header row "team" and any unknown id match no branch, so the click does nothing.
		if ("squad".equals(holder.getId())) {
			((RankingCallbacks) activity).openSquad(teamId);
		} else if ("allMatches".equals(holder.getId())) {
			((RankingCallbacks) activity).openTeamMatches(teamId);
		} else if ("goals".equals(holder.getId())) {
			((RankingCallbacks) activity).openGoals(teamId);
		} else if ("cards".equals(holder.getId())) {
			((RankingCallbacks) activity).openCards(teamId);
		}
	}

}
