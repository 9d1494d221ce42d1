/*
 * Groups standings rows under headers for an expandable list with a pinned header. setData buckets
 * each MatchStats by its getMax() value when group data is present and by getMin() otherwise,
 * keeping groups in first-seen order; the other list callbacks read groupIds and childrenByGroup.
 * Header titles come from the group or round lookup, and each row is bound through
 * StandingsFragment.bindStandingsRow with the team found by the row's getYear() value. Scrolling
 * moves the pinned header, and configurePinnedHeader retitles it for the group under it.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.T;

import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.model.Round;
import com.dalraren.euro.model.TeamInfo;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.match.adapter.RankingRowHolder;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.euro.ui.util.ViewSlideCallback;
import com.dalraren.saudi.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandingsAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, ViewSlideCallback {

    private StandingsFragment fragment;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Lookups keyed by the ids rows carry: teams by getYear(), groups by getMax(), rounds by
     * getMin().
     */
    private SparseArray<TeamName> teams;
    private List<Integer> groupIds;
    /**
     * Bucket key to its rows; groupIds holds the same keys in display order.
     */
    private Map<Integer, List<MatchStats>> childrenByGroup;
    private SparseArray<TeamInfo> groups;
    private SparseArray<Round> rounds;
    /**
     * Chooses both the bucket key and the title source; it is updated only when setData gets a
     * non-null standings list.
     */
    private boolean isGroupStage;
    private NumberFormat numberFormat;

    /**
     * setData runs before the listeners are attached, and the listeners are set only if the
     * fragment's list view already exists.
     */
    public StandingsAdapter(StandingsFragment fragment, Context context, List<MatchStats> standings, SparseArray<TeamName> teams, SparseArray<Round> rounds, SparseArray<TeamInfo> conferences) {
        super();
        this.fragment = fragment;
        this.context = context;
        inflater = LayoutInflater.from(context);
        setData(standings, teams, rounds, conferences);
        if (fragment.listView != null) {
            fragment.listView.setOnScrollListener(this);
            fragment.listView.setOnChildClickListener(fragment.clickListener);
        }
        // Stored for getChildView, which passes it to bindStandingsRow to format every numeric
        // column.
        this.numberFormat = T.getNumberFormat(context);
    }

    final void setData(List<MatchStats> standings, SparseArray<TeamName> teams, SparseArray<Round> rounds, SparseArray<TeamInfo> conferences) {
        this.teams = teams != null ? teams : new SparseArray<TeamName>();
        this.groups = conferences != null ? conferences : new SparseArray<TeamInfo>();
        this.rounds = rounds != null ? rounds : new SparseArray<Round>();
        // Fresh collections on each call drop the old buckets, so a refresh followed by
        // notifyDataSetChanged shows only the new data.
        groupIds = new ArrayList<Integer>();
        childrenByGroup = new HashMap<Integer, List<MatchStats>>();
        if (standings != null) {
            // Group mode needs a non-empty group lookup; with null or empty conferences the rows
            // are bucketed by round.
            isGroupStage = conferences != null && conferences.size() > 0;
            for (MatchStats s : standings) {
                Integer id = null;
                if (isGroupStage && s.getMax() != null) {
                    id = s.getMax();
                } else if (s.getMin() != null && !isGroupStage) {
                    id = s.getMin();
                }
                // Rows with a null key are skipped. Example: keys 4, 2, 4 give groupIds [4, 2],
                // with the first and third rows under 4 and the second under 2.
                if (id != null) {
                    List<MatchStats> children = childrenByGroup.get(id);
                    if (children == null) {
                        groupIds.add(id);
                        children = new ArrayList<MatchStats>();
                    }
                    children.add(s);
                    childrenByGroup.put(id, children);
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groupIds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Integer id = (Integer)getGroup(groupPosition);
        int count = 0;
        // An out-of-range position gives a null id and a count of 0.
        if (id != null) {
            List<MatchStats> children = childrenByGroup.get(id);
            count = children == null ? 0 : children.size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null instead of throwing when the position is past the last group.
        return (groupIds == null || groupIds.size() <= groupPosition) ? null : groupIds.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // An out-of-range group gives a null key that finds no bucket, and a child position past
        // the bucket's end also gives null.
        Integer id = (Integer)getGroup(groupPosition);
        List<MatchStats> children = childrenByGroup.get(id);
        return (children == null || children.size() <= childPosition) ? null : children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The title source follows isGroupStage: group names in group mode, round names otherwise; an
     * unknown id or position gives an empty string.
     */
    private String getGroupTitle(int groupPosition) {
        Integer id = (Integer)getGroup(groupPosition);
        String title = "";
        if (id != null) {
            if (isGroupStage) {
                TeamInfo groupInfo = groups.get(id);
                title = groupInfo == null ? "" : groupInfo.pickName(context);
            } else {
                Round roundInfo = rounds.get(id);
                title = roundInfo == null ? "" : roundInfo.localizedName(context);
            }
        }
        return title;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup list) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.standing_group_hdr, null);
            // StandingsFragment puts the same holder type on the pinned header view, which
            // configurePinnedHeader reads back.
            StandingsGroupHolder holder = new StandingsGroupHolder(fragment);
            holder.teamNameView = (TextView) convertView.findViewById(R.id.team_name);
            convertView.setTag(holder);
        }
        StandingsGroupHolder holder = (StandingsGroupHolder)convertView.getTag();
        final String title = getGroupTitle(groupPosition);
        holder.teamNameView.setText(title);
        // Re-expanding on each header draw keeps every group open.
        if (list instanceof ExpandableListView) {
            ((ExpandableListView)list).expandGroup(groupPosition);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            RankingRowHolder holder = new RankingRowHolder();
            convertView = inflater.inflate(R.layout.standing_layout, null);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.teamName = (TextView) convertView.findViewById(R.id.team_name);
            holder.teamImage = (ImageView) convertView.findViewById(R.id.team_image);
            holder.games = (TextView) convertView.findViewById(R.id.games);
            holder.wins = (TextView) convertView.findViewById(R.id.wins);
            holder.ties = (TextView) convertView.findViewById(R.id.ties);
            holder.losses = (TextView) convertView.findViewById(R.id.losses);
            holder.goals = (TextView) convertView.findViewById(R.id.goals);
            holder.points = (TextView) convertView.findViewById(R.id.points);
            convertView.setTag(holder);
        }
        RankingRowHolder holder = (RankingRowHolder)convertView.getTag();
        MatchStats s = (MatchStats)getChild(groupPosition, childPosition);
        // The team is found by the row's getYear() value; when it is missing, bindStandingsRow
        // leaves the name and image untouched.
        StandingsFragment.bindStandingsRow(holder, s, teams.get(s.getYear()), context, this.numberFormat);
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedExpandableListView has a header to move; other list types are ignored.
        if (view instanceof PinnedExpandableListView) {
            ((PinnedExpandableListView)view).updateHeaderPosition(firstVisibleItem);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Delegates to the fragment's list view with the current group count; fragment.listView
        // must be set.
        return fragment.listView.getHeaderState(position, getGroupCount());
    }


    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // refresh the pinned header's title once it is fully shown
        if (alpha == 255) {
            // Converts the flat list position to a packed expandable position so the group under
            // the header can be read from it.
            long packedPosition = fragment.listView.getExpandableListPosition(position);
            int groupPosition = PinnedExpandableListView.getPackedPositionGroup(packedPosition);
            // The tag is the StandingsGroupHolder set in StandingsFragment.onCreateView; a header
            // without one is left as it is.
            final StandingsGroupHolder holder = (StandingsGroupHolder)header.getTag();
            if (holder != null) {
                final String title = getGroupTitle(groupPosition); 
                holder.teamNameView.setText(title);
            }
        }
    }
}
