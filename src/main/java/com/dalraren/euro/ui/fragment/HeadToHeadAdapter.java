/*
 * Adapts head-to-head match records for a pinned expandable list, reusing the match list base
 * adapter. Each child row is titled with the formatted getBirthDate value of its record and has no
 * subtitle and no selection. The group title names both teams once setData has received a
 * HeadToHeadData that carries them, and falls back to a generic previous-matches label otherwise.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.match.MatchData;
import com.dalraren.euro.ui.match.MatchListAdapter;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

public final class HeadToHeadAdapter extends MatchListAdapter {
	/**
	 * Taken from the last HeadToHeadData passed to setData; null until then.
	 */
	private TeamName homeTeam;

	private TeamName awayTeam;

	public HeadToHeadAdapter(HeadToHeadFragment fragment, Context context,
			PinnedExpandableListView listView, MatchData matchData) {
		super(context, listView, matchData);
	}

	@Override
	protected final String getGroupKey(PlayerRecord record) {
		// Every record gets the same constant key.
		return "key";
	}

	@Override
	public final String getGroupTitle(int groupPosition) {
		// The formatted title needs both teams; if either is null, the generic label is shown
		// instead.
		return (homeTeam != null && awayTeam != null) ?
				String.format(context.getString(R.string.match_players), homeTeam.localizedName(context), awayTeam.localizedName(context))
				: context.getString(R.string.previous_matches);
	}

	@Override
	public final String getChildTitle(int groupPosition, int childPosition) {
		PlayerRecord match = (PlayerRecord) getChild(groupPosition, childPosition);
		return DateFormatter.formatDate(context, match.getBirthDate());
	}

	@Override
	public final String getChildSubtitle(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public final void setData(MatchData response) {
		super.setData(response);
		// Any other MatchData leaves the previous team names in place.
		if (response instanceof HeadToHeadData) {
			homeTeam = ((HeadToHeadData) response).homeTeam;
			awayTeam = ((HeadToHeadData) response).awayTeam;
		}
	}

}
