/*
 * Opens the matches drawer from the start edge when MatchesRefreshTask posts it to the drawer
 * layout.
 */
package com.dalraren.euro.ui;

import android.view.Gravity;

final class OpenDrawerRunnable implements Runnable 
{
	private MatchesRefreshTask owner;
	
	OpenDrawerRunnable(MatchesRefreshTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.activity.drawerLayout.openDrawer(Gravity.START);
	}
}
