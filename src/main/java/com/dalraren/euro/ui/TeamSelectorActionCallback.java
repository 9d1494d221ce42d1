package com.dalraren.euro.ui;

import android.support.v7.b.b;
import android.view.Menu;
import android.view.MenuItem;

final class TeamSelectorActionCallback implements b 
{	
	private TeamSelectorActivity activity;

	TeamSelectorActionCallback(TeamSelectorActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final boolean a(android.support.v7.b.a_2 mode, Menu menu) {
		return true;
	}

	@Override
	public final boolean b(android.support.v7.b.a_2 mode, Menu menu) {
		return false;
	}

	@Override
	public final boolean a(android.support.v7.b.a_2 mode, MenuItem item) {
		mode.b(); // close it
		return true;
	}

	@Override
	public final void a(android.support.v7.b.a_2 mode) {
		if (!activity.cancelled)
			activity.handler.sendEmptyMessage(1);
	}
}
