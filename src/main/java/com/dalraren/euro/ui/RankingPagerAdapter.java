package com.dalraren.euro.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.G;
import android.support.v4.app.y;

import com.dalraren.euro.ui.fragment.RankingStatsFragment;
import com.dalraren.euro.ui.fragment.RankingSummaryFragment;
import com.dalraren.euro.ui.fragment.RankingTeamFragment;
import com.viewpagerindicator.c;

/**
 * Adapter that creates the three child pages of the ranking details.
 * @see RankingDetailsActivity
 */
public final class RankingPagerAdapter extends G implements c {

	private RankingDetailsActivity activity;
	
	@Override
	public int b() {
		return 3;
	}
	
	@Override
	public CharSequence b(int position) {
		return activity.titles[position];
	}
	
	@Override
	public Fragment a(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = RankingSummaryFragment.newInstance();
		}else if (position == 1) {
			fragment = RankingStatsFragment.newInstance();
		}else{
			fragment = RankingTeamFragment.newInstance(activity.teamNames, false);
		}
		return fragment;
	}

	/**
     Constructor
     @param activity the associated activity that launched the fragment
     @param fragmentManager the fragment manager for the activity
     */
	public RankingPagerAdapter(RankingDetailsActivity activity,
                               y fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

}
