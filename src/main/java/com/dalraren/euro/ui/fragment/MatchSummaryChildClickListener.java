/*
 * Handles taps on match summary rows. It takes the player from a PlayerProfile row or from the
 * incoming side of an EventPair row. Inside a MatchDetailsActivity, a row with a note opens the
 * goal details screen and any other row opens the player. The goal intent carries the event id,
 * both team ids, three team colors and a goal number from the summary adapter.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.GoalDetailsActivity;
import com.dalraren.euro.ui.MatchDetailsActivity;
import com.dalraren.euro.ui.util.ActivityUtils;

final class MatchSummaryChildClickListener implements ExpandableListView.OnChildClickListener {
	MatchSummaryChildClickListener(MatchSummaryFragment matchSummaryFragment) {
		fragment = matchSummaryFragment;
	}

	@Override
	public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
		PlayerProfile player = null;

		Object child = fragment.adapter.getChild(groupPosition, childPosition);
		if (child != null) {
			if (child instanceof PlayerProfile) {
				player = (PlayerProfile) child;
			} else if (child instanceof EventPair) {
				// Substitution rows carry their player in the incoming event.
				player = ((EventPair) child).subIn;
			}
		}

		// The click counts as handled, returning true, only when a player was found and the
		// activity is a MatchDetailsActivity.
		if (player != null) {
			FragmentActivity activity = fragment.getActivity();
			if ((activity instanceof MatchDetailsActivity)) {
				MatchDetailsActivity act = (MatchDetailsActivity) activity;
				if (!TextUtils.isEmpty(player.getNote())) {
					TeamName teamA = act.getTeamA();
					TeamName teamB = act.getTeamB();

					Intent i = new Intent(act, GoalDetailsActivity.class);
					i.putExtra("event_id", player.getPace());
					i.putExtra("team_a_id", teamA.getId());
					i.putExtra("team_b_id", teamB.getId());

					// The side comes from the getDefending team id, and own goals swap it. With
					// team A id 10 and team B id 20, a goal with getDefending 20 is away; marked
					// OG, it becomes team 10 and home, so team A's colors and goal count are used.
					int defending = player.getDefending();
					boolean away = defending == teamB.getId();
					// an own goal is credited to the opposing team
					if ("OG".equals(player.getNationality())) {
						defending = away ? teamA.getId() : teamB.getId();
						away = !away;
					}

					TeamName team = away ? teamB : teamA;

					String colorA = team.getShortNameEn();
					String colorB = team.getCodeEn();
					String colorBright = team.getCodeAr();

					// Each color string is parsed when present; a null one falls back to the
					// ActivityUtils default for that team and side.
					int intColorA = colorA == null ?
							ActivityUtils.defaultColor(act, team, away) : ActivityUtils.parseColor(colorA);
					int intColorB = colorB == null ?
							ActivityUtils.defaultTextColor(act, team, away) : ActivityUtils.parseColor(colorB);
					int intColorBright = colorBright == null ?
							ActivityUtils.defaultBrightColor(act, team, away) : ActivityUtils.parseColor(colorBright);

					i.putExtra("color_a", intColorA);
					i.putExtra("color_b", intColorB);
					i.putExtra("color_bright", intColorBright);
					i.putExtra("goal_number", fragment.adapter.countTeamGoalsUpTo(player.getPace(), defending));
					fragment.startActivity(i);
				} else {
					act.openPlayer(player.getRating(), player.getPassing(), player.getDefending());
				}
				return true;
			}
		}

		return false;
	}

	private MatchSummaryFragment fragment;
}
