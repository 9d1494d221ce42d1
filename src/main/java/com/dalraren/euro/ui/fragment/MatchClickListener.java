/*
 * Opens the details of a tapped match in the hosting MatchesActivity, passing along whether the
 * match counts as played.
 */
package com.dalraren.euro.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.ui.MatchesActivity;

import java.util.Date;

final class MatchClickListener implements ExpandableListView.OnChildClickListener {

	MatchClickListener(MatchesAdapter adapter) {
		this.adapter = adapter;
	}
	private MatchesAdapter adapter;

	@Override
	public final boolean onChildClick(ExpandableListView view, View v, int groupPosition, int childPosition, long id) {
		PlayerRecord match = (PlayerRecord) adapter.getChild(groupPosition, childPosition);
		if (match != null) {
			String status = match.getClub();
			// A match counts as played when its date is known and already past, and its status is
			// neither Postponed nor Cancelled; a null date counts as not played.
			boolean played = match.getBirthDate() != null && 
					match.getBirthDate().before(new Date()) &&
					!"Postponed".equals(status) &&
					!"Cancelled".equals(status);
			if (adapter.context instanceof MatchesActivity) {
				((MatchesActivity) adapter.context).openMatchDetails(match.getPlayerId(), played);
				return true;
			}
		}
		
		// Returning false leaves the click to the list's default handling; this happens for a
		// missing child or a host that is not a MatchesActivity.
		return false;
	}
}
