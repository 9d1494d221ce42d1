/*
 * Opens the player screen when a lineup entry is tapped. It passes the Statistic's second and
 * first values, which LineupLoadTask fills from person_id and team_id.
 */
package com.dalraren.euro.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.extra.Statistic;
import com.dalraren.euro.ui.LineupActivity;

final class LineupChildClickListener implements ExpandableListView.OnChildClickListener {
    private LineupFragment fragment;

    LineupChildClickListener(LineupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Statistic stat = (Statistic)fragment.adapter.getChild(groupPosition, childPosition);
        FragmentActivity activity = fragment.getActivity();
        // Nothing opens unless the fragment has an activity, the child exists and the host is a
        // LineupActivity.
        if (activity != null && stat != null && activity instanceof LineupActivity) {
            ((LineupActivity)activity).openPlayerActivity(stat.getSecond(), stat.getFirst());
        }
        // True is returned in every case, so the tap counts as handled even when nothing opened.
        return true;
    }
}
