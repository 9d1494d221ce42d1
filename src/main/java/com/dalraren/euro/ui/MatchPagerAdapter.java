/*
 * Supplies the pages and titles of the match details pager. The layout depends on whether both
 * teams are known, whether the match is completed and whether stats are shown. getCount,
 * buildTitles and getItem must map each position to the same page in the same order. setShowStats
 * rebuilds the titles and keeps the previous flag, so that getItemPosition can force pages to be
 * recreated when the stats page appears or disappears.
 */
package com.dalraren.euro.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dalraren.euro.ui.fragment.MatchInfoFragment;
import com.dalraren.euro.ui.fragment.MatchStatsFragment;
import com.dalraren.euro.ui.fragment.MatchSummaryFragment;
import com.dalraren.euro.ui.fragment.OutcomeGuessesFragment;
import com.dalraren.euro.ui.fragment.RankingTeamFragment;
import com.dalraren.euro.ui.util.StatePagerAdapter;
import com.dalraren.saudi.R;

public final class MatchPagerAdapter extends StatePagerAdapter implements com.viewpagerindicator.IconPagerAdapter {
  private MatchDetailsActivity activity;
  private String[] titles;
  private boolean showStats;
  private String teamLabel;
  private String statsLabel;
  private String detailsLabel;
  private String overviewLabel;
  private boolean previousShowStats;

  public MatchPagerAdapter(MatchDetailsActivity activity, Context context, android.support.v4.app.FragmentManager fm,
      boolean showStats) {
    super(fm);

    this.activity = activity;

    this.showStats = showStats;
    this.previousShowStats = showStats;
    this.teamLabel = context.getString(R.string.team);
    this.statsLabel = context.getString(R.string.stats);
    this.detailsLabel = context.getString(R.string.details);
    this.overviewLabel = context.getString(R.string.overview);
    buildTitles();
  }

  @Override
  public final int getCount() {
    // Returns one page when either team is missing. Otherwise it returns 4 for a match that is not
    // completed, 5 for a completed match without stats and 6 with stats.
    return activity.teamA == null || activity.teamB == null ? 1 : activity.completedMatch ? showStats ? 6 : 5 : 4;
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    return titles[position];
  }

  /**
   * Must run after any change that affects getCount, because getPageTitle indexes this array
   * directly.
   */
  private void buildTitles() {
    int count = getCount();
    titles = new String[count];
    if (count == 1) {
      // For a completed match the single page is titled details, and getItem at position 0 returns
      // the summary fragment, so the title and page agree. Otherwise the title is overview and
      // position 0 is the info fragment.
      titles[0] = activity.completedMatch ? detailsLabel : overviewLabel;
    } else if (!activity.completedMatch) {
      titles[0] = overviewLabel;
      titles[1] = activity.getString(R.string.outcome_guesses);
      titles[2] = activity.teamA == null ? teamLabel : activity.teamA.localizedName(activity);
      titles[3] = activity.teamB == null ? teamLabel : activity.teamB.localizedName(activity);
    } else {
      titles[0] = detailsLabel;
      titles[1] = overviewLabel;
      titles[2] = activity.getString(R.string.outcome_guesses);
      if (showStats) {
        titles[3] = statsLabel;
        titles[4] = activity.teamA == null ? teamLabel : activity.teamA.localizedName(activity);
        titles[5] = activity.teamB == null ? teamLabel : activity.teamB.localizedName(activity);
      } else {
        titles[3] = activity.teamA == null ? teamLabel : activity.teamA.localizedName(activity);
        titles[4] = activity.teamB == null ? teamLabel : activity.teamB.localizedName(activity);
      }
    }
  }

  public final void setShowStats(boolean showStats) {
    // Saving the old flag before overwriting it lets getItemPosition tell a real change from a
    // repeated call. For example, false then true makes every page report POSITION_NONE.
    this.previousShowStats = this.showStats;
    this.showStats = showStats;
    buildTitles();
  }

  @Override
  public final int getItemPosition(Object object) {
    // POSITION_NONE makes the pager drop and recreate its pages. This is needed because inserting
    // the stats page moves the team pages from positions 3 and 4 to 4 and 5.
    return previousShowStats == showStats ? POSITION_UNCHANGED : POSITION_NONE;
  }

  @Override
  public final Fragment getItem(int position) {
    Fragment fragment;
    if (!activity.completedMatch) {
      if (position == 0) {
        fragment = MatchInfoFragment.newInstance(activity.matchId);
      } else if (position == 1) {
        fragment = OutcomeGuessesFragment.newInstance(activity.matchId);
      } else if (position == 2) {
        // The boolean passed to RankingTeamFragment is false for team A and true for team B in
        // every branch.
        fragment = RankingTeamFragment.newInstance(activity.teamA, false);
      } else {
        fragment = RankingTeamFragment.newInstance(activity.teamB, true);
      }
    } else if (position == 0) {
      fragment = MatchSummaryFragment.newInstance(activity.matchId);
    } else if (position == 1) {
      fragment = MatchInfoFragment.newInstance(activity.matchId);
    } else if (position == 2) {
      fragment = OutcomeGuessesFragment.newInstance(activity.matchId);
    } else if (showStats) {
      if (position == 3) {
        fragment = MatchStatsFragment.newInstance(activity.matchId);
      } else if (position == 4) {
        fragment = RankingTeamFragment.newInstance(activity.teamA, false);
      } else {
        fragment = RankingTeamFragment.newInstance(activity.teamB, true);
      }
    } else if (position == 3) {
      fragment = RankingTeamFragment.newInstance(activity.teamA, false);
    } else {
      fragment = RankingTeamFragment.newInstance(activity.teamB, true);
    }

    return fragment;
  }
}
