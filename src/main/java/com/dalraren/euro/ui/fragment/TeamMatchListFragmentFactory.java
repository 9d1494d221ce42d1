/*
 * A fragment listing one season's matches, past or upcoming as chosen by its arguments.
 * newInstance stores season_id, older_matches and page_number, and SeasonMatchesLoadTask reads the
 * first two. onRefresh calls onBecomeVisible, and loadData starts the load 250 ms later through
 * LoadMatchesRunnable, which sets loadTask.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dalraren.euro.ui.util.RefreshListener;
import com.dalraren.saudi.R;

public final class TeamMatchListFragmentFactory extends BaseFragment implements RefreshListener {
	public static TeamMatchListFragmentFactory newInstance(int seasonId, boolean oldMatches, int pageNumber) {
		TeamMatchListFragmentFactory f = new TeamMatchListFragmentFactory();
		
		Bundle arguments = new Bundle();
        arguments.putInt("season_id", seasonId);
        arguments.putBoolean("older_matches", oldMatches);
        arguments.putInt("page_number", pageNumber);
        
        f.setArguments(arguments);
		
		return f;
	}
	
	private Handler delayHandler = new Handler();

	@Override
	public final void onRefresh() {
		onBecomeVisible();
	}
	
	@Override
	protected final boolean hasAds() {
		return true;
	}
	
	@Override
	protected final String getTrackingLabel() {
		return "ad.matches.screen";
	}
	
	@Override
	public final String getEndpoint() {
		return "/season/";
	}
	
	@Override
	public final void loadData(Context context) {
		// Each call posts its own runnable on delayHandler, which the load task reaches through
		// this fragment.
		delayHandler.postDelayed(new LoadMatchesRunnable(this, context), 250);
	}
	
	@Override
	protected final int getEmptyTextRes() {
		final Bundle arguments = getArguments();
		
		if (arguments != null) {
			// Past-match and upcoming-match lists get separate empty messages; without arguments
			// the base class message is used.
			return arguments.getBoolean("older_matches") ? R.string.no_previous_matches : R.string.no_upcoming_matches;
		}
		
		return super.getEmptyTextRes();
	}
}
