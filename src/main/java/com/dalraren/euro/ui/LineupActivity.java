/*
 * Shows a match lineup as tabbed pages. The match id comes from the intent or saved state, a pager
 * adapter builds the pages with or without lineup maps, and a load task fills the shared fields
 * such as matchData and the two teams. The load starts in onCreate and again on resume while
 * matchData is still null, and onDestroy cancels it. Listener and task classes read and write the
 * package-visible fields, and openPlayerActivity does nothing until matchData is loaded.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SpinnerICS;
import com.dalraren.euro.ui.util.SwitchListener;
import com.dalraren.saudi.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Lineup screen.
 */
public class LineupActivity extends ActionBarDrawerActivity {

	/** ViewPager */
	private ViewPager pager;
	/** LineupPagerAdapter */
	LineupPagerAdapter pagerAdapter;
	/** TabPageIndicator */
	TabPageIndicator titleIndicator;
	/** Match id. */
	int matchId;
	/** Match data. */
	PlayerRecord matchData;
	/** LineupLoadTask */
	LineupLoadTask loadTask;
	/** homeTeam */
	TeamName homeTeam;
	/** awayTeam */
	TeamName awayTeam;
	/** Whether the screen is paused. */
	boolean paused;
	/** Whether the lineup maps are shown. */
	boolean showMaps;

	/**
	 * Shared by every spinner that setupSpinner builds, so each rebuilt dropdown reports
	 * selections to the same listener.
	 */
	SwitchListener spinnerListener = new LineupSwitchListener(this);

	/** Sets up the action bar dropdown; with a single item it is hidden. */
	void setupSpinner(final String[] names) {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		// With one option there is nothing to switch, so the custom view is cleared; with two
		// names such as {"Home", "Away"} a spinner is inflated and shown at the right of the bar.
		if (names.length == 1) {
			actionBar.setCustomView(null);
			actionBar.setDisplayShowCustomEnabled(false);
		} else {
			SpinnerICS spinner = (SpinnerICS) getLayoutInflater().inflate(
					R.layout.ab_spinner, null);
			spinner.setAdapter(new LineupOptionsAdapter(this, this,
					R.layout.simple_spinner_dropdown_item, names));
			spinner.setOnItemSelectedListener(spinnerListener);
			actionBar.setCustomView(spinner, new android.support.v7.app.ActionBar.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			actionBar.setDisplayShowCustomEnabled(true);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			matchId = intent.getIntExtra("extra_match_id", -1);
		}
		if (savedInstanceState != null) {
			// Saved state wins over the intent extra, and it restores whether maps were shown so
			// the adapter below gets the same page set.
			matchId = savedInstanceState.getInt("SI_MATCH_ID", -1);
			showMaps = savedInstanceState.getBoolean("SI_SHOW_MAPS", false);
		}
		if (matchId == -1) {
			finish();
		}

		Log.d("com.dalraren.euro.ui.LineupActivity", "onCreate()");
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new LineupPagerAdapter(this, getSupportFragmentManager(), showMaps);
		pager.setAdapter(pagerAdapter);
		titleIndicator = (TabPageIndicator) findViewById(R.id.titles);
		titleIndicator.setViewPager(pager);
		Typeface typeface = ActivityUtils.getTypeface(this);
		titleIndicator.setTypeface(typeface);
		if (savedInstanceState != null) {
			pagerAdapter = new LineupPagerAdapter(this, getSupportFragmentManager(), showMaps);
			pager.setAdapter(pagerAdapter);
		}
		ActivityUtils.setActionBarTitle(this, R.string.lineup);

		loadTask = new LineupLoadTask(this);
		loadTask.execute();
	}

	@Override
	public final int getLayoutId() {
		return R.layout.lineup_viewpager;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Reloads only while no data has arrived, so returning to a loaded screen does not query
		// again.
		if (matchData == null) {
			loadTask = new LineupLoadTask(this);
			loadTask.execute();
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// Passing true lets a running task be interrupted; the field is cleared so no later
			// code touches the cancelled task.
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(final Bundle bundle) {
		bundle.putInt("SI_MATCH_ID", matchId);
		bundle.putBoolean("SI_SHOW_MAPS", showMaps);
		super.onSaveInstanceState(bundle);
	}

	public final void openPlayerActivity(final int playerId, final int teamId) {
		if (matchData != null) {
			Intent intent = new Intent(this, PlayerActivity.class);
			intent.putExtra("team_id", teamId);
			intent.putExtra("season_id", matchData.getOpponentId());
			intent.putExtra("player_id", playerId);
			if (awayTeam != null) {
				// When awayTeam has id 12 and teamId is 12 the extra is true; if awayTeam is not
				// loaded yet the extra is left out entirely.
				intent.putExtra("is_team_b", teamId == awayTeam.getId());
			}
			startActivity(intent);
		}
	}
}
