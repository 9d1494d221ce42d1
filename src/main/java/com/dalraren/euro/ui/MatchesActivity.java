/*
 * Hosts a paged view whose content depends on seasonId: null requests the competitions data under
 * the this_week title, -1 requests the leaderboard, and any other value requests that season.
 * handleIntent, openLeaderboardOrSignup and the login check in onResume choose the seasonId.
 * refreshViewPager then rebuilds the pager, and requestData starts DataService with the matching
 * action. Running requests are counted through setActive, which shows a progress view on the
 * refresh item and calls onStop on LifecycleCallback listeners once all requests end; requestData
 * calls onStart on each listener first. A user with no favorite team who has not seen the welcome
 * screen is sent to WelcomeActivity instead.
 */
package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.LifecycleCallback;
import com.dalraren.saudi.R;
import com.tracking.logging.RemoteLog;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.HashSet;
import java.util.Set;

public class MatchesActivity extends ActionBarDrawerActivity
implements CallbackRegistry {
	private static final String TAG = "com.dalraren.euro.ui.MatchesActivity";
	private static final String SI_SEASON_ID = "SI_SEASON_ID";
	private static final String SI_TITLE = "SI_TITLE";
	private static final String SI_LOGIN_ATTEMPTED = "SI_LOGIN_ATTEMPTED";
	private ViewPager pager;
	Integer seasonId;
	TeamPagerAdapter pagerAdapter;
	private MenuItem refreshItem;
	private TitlePageIndicator titleIndicator;

	private String seasonTitle;
	private boolean loginAttempted;
	boolean loadPending;
	/**
	 * User id seen at the last check; a value above zero is treated as signed in throughout this
	 * class.
	 */
	private int lastLoginState;
	private String lastLoginId;
	/**
	 * Set by onCreate and onNewIntent, so the onResume that follows them skips the login and
	 * language checks.
	 */
	private boolean skipResume;
	private boolean wasArabic;

	private String[] matchPageTitles;
	private String[] leaderboardTitles;

	boolean paused = true;
	/**
	 * Set true by refreshViewPager and cleared by loadSeason before it starts MatchesRefreshTask.
	 */
	boolean seasonChanged;
	/**
	 * Count of running data requests. requestData raises it, and loadSeason and
	 * openLeaderboardOrSignup reset it to zero when the content switches.
	 */
	private int loadingCount = 0;
	private Set<LifecycleCallback> loadingListeners = new HashSet<LifecycleCallback>();

	private BroadcastReceiver dataReceiver = new ApiCallReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate builds the layout.
		setTheme(R.style.MatchesTheme);
		Intent startingIntent = getIntent();
		// A fresh start that carries neither a season id nor a title resets the saved season
		// selection to 0 before super.onCreate runs.
		if (startingIntent == null ||
				(savedInstanceState == null
				&& ! startingIntent.hasExtra("EXTRA_SEASON_ID")
				&& ! startingIntent.hasExtra("EXTRA_TITLE"))) {
			android.support.v4.app.I.saveSelectedSeason(this, 0);
		}
		useDrawerToggle = true;
		
		super.onCreate(savedInstanceState);
		((DalraRen) getApplication()).applyLocale(false);
		// finish follows startActivity, so the welcome screen replaces this one and the rest of
		// the setup, including the receiver registration, is skipped.
		if (android.support.v4.app.I.getFavoriteTeam(this) == null && ! android.support.v4.app.I.isWelcomeShown(this)) {
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
		} else {
			Log.d(TAG, "onCreate()");

			pager = (ViewPager) findViewById(R.id.pager);
			titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);	
			Typeface regularMatchFont = ActivityUtils.getRegularFont(this);
			Typeface boldMatchFont = ActivityUtils.getBoldFont(this);
			titleIndicator.setTypeface(regularMatchFont, boldMatchFont);
			titleIndicator.setOnPageChangeListener(new MatchPageChangeListener(this));

			matchPageTitles = this.getResources().getStringArray(R.array.match_pages);
			leaderboardTitles = this.getResources().getStringArray(R.array.leaderboard_pages);

			loadPending = false;
			lastLoginState = android.support.v4.app.I.getUserId(this);
			// A fresh start takes its content from the intent; a restore rebuilds it from the
			// bundle.
			if (savedInstanceState == null) {
				loadPending = true;
				handleIntent(this.getIntent());
			} else {
				seasonId = savedInstanceState.getInt(SI_SEASON_ID, 0);
				loginAttempted = savedInstanceState.getBoolean(SI_LOGIN_ATTEMPTED, false);
				// If the user left to sign up and is now signed in, the leaderboard opens, the
				// saved selection becomes -1, and competitionsFragment is told to update.
				if (lastLoginState > 0 && loginAttempted) {
					openLeaderboardOrSignup();
					android.support.v4.app.I.saveSelectedSeason(this, -1);
					competitionsFragment.updateSelectedSeason();
				} else {
					// onSaveInstanceState stores no id for a null seasonId, so the getInt default
					// of 0 maps back to null here.
					if (seasonId == 0) {
						seasonId = null;
					}
					seasonTitle = savedInstanceState.getString(SI_TITLE);
					if (seasonTitle != null) {
						setActivityTitle(seasonTitle);
					}
					// Restored content opens on the first page with a non-forced request.
					refreshViewPager(0);
					this.requestData(false);
				}
				loginAttempted = false;
			}

			IntentFilter filter = new IntentFilter("ApiNoRefresh");
			filter.addAction("ApiCallDone");
			filter.addAction("internalError");
			LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver, filter);
			wasArabic = android.support.v4.app.T.isArabic(this);
			skipResume = true;
			lastLoginId = android.support.v4.app.I.getUserName(this);
		}
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.main;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;

		if (! skipResume) {
			int loginState = android.support.v4.app.I.getUserId(this);
			String loginId = android.support.v4.app.I.getUserName(this);
			// A name change counts only when both names are non-null and differ. For example, a
			// change from null to a name is caught only if getUserId also changed.
			boolean idChanged = (loginId == null || lastLoginId == null) ? false : ! loginId.equals(lastLoginId);
			if (lastLoginState != loginState || idChanged) {
				lastLoginState = loginState;
				lastLoginId = loginId;

				// Receivers registered for LOGIN_CHANGED are told about the change through a local
				// broadcast.
				Intent signalIntent = new Intent("LOGIN_CHANGED");
				LocalBroadcastManager.getInstance(this).sendBroadcast(signalIntent);

				// A sign-in after a signup attempt opens the leaderboard. Signing out while the
				// leaderboard (-1) is shown falls back to this week.
				if (loginAttempted && loginState > 0) {
					openLeaderboardOrSignup();
				} else if (loginState <= 0 && seasonId != null && seasonId == -1) {
					// Signed out.  Go to home page.
					loadSeason(null, getString(R.string.this_week));
				}
				// The saved selection mirrors the current content, with null stored as 0.
				android.support.v4.app.I.saveSelectedSeason(this, seasonId == null ? 0 : seasonId);
				competitionsFragment.updateSelectedSeason();
			}

			if (wasArabic != android.support.v4.app.T.isArabic(this)) {
				Intent currentIntent = getIntent();
				finish();
				startActivity(currentIntent);
			}
			loginAttempted = false;
		}
		skipResume = false;
	}

	@Override
	protected void onPause() {
		paused = false;
		super.onPause();
	}

	@Override
	public final boolean addLoadingListener(LifecycleCallback cb) {
		loadingListeners.add(cb);
		return loadingCount > 0;
	}

	@Override
	public final void removeLoadingListener(LifecycleCallback cb) {
		loadingListeners.remove(cb);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent()");
		skipResume = true;
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// EXTRA_TYPE defaults to 1. A value of 2 opens the leaderboard or signup, 1 opens a
		// season, and any other value opens this week.
		int openType = intent.getIntExtra("EXTRA_TYPE", 1);
		if (openType == 2) {
			openLeaderboardOrSignup();
		} else if (openType == 1) {
			// Without EXTRA_SEASON_ID the current season is kept, with null read as -1, and a
			// missing title falls back to seasonTitle. For example, season 7 with no title while
			// seasonTitle is null goes to this week.
			int seekSeasonId = intent.getIntExtra("EXTRA_SEASON_ID", seasonId == null ? -1 : seasonId);
			String title = intent.getStringExtra("EXTRA_TITLE");
			if (title == null && seekSeasonId >= 0) {
				title = this.seasonTitle;
			}
			if (seekSeasonId >= 0 && title != null) {
				loadSeason(seekSeasonId, title);
			} else {
				// Open this week's matches.
				loadSeason(null, getString(R.string.this_week));
			}
		} else {
			// Unknown type: open this week's matches.
			loadSeason(null, getString(R.string.this_week));
		}
	}

	@Override
	public final void setActive(boolean active) {
		if (active) {
			// Unlike the match details screen, the progress view shows whenever the first request
			// starts, whatever loadPending holds.
			if (loadingCount == 0 && refreshItem != null) {
				MenuItemCompat.setActionView(refreshItem, R.layout.progress_bar);
			}
			loadingCount++;
		} else {
			loadingCount--;
			// Clamping keeps an extra false call from making the count negative; every listener
			// then gets onStop.
			if (loadingCount <= 0) {
				loadingCount = 0;
				if (refreshItem != null) {
					MenuItemCompat.setActionView(refreshItem, null);
				}

				for (LifecycleCallback cb: loadingListeners) {
					cb.onStop();
				}
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		refreshItem = menu.findItem(R.id.refresh);

		// The menu is rebuilt through supportInvalidateOptionsMenu while a request may be running,
		// so the progress view is put back here.
		if (loadingCount > 0) {
			MenuItemCompat.setActionView(refreshItem, R.layout.progress_bar);
		}
		MenuItem loginPageItem = menu.findItem(R.id.profile);
		// The profile item is visible only while the leaderboard (-1) is shown.
		loginPageItem.setVisible(seasonId != null && seasonId == -1);
		return true;
	}

	private void requestData(boolean isUserClick) {
		// Listeners get onStart before the service starts, and setActive(true) raises the count
		// that a later setActive(false) lowers.
		for (LifecycleCallback cb: loadingListeners) {
			cb.onStart();
		}
		Intent intent = new Intent(this, DataService.class);
		if (seasonId == null) {
			intent = intent.setAction("competitions");
		} else if (seasonId == -1){
			intent = intent.setAction("leaderboard");
		} else {
			intent = intent.setAction("season");
			intent.putExtra("season_id", seasonId);
		}
		// force_refresh is added only for user clicks, so its absence means a normal request.
		if (isUserClick) {
			intent.putExtra("force_refresh", isUserClick);
		}
		this.setActive(true);

		startService(intent);
	}

	final void refreshViewPager(int position) {
		RemoteLog.log("refreshViewPager(): position: " + position + ", season: " + seasonId);
		// The adapter is created once. Later calls pass it the new seasonId and call
		// notifyDataSetChanged, so the pages follow the new content.
		if (pagerAdapter == null) {
			pagerAdapter = new TeamPagerAdapter(this.getSupportFragmentManager(),
					seasonId, matchPageTitles, leaderboardTitles);
			pager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.setSeasonId(seasonId);
			pagerAdapter.notifyDataSetChanged();
		}
		seasonChanged = true;
		// The indicator is reattached to the pager after each change.
		titleIndicator.setViewPager(pager);
		titleIndicator.setVisibility(View.VISIBLE);
		titleIndicator.invalidate();

		pager.setCurrentItem(position);
		// Closes the drawer and rebuilds the menu, which updates the profile item's visibility.
		drawerLayout.closeDrawer(GravityCompat.START);
		supportInvalidateOptionsMenu();
	}

	private void loadSeason(Integer seasonId, String title) {
		this.seasonId = seasonId;
		// Resetting the count drops any progress left from the previous content before requestData
		// raises it again.
		loadingCount = 0;
		this.seasonTitle = title;
		seasonChanged = false;

		// seasonChanged stays false from here until refreshViewPager runs.
		MatchesRefreshTask refreshTask = new MatchesRefreshTask(this);
		refreshTask.execute();

		requestData(false /*uiClick*/);

		setActivityTitle(title);
	}

	private void openLeaderboardOrSignup() {
		// Signed-in users (id above zero) get the leaderboard at once. Otherwise loginAttempted is
		// set, so onResume or a restore can open the leaderboard after signup.
		if (lastLoginState > 0) {
			seasonId = -1;
			loadingCount = 0;
			seasonTitle = getString(R.string.leaderboard);
			refreshViewPager(0);
			requestData(false);
			setActivityTitle(seasonTitle);
		} else {
			loginAttempted = true;
			Intent signupIntent = new Intent(this, SignupActivity.class);
			startActivity(signupIntent);
		}
	}

	private void setActivityTitle(String title) {
		super.setTitle(title);
		ActivityUtils.setTitleText(this, title);
	}

	public final void openMatchDetails(int matchId, boolean completed) {
		Intent intent = new Intent();
		intent.setClass(this, MatchDetailsActivity.class);
		// These keys match the extras MatchDetailsActivity reads; without is_completed_match, that
		// screen finishes at once.
		intent.putExtra("is_completed_match", completed);
		intent.putExtra("match_id", matchId);
		startActivity(intent);
	}

	public final void openGoals(int playerId, int teamId) {
		Intent i = new Intent();
		i.setClass(this, GoalsActivity.class);
		i.putExtra("extra_team_id", teamId);
		i.putExtra("extra_season_id", seasonId);
		i.putExtra("extra_player_id", playerId);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A null seasonId is saved by leaving the key out, which onCreate reads back as 0 and then
		// null.
		if (seasonId != null) {
			outState.putInt(SI_SEASON_ID, seasonId);
		}
		outState.putString(SI_TITLE, seasonTitle);
		outState.putBoolean(SI_LOGIN_ATTEMPTED, loginAttempted);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The drawer's current selection was pressed again: only the drawer closes.
	 */
	public final void onSameItemSelected() {
		closeDrawer();
	}

	public final int getCurrentPosition() {
		return pager.getCurrentItem();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		
		case R.id.profile:
			int userId = android.support.v4.app.I.getUserId(this);
			Intent i = new Intent(this, ProfileActivity.class);
			i.putExtra("EXTRA_USER_ID", userId);
			startActivity(i);
			break;
		case R.id.refresh:
			// The clicked item is kept as refreshItem before the forced request, so setActive can
			// show progress on it.
			this.refreshItem = item;
			this.requestData(true /*User clicked*/);
			break;
		case R.id.settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
