package com.dalraren.euro.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.dalraren.euro.ui.fragment.AllMatchesFragmentFactory;
import com.dalraren.euro.ui.fragment.GameRulesFragment;
import com.dalraren.euro.ui.fragment.PreviousMatchesFragment;
import com.dalraren.euro.ui.fragment.StandingsFragment;
import com.dalraren.euro.ui.fragment.TeamInfoFragmentFactory;
import com.dalraren.euro.ui.fragment.TeamMatchListFragmentFactory;
import com.dalraren.euro.ui.util.StatePagerAdapter;

/**
 * The home pager of MatchesActivity. A null season id shows this week's matches (upcoming, then
 * played), -1 the leaderboard and the game rules, any other id that season's upcoming and played
 * matches, standings and scorers.
 */
final class TeamPagerAdapter extends StatePagerAdapter {
	private Integer seasonId;
	private String[] matchPageTitles;
	private String[] leaderboardTitles;

	TeamPagerAdapter(FragmentManager fm, Integer seasonId, String[] matchPageTitles,
			String[] leaderboardTitles) {
		super(fm);
		this.seasonId = seasonId;
		this.matchPageTitles = matchPageTitles;
		this.leaderboardTitles = leaderboardTitles;
	}

	/**
	 * Takes another season; notifyDataSetChanged then rebuilds the pages.
	 */
	final void setSeasonId(Integer seasonId) {
		this.seasonId = seasonId;
	}

	@Override
	public final int getCount() {
		if (seasonId == null || seasonId == -1) {
			return 2;
		}
		return 4;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return seasonId != null && seasonId == -1 ? leaderboardTitles[position] : matchPageTitles[position];
	}

	@Override
	public final Fragment getItem(int position) {
		if (seasonId == null) {
			return PreviousMatchesFragment.newInstance(position == 1, position);
		} else if (seasonId == -1) {
			return position == 0 ? AllMatchesFragmentFactory.newInstance() : GameRulesFragment.newInstance();
		}
		switch (position) {
		case 0:
			return TeamMatchListFragmentFactory.newInstance(seasonId, false, position);
		case 1:
			return TeamMatchListFragmentFactory.newInstance(seasonId, true, position);
		case 2:
			return StandingsFragment.newInstance(seasonId);
		default:
			return TeamInfoFragmentFactory.newInstance(seasonId);
		}
	}

	@Override
	public final int getItemPosition(Object object) {
		// The pages belong to one season, so after a change of season none of them is kept.
		return PagerAdapter.POSITION_NONE;
	}
}
