/*
 * Base activity that sets up the theme, locale, layout, a per-activity image loader and a
 * left-side navigation drawer holding a CompetitionsFragment, for subclasses that supply the
 * layout through getLayoutId. onCreate does this setup in a fixed order. When useDrawerToggle is
 * set, a NavigationDrawerToggle is wired into the drawer, kept in sync in onPostCreate and
 * onConfigurationChanged, and takes over the home button. Without the toggle, home finishes the
 * activity. The back key and closeDrawer both close an open drawer first, and onDestroy stops the
 * image loader.
 */
package com.dalraren.euro.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.ui.fragment.CompetitionsFragment;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

public abstract class ActionBarDrawerActivity extends ActionBarActivity implements
		ImageLoaderHost
{
	protected SportsImageLoader imageLoader;
	protected DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Read in onCreate, so a subclass must set it to true before that call, for instance in a
	 * field initializer; when it is false, drawerToggle stays null and every use of it is guarded
	 * by this flag.
	 */
	protected boolean useDrawerToggle = false;
	protected CompetitionsFragment competitionsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate and before any view is inflated, since Android
		// applies a theme only to views created after it is set.
		setTheme(useTransparentTheme() ? R.style.MatchesTransparentTheme : R.style.MatchesTheme);
		super.onCreate(savedInstanceState);
		((DalraRen) getApplication()).applyLocale(false);
		// Window features must be requested before setContentView, which is why this comes ahead
		// of the layout inflation.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(getLayoutId());

		imageLoader = new SportsImageLoader(android.support.v4.app.I.getImageCacheDir(this));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		if (useDrawerToggle)
		{
			drawerToggle = new NavigationDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer,
					R.string.drawer_open, R.string.drawer_close);
			drawerLayout.setDrawerListener(drawerToggle);
		}
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// On recreation the fragment manager has already restored the drawer fragment under this
		// tag, so it is reused rather than added a second time.
		competitionsFragment = (CompetitionsFragment) getSupportFragmentManager().findFragmentByTag("CompetitionsFragment");
		if (competitionsFragment == null)
		{
			competitionsFragment = new CompetitionsFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.drawer, competitionsFragment, "CompetitionsFragment")
					.commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	protected boolean useTransparentTheme()
	{
		return false;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		if (useDrawerToggle)
		{
			drawerToggle.syncState();
		}
	}

	@Override
	protected void onDestroy()
	{
		if (imageLoader != null)
		{
			imageLoader.stop();
			imageLoader = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (useDrawerToggle)
			drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// With the toggle on, its own result is returned, so any item it does not handle reports
		// false here and home does not finish the activity.
		if (useDrawerToggle)
			return drawerToggle.onOptionsItemSelected(item);
		else if (android.R.id.home == item.getItemId())
		{
			finish();
			return true;
		}
		return false;
	}

	@Override
	public SportsImageLoader getImageLoader()
	{
		return imageLoader;
	}

	public final void closeDrawer()
	{
		if (drawerLayout.isDrawerOpen(Gravity.START))
			drawerLayout.closeDrawer(Gravity.START);
	}

	@Override
	public void onBackPressed()
	{
		if (drawerLayout.isDrawerOpen(Gravity.START))
			drawerLayout.closeDrawer(Gravity.START);
		else
		{
			super.onBackPressed();
		}
	}

	protected abstract int getLayoutId();

	/**
	 * Rebuilds the action bar's menu when the drawer opens or closes.
	 */
	final void refreshActionBar()
	{
		supportInvalidateOptionsMenu();
	}
}
