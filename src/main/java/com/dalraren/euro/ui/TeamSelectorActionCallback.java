/*
 * Keeps an action mode open over the team selector; when it ends, through an action item or
 * dismissal, message 1 goes to the activity's handler unless the back key already cancelled.
 */
package com.dalraren.euro.ui;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class TeamSelectorActionCallback implements ActionMode.Callback 
{	
	private TeamSelectorActivity activity;

	TeamSelectorActionCallback(TeamSelectorActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returns false because the menu is not changed after creation.
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		mode.finish(); // close it
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		if (!activity.cancelled)
			activity.handler.sendEmptyMessage(1);
	}
}
