/*
 * Opens the goals view for a tapped scorer row in the hosting MatchesActivity, using the row's
 * rank and team id. It reads the fragment's adapter at click time, so clicks that arrive before
 * the adapter exists are not consumed.
 */
package com.dalraren.euro.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.Standing;
import com.dalraren.euro.ui.MatchesActivity;

final class ScorersClickListener implements ExpandableListView.OnChildClickListener {
	ScorersClickListener(TeamInfoFragmentFactory fragment) {
		this.owner = fragment;
	}
	private TeamInfoFragmentFactory owner;
	
	@Override
	public final boolean onChildClick(ExpandableListView expandableListView, View v, int groupPosition, int childPosition, long id) {
		if (owner.adapter != null) {
			Object child = owner.adapter.getChild(groupPosition, childPosition);
			// Only Standing children are handled; any other child returns false.
			if (child != null && child instanceof Standing) {
				Standing player = (Standing) child;
				FragmentActivity activity = owner.getActivity();
				if (activity != null && activity instanceof MatchesActivity) {
					((MatchesActivity) activity).openGoals(player.getRank(), player.getTeamId());
					return true;
				}
				
			}
		}
		
		return false;
	}
}
