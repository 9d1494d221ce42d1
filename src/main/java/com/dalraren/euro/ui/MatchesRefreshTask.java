/*
 * Decides on a worker thread whether the matches screen needs reloading and applies the answer on
 * the UI thread. doInBackground uses the week counts when the activity has no seasonId and the
 * season counts otherwise, and returns null to skip. onPostExecute ignores null or a paused
 * activity, may post an OpenDrawerRunnable, clears the active state and refreshes the view pager.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;

import com.dalraren.euro.data.MatchesDbAdapter;

final class MatchesRefreshTask extends AsyncTask<Object, Void, Boolean> {
	
	final MatchesActivity activity;
	
	private boolean forceRefresh;
	private MatchesDbAdapter dataCache;
	
	public MatchesRefreshTask(MatchesActivity activity) {
		this(activity, false);
	}
	
	public MatchesRefreshTask(MatchesActivity activity,boolean forceRefresh) {
		this.activity = activity;
		this.forceRefresh = forceRefresh;
		this.dataCache = new MatchesDbAdapter(activity);
	}
	
	@Override
	protected final Boolean doInBackground(Object[] params) {
		
		boolean hasNew;
		
		// get counters for check if we need to refresh anything;
		// if we are not forcing the update, and we don't have any new/old data, skip it
		if (activity.seasonId == null) {
			hasNew = android.support.v4.app.I.countThisWeekMatches(dataCache, false) > 0;
			// Unforced, counts of 0 (false flag) and 0 (true flag) give null; 0 and 3 give FALSE;
			// 2 and anything give TRUE.
			return !forceRefresh && !hasNew && android.support.v4.app.I.countThisWeekMatches(dataCache, true) == 0
					? null : Boolean.valueOf(hasNew);
		} else {
			hasNew = android.support.v4.app.I.countSeasonMatches(dataCache, activity.seasonId.intValue(), false) > 0;
			return !forceRefresh && !hasNew && android.support.v4.app.I.countSeasonMatches(dataCache, activity.seasonId.intValue(), true) == 0
					? null : Boolean.valueOf(hasNew);
		}
	}
	
	@Override
	protected final void onPostExecute(Boolean hasUpdates) {
		
		if (activity.paused)
			return;
		
		if (hasUpdates != null) {
			if (activity.loadPending && !hasUpdates)
				activity.drawerLayout.post(new OpenDrawerRunnable(this));
			
			activity.setActive(false);
			activity.refreshViewPager(hasUpdates ? 0 : 1);
		}
	}
}
