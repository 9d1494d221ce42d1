/*
 * Deferred start of a season match load: when run, it builds a MatchesDbAdapter from the held
 * context, then stores a new SeasonMatchesLoadTask in the fragment's loadTask and executes it.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;

import com.dalraren.euro.data.MatchesDbAdapter;

final class LoadMatchesRunnable implements Runnable {
	private TeamMatchListFragmentFactory fragment;
	private Context context;
	
	LoadMatchesRunnable(TeamMatchListFragmentFactory fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}
	
	@Override
	public final void run() {
		MatchesDbAdapter adapter = new MatchesDbAdapter(context);
		fragment.loadTask = new SeasonMatchesLoadTask(fragment, adapter);
		fragment.loadTask.execute(new Void[0]);
	}
}
