/*
 * Runs the first-start flow. onCreate applies the locale, shows CompetitionTeamsFragment, checks
 * for GCM, marks the welcome as shown and asks DataService for teams. Choosing a competition opens
 * TeamSelectorActivity in mode 1 with request code 1. A RESULT_OK answer with exactly one team
 * saves it as the favourite, marks the welcome done, registers for GCM or pushes settings to the
 * server, and then opens MatchesActivity. The "later" item and the back key open MatchesActivity
 * without a selection.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.data.service.SettingsService;
import com.dalraren.euro.gcm.GcmHelper;
import com.dalraren.euro.ui.fragment.CompetitionTeamsFragment;
import com.dalraren.euro.ui.fragment.TeamSelectionListener;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.ArrayList;

public class WelcomeActivity extends ActionBarActivity implements TeamSelectionListener, ImageLoaderHost {
	
	/**
	 * False when checkPlayServices or initialize threw in onCreate; onActivityResult then skips
	 * all GCM and server-settings work.
	 */
	private boolean gcmAvailable;
	private SportsImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.MatchesTheme);
		super.onCreate(savedInstanceState);		
		
		// apply current locale and inflate the UI
		((DalraRen)getApplication()).applyLocale(false);
		setContentView(R.layout.welcome);
		
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the existing one and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			CompetitionTeamsFragment fragment = CompetitionTeamsFragment.newInstance(null, true);
			getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, fragment)
				.commit();
		}
		
		// hide application logo from landscape mode
		final View logo = findViewById(R.id.logo);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			logo.setVisibility(View.GONE);
		
		// set google cloud messaging flag
		this.gcmAvailable = true;
		// An exception from either call disables GCM for this activity instance instead of failing
		// onCreate.
		try {
			GcmHelper.checkPlayServices(this);
			GcmHelper.initialize(this);
		} catch (Exception ex) { 
			gcmAvailable = false; 
		}
		
		// Fragments reach this loader through getImageLoader, which returns null until this line
		// has run.
		imageLoader = new SportsImageLoader(android.support.v4.app.I.getImageCacheDir(this));
		
		// update the action bar title
		ActivityUtils.setActivityTitle(this, R.string.welcome);
		
		android.support.v4.app.I.setWelcomeShown(this);
		
		// trigger the data service to fetch updated teams
		final Intent teamIntent = new Intent(this, DataService.class);
		teamIntent.setAction("teams");
		startService(teamIntent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.welcome_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.later:
			openMatchesActivity();
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	
	/**
	 * Starts MatchesActivity and finishes this screen, so the welcome screen does not stay in the
	 * back stack.
	 */
	private void openMatchesActivity() {
		startActivity(new Intent(this, MatchesActivity.class));
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back moves on to MatchesActivity, like the "later" item, instead of simply closing.
		openMatchesActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check intent data
		if (resultCode != RESULT_OK || data == null)
			return;
		
		if (requestCode == 1) {
			// competition was chosen
			int competition = data.getIntExtra("EXTRA_COMPETITION", -1);
			// Request code 1 comes from onTeamSelectionChanged. Only a positive competition with
			// exactly one selected id moves on; a list of two ids or an empty list leaves the user
			// on this screen.
			ArrayList<Integer> selection = data.getIntegerArrayListExtra("OUT_SELECTED");
			
			// check if we have selection from a single team
			if (competition > 0 && selection != null && selection.size() == 1) {
				// store the selected team as favorite
				android.support.v4.app.I.saveFavoriteTeam(this, "" + selection.get(0));
				
				android.support.v4.app.I.setWelcomeDone(this);
				
				// check if we have GCM
				if (this.gcmAvailable) {
					Log.d(WelcomeActivity.class.getName(), "haveGcm and favorite team selected...");
					String registrationId = GcmHelper.getRegistrationId(this);
					// With no stored registration id the app registers first; otherwise
					// SettingsService is started now with the "settings" action.
					if (TextUtils.isEmpty(registrationId)) {
						Log.d(WelcomeActivity.class.getName(), "no registration id, registering gcm...");
						GcmHelper.register(this, new String[] { "YOUR_GCM_SENDER_ID" });
					}
					else {
						Log.d(WelcomeActivity.class.getName(), "updating settings on server...");
						
						// update the settings on the server
						final Intent settingsIntent = new Intent(this, SettingsService.class);
						settingsIntent.setAction("settings");
						startService(settingsIntent);
					}
				}
				
				// start normal app life
				openMatchesActivity();
			}
		}
	}
	
	@Override
	public final void onTeamSelectionChanged(int competitionId, ArrayList<Integer> preSelect) {
		// start the team selector
		Intent intent = new Intent(this, TeamSelectorActivity.class);
		// Mode 1 and the competition pass TeamSelectorActivity's positive-value check; no
		// preselection or exclusion is sent, so those arrive as null and -1.
		intent.putExtra("EXTRA_MODE", 1);
		intent.putExtra("EXTRA_COMPETITION", competitionId);
		startActivityForResult(intent, 1);
	}
	
	@Override
	public final SportsImageLoader getImageLoader() {
		return this.imageLoader;
	}
}
