/*
 * Opens the details screen for a tapped standings row. It reads the row from the fragment's
 * adapter and, only when the host is a MatchesActivity, starts RankingDetailsActivity with the
 * row's getYear(), getMin(), getMax() and getOrder() values as the team, round, group and season
 * extras.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.ui.MatchesActivity;
import com.dalraren.euro.ui.RankingDetailsActivity;

final class StandingsChildClickListener implements ExpandableListView.OnChildClickListener
{

    private StandingsFragment fragment;

    StandingsChildClickListener(StandingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (fragment.adapter != null) {
            FragmentActivity host = fragment.getActivity();
            Object child = fragment.adapter.getChild(groupPosition, childPosition);
            // Nothing happens before the adapter exists, after the fragment is detached, or for a
            // child that isn't a MatchStats.
            if (child instanceof MatchStats && host != null) {
                MatchStats stats = (MatchStats)child;
                if (host instanceof MatchesActivity) {
                    MatchesActivity activity = (MatchesActivity)host;
                    Intent intent = new Intent();
                    intent.setClass(activity, RankingDetailsActivity.class);
                    intent.putExtra("team_id", stats.getYear());
                    intent.putExtra("round_id", stats.getMin());
                    intent.putExtra("group_id", stats.getMax());
                    intent.putExtra("season_id", stats.getOrder());
                    activity.startActivity(intent);
                    // Returning true marks the click handled; the false result below leaves it to
                    // the list.
                    return true;
                }
            }
        }
        return false;
    }


}
