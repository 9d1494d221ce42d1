package com.dalraren.euro.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalraren.euro.ui.fragment.RankingStatsFragment;
import com.dalraren.euro.ui.fragment.RankingSummaryFragment;
import com.dalraren.euro.ui.fragment.RankingTeamFragment;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Adapter that creates the three child pages of the ranking details.
 * @see RankingDetailsActivity
 */
public final class RankingPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

	private RankingDetailsActivity activity;
	
	@Override
	public int getCount() {
		// Three pages. titles needs at least three entries, and index 2 is filled by
		// RankingLoadTask.
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return activity.titles[position];
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = RankingSummaryFragment.newInstance();
		}else if (position == 1) {
			fragment = RankingStatsFragment.newInstance();
		}else{
			// Reads teamNames, which RankingLoadTask sets before it creates this adapter.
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
                               FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

}
