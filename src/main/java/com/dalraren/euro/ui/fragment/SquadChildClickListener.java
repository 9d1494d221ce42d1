/*
 * Opens a player screen when a squad list child row is tapped. It reads the row's item from the
 * fragment's adapter. Only when that item is a Standing and the host activity is a SquadActivity
 * does it pass the item's rank, group id and team id to the host and report the click as handled.
 */
package com.dalraren.euro.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.Standing;
import com.dalraren.euro.ui.SquadActivity;

final class SquadChildClickListener implements ExpandableListView.OnChildClickListener {
	private SquadFragment fragment;
	
	SquadChildClickListener(SquadFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		if (fragment.adapter != null) {
			final Object child = fragment.adapter.getChild(groupPosition, childPosition);
			if (child != null && child instanceof Standing) {
				Standing player = (Standing) child;
		
				FragmentActivity host = fragment.getActivity();
				if (host != null && host instanceof SquadActivity) {
					((SquadActivity) host).openPlayer(player.getRank(), player.getGroupId(), player.getTeamId());
					return true;
				}
			}
		}

		return false;
	}
}
