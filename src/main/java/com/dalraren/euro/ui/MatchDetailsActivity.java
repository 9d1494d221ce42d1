/*
 * Shows the details of one match in a paged view, keyed by a match id and a completed flag that
 * come from the launching intent or from restored state. onResume starts a MatchDataLoadTask while
 * no match record is held, and postRefresh queues a DataRefreshTask on the activity's Handler;
 * both work through the package-visible fields such as match, teamA, teamB, pagerAdapter,
 * loadPending and paused. Loads report through setActive, which counts running loads, swaps the
 * refresh menu item to a progress view and calls onStop on registered LifecycleCallback listeners
 * when the count returns to zero. The open methods start other screens for a team, passing the
 * match record's getOpponentId value as the season id, and the team text and background getters
 * cache their values on first use.
 */
package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.fragment.dialog.GuessDialog;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.ui.util.LifecycleCallback;
import com.dalraren.euro.ui.util.RankingCallbacks;
import com.dalraren.saudi.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;

public class MatchDetailsActivity extends ActionBarDrawerActivity implements RankingCallbacks, CallbackRegistry {
	private static final String TAG = "com.dalraren.euro.ui.MatchDetailsActivity";
	/**
	 * Keys for the launching intent; the SI_ keys below hold the same values in the saved-instance
	 * bundle, so a recreated activity keeps its match.
	 */
	private static final String EXTRA_MATCH_ID = "match_id";
	private static final String EXTRA_COMPLETED_MATCH = "is_completed_match";
	private static final String SI_MATCH_ID = "SI_MATCH_ID";
	private static final String SI_COMPLETED_MATCH = "SI_COMPLETED_MATCH";
	private static final String SI_HAS_STATS = "SI_HAS_STATS";
	ViewPager pager;
	TitlePageIndicator pageIndicator;
	MatchPagerAdapter pagerAdapter;
	/**
	 * A value of -1 means no id was supplied, and onCreate finishes the activity in that case.
	 */
	int matchId;
	boolean completedMatch;
	View headerArea;
	private MenuItem refreshItem;
	/**
	 * Captured in onCreate and compared on later resumes; a change restarts the activity with its
	 * own intent.
	 */
	private boolean wasArabic;
	private boolean firstResume;
	TeamName teamA;
	TeamName teamB;
	/**
	 * Filled lazily by the getters below; null means the value has not been computed yet.
	 */
	Integer teamATextColor;
	Integer teamBTextColor;
	Integer teamABackground;
	Integer teamBBackground;
	PlayerRecord match;
	MatchDataLoadTask loadTask;
	/**
	 * Cleared when onResume starts a load; setActive only shows the progress view while this is
	 * true.
	 */
	boolean loadPending;
	
	boolean paused = false;
	/**
	 * Saved and restored with the instance state.
	 */
	boolean hasStats = false;

	/**
	 * Number of loads in progress, changed only through setActive and clamped so it never goes
	 * below zero.
	 */
	private int loadingCount = 0;
	Set<LifecycleCallback> loadingListeners = new HashSet<LifecycleCallback>();
	
	/**
	 * Created on the main thread, so the refreshes queued by postRefresh run there; onDestroy
	 * empties its queue.
	 */
	private Handler handler = new Handler();
	/**
	 * Registered in onCreate for the ApiNoRefresh, ApiCallDone and internalError local broadcasts
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver dataReceiver =  new RefreshReceiver(this);
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// Intent extras are read first, and the saved bundle overrides them. When a key is absent
		// from the bundle, the intent value is kept, so a restored match id of 42 wins over the
		// intent's id.
		Intent currentIntent = getIntent();
		if (currentIntent != null) {
			matchId = currentIntent.getIntExtra(EXTRA_MATCH_ID, -1);
			completedMatch = currentIntent.getBooleanExtra(EXTRA_COMPLETED_MATCH, true);
		}
		if (savedState != null) {
			matchId = savedState.getInt(SI_MATCH_ID, matchId);
			hasStats = savedState.getBoolean(SI_HAS_STATS, false);
			completedMatch = savedState.getBoolean(SI_COMPLETED_MATCH, completedMatch);
		}
		// The activity also closes when the intent lacks the completed-match extra, even though
		// getBooleanExtra above defaulted the flag to true.
		if (matchId == -1 || currentIntent == null || ! currentIntent.hasExtra(EXTRA_COMPLETED_MATCH)) {
			finish();
		}

		Log.d(TAG, "onCreate()");
		headerArea = findViewById(R.id.match_header_area);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to six pages on each side of the current one alive, so swiping back does not
		// rebuild their fragments.
		pager.setOffscreenPageLimit(6);
		pageIndicator = (TitlePageIndicator) findViewById(R.id.page_indicator);
		pageIndicator.setOnPageChangeListener(new MatchDetailsPageListener(this));

		Typeface regularMatchFont = ActivityUtils.getRegularFont(this);
		Typeface boldMatchFont = ActivityUtils.getBoldFont(this);
		pageIndicator.setTypeface(regularMatchFont, boldMatchFont);

		ActivityUtils.setTitleFromResource(this, R.string.match_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("ApiNoRefresh");
        filter.addAction("ApiCallDone");
        filter.addAction("internalError");
		LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver, filter);
		
		// Remembered so that onResume can detect a different isArabic result after the activity
		// returns to the front.
		wasArabic = android.support.v4.app.T.isArabic(this);
		firstResume = true;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.match_details;
	}

	@Override
	protected final boolean useTransparentTheme() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Each resume starts a new load while no match record is held, so resuming again without a
		// match tries once more.
		if (match == null) {
			loadPending = false;
			loadTask = new MatchDataLoadTask(this);
			loadTask.execute();
		}
		// Skipped on the first resume after onCreate, where wasArabic was just read. Later, a
		// changed value finishes the activity and starts it again with the same intent, so every
		// page is rebuilt.
		if (! firstResume) {
			if (android.support.v4.app.T.isArabic(this) != wasArabic) {
				Intent currentIntent = getIntent();
				finish();
				startActivity(currentIntent);
			}
		}
		firstResume = false;
	}
	
	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These values are read back in onCreate before the views are looked up.
		outState.putInt(SI_MATCH_ID, matchId);
		outState.putBoolean(SI_COMPLETED_MATCH, completedMatch);
		outState.putBoolean(SI_HAS_STATS, hasStats);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.share:
			// The link ends in a suffix chosen by isArabic, so match id 42 gives a link ending in
			// /42/ar or /42/en.
			String matchURL =  "http://sportsfeed.example/m/" + matchId;
			if (android.support.v4.app.T.isArabic(this)) {
				matchURL += "/ar";
			} else {
				matchURL += "/en";
			}
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// Without team and match data, the shared text is just the link.
			String shareText = matchURL;

			if (teamA != null && teamB != null && match != null) {
				NumberFormat nf = android.support.v4.app.T.getNumberFormat(this);
				if (completedMatch) {
					// A completed match shares a score line only when both ratings are present.
					// The numbers come from getHomeRatingBest and getAwayRatingBest, formatted
					// with the NumberFormat returned by getNumberFormat.
					if (match.getHomeRating() == null || match.getAwayRating() == null) {
						shareText = teamA.localizedName(this) + " - " + teamB.localizedName(this);
					} else {
						int teamAScore = match.getHomeRatingBest();
						int teamBScore = match.getAwayRatingBest();
						shareText = teamA.localizedName(this) + " " + nf.format(teamAScore) +  " - ";
						shareText += nf.format(teamBScore) + " " + teamB.localizedName(this);
					}
				} else {
					// An upcoming match shares the formatted match_players string, then the
					// match_share_date label and the date from getBirthDate.
					shareText = String.format(getString(R.string.match_players), teamA.localizedName(this), teamB.localizedName(this));
					shareText = shareText + " ";
					shareText = shareText + getString(R.string.match_share_date) + " ";
					shareText = shareText + DateFormatter.format(match.getBirthDate());
				}
				// The link is appended in each branch that built its own text.
				shareText += " - " + matchURL;
			}
			share.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(share, getString(R.string.share_match)));
			return true;
		case R.id.refresh:
			// Queues a user-requested refresh 100 ms later on the handler instead of running it
			// inline.
			postRefresh(100, true);
			return true;
		case R.id.settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Adds the listener and reports whether a load is running right now.
	 */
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
	public final void setActive(boolean active) {
		if (active) {
			// The progress view appears only for the first of several overlapping loads, and only
			// while loadPending is set. For example, two true calls followed by one false call
			// leave the count at 1 and the view in place.
			if (loadingCount == 0 && refreshItem != null && loadPending) {
				MenuItemCompat.setActionView(refreshItem, R.layout.progress_bar);
			}
			loadingCount++;
		} else {
			loadingCount--;
			// When the last load ends, the count is clamped to zero so an extra false call cannot
			// make it negative, and every listener gets onStop.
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
	public final void openTeamMatches(int teamId) {
		// Nothing opens before the match has loaded or when either id is negative.
		int seasonId = -1;
		if (match != null) {
			seasonId = match.getOpponentId();
		}
		if (seasonId >= 0 && teamId >= 0) {
			Intent i = new Intent(this, TeamMatchesActivity.class);
			i.putExtra("extra_team_id", teamId);
			i.putExtra("extra_season_id", seasonId);
			startActivity(i);
		}
	}

	public final void showGuessDialog(int teamAScore, int teamBScore) {
		GuessDialog guessDialog = GuessDialog.newInstance(matchId, teamA, teamB, teamAScore, teamBScore);
		guessDialog.show(getSupportFragmentManager(), "GUESS_DIALOG");
	}

	@Override
	public final void openGoals(int teamId) {
		int seasonId = -1;
		if (match != null) {
			seasonId = match.getOpponentId();
		}
		if (seasonId >= 0 && teamId >= 0) {
			Intent i = new Intent(this, GoalsActivity.class);
			i.putExtra("extra_team_id", teamId);
			i.putExtra("extra_season_id", seasonId);
			// Tells the next screen whether the team is the second one; the extra is left out
			// while teamB is unknown.
			if (teamB != null) {
				i.putExtra("is_team_b", teamId == teamB.getId());
			}
			startActivity(i);
		}
	}

	@Override
	public final void openCards(int teamId) {
		int seasonId = -1;
		if (match != null) {
			seasonId = match.getOpponentId();
		}
		if (seasonId >= 0 && teamId >= 0) {
			Intent i = new Intent(this, CardsActivity.class);
			i.putExtra("extra_team_id", teamId);
			i.putExtra("extra_season_id", seasonId);
			startActivity(i);
		}
	}

	@Override
	public final void openSquad(int teamId) {
		int seasonId = -1;
		if (match != null) {
			seasonId = match.getOpponentId();
		}
		if (seasonId >= 0 && teamId >= 0) {
			Intent i = new Intent(this, SquadActivity.class);
			i.putExtra("extra_team_id", teamId);
			i.putExtra("extra_season_id", seasonId);
			if (teamB != null) {
				i.putExtra("is_team_b", teamId == teamB.getId());
			}
			startActivity(i);
		}
	}
	
	public final void openCorrectGuesses() {
		Intent i = new Intent(this, GameCorrectGuessesActivity.class);
		i.putExtra("EXTRA_MATCH_ID", matchId);
		startActivity(i);
	}
	
	public final void openPlayer(int playerId, int seasonId, int teamId) {
		Intent i = new Intent(this, PlayerActivity.class);
		i.putExtra("team_id", teamId);
		i.putExtra("season_id", seasonId);
		i.putExtra("player_id", playerId);
		if (teamB != null) {
			i.putExtra("is_team_b", teamId == teamB.getId());
		}
		startActivity(i);
	}

	public final int getTeamAColor() {
		// Unlike the text and background getters, this colour is looked up on every call. The
		// boolean argument is false for team A and true for team B.
		return ActivityUtils.getTeamColor(this, teamA, false);
	}

	public final int getTeamBColor() {
		return ActivityUtils.getTeamColor(this, teamB, true);
	}
	
	public final TeamName getTeamA() {
		return teamA;
	}
	
	public final TeamName getTeamB() {
		return teamB;
	}

	public final int getTeamATextColor() {
		// Computed once and then reused; it is not recomputed if teamA changes later.
		if (teamATextColor == null) {
			teamATextColor = ActivityUtils.getTeamTextColor(this, teamA, false);
		}
		return teamATextColor;
	}

	public final int getTeamABackground() {
		if (teamABackground == null) {
			teamABackground = ActivityUtils.getTeamBackground(this, teamA, false);
		}
		return teamABackground;
	}

	public final int getTeamBTextColor() {
		if (teamBTextColor == null) {
			teamBTextColor = ActivityUtils.getTeamTextColor(this, teamB, true);
		}
		return teamBTextColor;
	}

	public final int getTeamBBackground() {
		if (teamBBackground == null) {
			teamBBackground = ActivityUtils.getTeamBackground(this, teamB, true);
		}
		return teamBBackground;
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);
		if (loadTask != null) {
			// Passing true lets a running task's thread be interrupted; clearing the field marks
			// that no load task is held.
			loadTask.cancel(true);
			loadTask = null;
		}
		// Queued refreshes would otherwise still run against the closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public final boolean isFragmentCurrent(Fragment fragment) {
		// Returns false until the pager adapter exists; after that, compares by identity with the
		// fragment at the pager's current position.
		return pagerAdapter != null && (pagerAdapter.getFragment(pager.getCurrentItem()) == fragment);
	}
	
	void postRefresh(int delayMs, boolean isUserClick) {
		// Each call queues a new DataRefreshTask, so quick repeated calls queue several tasks;
		// onDestroy removes any that have not run.
		DataRefreshTask refreshTask = new DataRefreshTask(this, isUserClick);
		handler.postDelayed(refreshTask, delayMs);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.match_details_menu, menu);
		// Kept so that setActive can swap the item's action view; it stays null until the menu is
		// built, which setActive checks for.
		refreshItem = menu.findItem(R.id.refresh);
		return true;
	}
}
