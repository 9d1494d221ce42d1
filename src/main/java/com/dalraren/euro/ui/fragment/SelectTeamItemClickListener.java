package com.dalraren.euro.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.TeamSelectorActivity;

import java.util.ArrayList;

/**
 * Called when a team is selected.
 * 
 * <p>Toggles the selection of the clicked team through the adapter.
 * The adapter selection changes will not be committed, that is up to the
 * caller. The excluded team can't be selected.</p>
 */
final class SelectTeamItemClickListener implements AdapterView.OnItemClickListener {
	private SelectTeamFragment fragment;
	
	SelectTeamItemClickListener(SelectTeamFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Get the id of the clicked team
		Bundle args = fragment.getArguments();
		FragmentActivity host = fragment.getActivity();
		if (args != null && host != null) {
			// Mode 1 is single-pick: the first selection finishes the host at once.
			int mode = args.getInt("mode");
			int mustExclude = args.getInt("exclude");
			
			TeamName team = (TeamName) parent.getItemAtPosition(position);
			// The excluded team is ignored entirely, so it can never enter the selection.
			if (team.getId() != mustExclude) {
				// select or deselect the country, then refresh the UI
				boolean nowSelected = fragment.adapter.toggleSelection(team.getId());
				if (nowSelected) {
					v.setBackgroundColor(fragment.selectedColor);
					// in mode 1, hand the selection to the host right away
					if (mode == 1 
							&& host instanceof TeamSelectorActivity) {
						ArrayList<Integer> result = new ArrayList<Integer>();
						result.add(team.getId());
						((TeamSelectorActivity) host).finishWithSelection(result);
					}
				} else {
					// Zero is a fully transparent background, matching the adapter's unselected
					// state.
					v.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}
}
