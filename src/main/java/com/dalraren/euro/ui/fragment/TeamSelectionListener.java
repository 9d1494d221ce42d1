package com.dalraren.euro.ui.fragment;

import java.util.ArrayList;

public interface TeamSelectionListener {

	/**
	 * Called when the team selection for a competition changes.
	 * 
	 * @param competitionId The competition for which the team selection changed
	 * @param preSelection An array list containing all team IDs from the given competition
	 * that were selected.
	 */
	public void onTeamSelectionChanged(int competitionId, ArrayList<Integer> preSelection);
}
