/*
 * Drawer toggle that asks the owning ActionBarDrawerActivity to refresh its action bar whenever
 * the drawer finishes opening or closing.
 */
package com.dalraren.euro.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dalraren.saudi.R;

final class NavigationDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle 
{	
	private ActionBarDrawerActivity activity;
	
	NavigationDrawerToggle(ActionBarDrawerActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) 
	{
		super(hostActivity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		this.activity = activity;
	}   
	
	@Override
	public final void onDrawerOpened(View drawerView) {
		// The superclass runs first so the toggle updates its own indicator before the activity
		// redraws the action bar.
		super.onDrawerOpened(drawerView);
		activity.refreshActionBar();
	}
	
	@Override
	public final void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		activity.refreshActionBar();
	}
}
