package com.dalraren.euro.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dalraren.saudi.R;

final class NavigationDrawerToggle extends android.support.v4.app.a_2 
{	
	private ActionBarDrawerActivity activity;
	
	NavigationDrawerToggle(ActionBarDrawerActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) 
	{
		super(hostActivity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		this.activity = activity;
	}   
	
	@Override
	public final void a(View drawerView) {
		super.a(drawerView);
		activity.refreshActionBar();
	}
	
	@Override
	public final void b(View view) {
		super.b(view);
		activity.refreshActionBar();
	}
}
