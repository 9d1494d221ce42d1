/*
 * Pager adapter that gives the lineup screen two pages, one per team, each either a map fragment
 * or a list fragment. It reads match data, team names and ids from the activity, so it shows no
 * pages until matchData is set. setAlternateLayout switches the fragment type and forces every
 * page and the title indicator to rebuild.
 */
package com.dalraren.euro.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.dalraren.euro.ui.fragment.LineupFragment;
import com.dalraren.euro.ui.fragment.LineupMapFragment;

public final class LineupPagerAdapter extends FragmentStatePagerAdapter {
    private LineupActivity activity;
    private boolean alternateLayout;

    public LineupPagerAdapter(LineupActivity activity, FragmentManager fragmentManager, boolean alternateLayout) {
        super(fragmentManager);
        this.activity = activity;
        this.alternateLayout = alternateLayout;
    }

    @Override
    public final int getCount() {
        // There are zero pages until the load task stores matchData, and always two after that.
        return this.activity.matchData == null?0:2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Page 0 takes the home team's name and page 1 the away team's; with no team, the default
        // PagerAdapter title, null, is used.
        return position == 0 && this.activity.homeTeam != null?this.activity.homeTeam.localizedName(this.activity):(position == 1 && this.activity.awayTeam != null?this.activity.awayTeam.localizedName(this.activity):super.getPageTitle(position));
    }

    // POSITION_NONE makes the pager rebuild every page when the data set changes
    @Override
    public final int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public final void setAlternateLayout(boolean alternateLayout) {
        this.alternateLayout = alternateLayout;
        // The title indicator is notified as well, so its titles follow the rebuilt pages.
        this.notifyDataSetChanged();
        this.activity.titleIndicator.notifyDataSetChanged();
    }

    @Override
    public final Fragment getItem(int position) {
        // Page 0 passes getMinutes() as the team id and page 1 passes getGoals(). getItem is
        // reached only when getCount is 2, so matchData is non-null here.
        return this.alternateLayout?(position == 0?LineupMapFragment.newInstance(this.activity.matchId, this.activity.matchData.getMinutes().intValue()):LineupMapFragment.newInstance(this.activity.matchId, this.activity.matchData.getGoals().intValue())):(position == 0?LineupFragment.newInstance(this.activity.matchId, this.activity.matchData.getMinutes().intValue()):LineupFragment.newInstance(this.activity.matchId, this.activity.matchData.getGoals().intValue()));
    }
}
