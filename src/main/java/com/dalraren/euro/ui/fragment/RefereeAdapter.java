/*
 * Lists the matches a referee took part in, with one group per distinct getRating value. Each
 * group is titled with the refereed_matches format, filled with the referee's position name. Child
 * rows show only the match date and cannot be selected.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.ui.match.MatchData;
import com.dalraren.euro.ui.match.MatchListAdapter;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

/** shows list of matches that a referee has been at */ 
public final class RefereeAdapter extends MatchListAdapter {
	
	public RefereeAdapter(RefereeMatchFragment fragment, Context context, PinnedExpandableListView listView, MatchData data) {
		super(context, listView, data);
	}
	
	private Player referee;
	
	@Override
	public final void setData(MatchData data) {
		super.setData(data);
		if (data instanceof RefereeData) {
			RefereeData refereeData = (RefereeData) data;
			// Data of any other type leaves the previous referee in place.
			this.referee = refereeData.referee;
		}
	}
	
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	@Override
	protected final String getGroupKey(PlayerRecord match) {
		// String concatenation turns a null rating into "null", so those matches still share one
		// group.
		return "" + match.getRating();
	}
	@Override
	public final String getGroupTitle(int groupPosition) {
		String refereedFormat = context.getString(R.string.refereed_matches);
		if (referee != null) {
			return String.format(refereedFormat, referee.pickPosition(context));
		}
		else {
			// Without a referee, the format string is shown unfilled.
			return refereedFormat;
		}
	}

	@Override
	public final String getChildTitle(int groupPosition, int childPosition) {
		PlayerRecord match = (PlayerRecord) getChild(groupPosition, childPosition);
		return DateFormatter.formatMatchDate(context, match.getBirthDate());
	}

	@Override
	public final String getChildSubtitle(int groupPosition, int childPosition) {
		// These rows have no subtitle line.
		return null;
	}
}
