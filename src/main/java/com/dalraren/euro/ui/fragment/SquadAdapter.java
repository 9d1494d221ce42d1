/*
 * Feeds one always-expanded group of squad rows to an expandable list and keeps a pinned header in
 * step with scrolling. setData takes the standings and a player lookup keyed by id, then
 * setSortMode picks the row order that getChildrenCount, getChild and getChildView all read from
 * sortedMembers. Mode 1 orders rows by player position through the player lookup, mode 2 uses
 * StandingPointsComparator, and any other mode uses StandingGoalDifferenceComparator. Each row is
 * joined to its player through the standing's getRank() value, which serves as the player id.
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
import android.widget.TextView;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PositionComparator;
import com.dalraren.euro.model.Standing;
import com.dalraren.euro.model.StandingGoalDifferenceComparator;
import com.dalraren.euro.model.StandingPointsComparator;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.euro.ui.util.ViewSlideCallback;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance is the list's data source, its scroll listener and its pinned-header callback.
 */
public final class SquadAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, ViewSlideCallback {

    private SquadFragment owner;
    private LayoutInflater inflater;
    /**
     * members is the input list, which modes other than 1 sort in place; membersByRank caches the
     * mode-1 order; sortedMembers points at whichever list the current mode uses and must be set
     * before any row is requested.
     */
    private List<Standing> members, sortedMembers, membersByRank;
    /**
     * Starts at 0, but setData moves it to 1 when no standing carries a goal-difference value.
     */
    private int sortMode = 0;
    private SparseArray<Player> playerInfoById;
    /**
     * True when at least one standing has a non-null getGoalDifference(), the value getChildView
     * shows in the number column.
     */
    private boolean hasNumbers;

    /**
     * Data is loaded before listeners are attached, and the listeners are set only when the owner
     * already has its squadList view.
     */
    public SquadAdapter(SquadFragment owner, Context context, List<Standing> squadList, SparseArray<Player> playerInfo) {
        super();
        this.owner = owner;
        inflater = LayoutInflater.from(context);
        setData(squadList, playerInfo);
        if (owner.squadList != null) {
            owner.squadList.setOnScrollListener(this);
            owner.squadList.setOnChildClickListener(owner.childClickListener);
        }
    }

    /**
     * Null arguments become empty collections, so later code never needs null checks on members or
     * playerInfoById.
     */
    final void setData(List<Standing> squadList, SparseArray<Player> playerInfo) {
        members = squadList != null ? squadList : new ArrayList<Standing>();
        playerInfoById = playerInfo != null ? playerInfo : new SparseArray<Player>();
        hasNumbers = false;
        for (Standing s : members) {
            if (s.getGoalDifference() != null) {
                hasNumbers = true;
                break;
            }
        }
        // Only the default mode 0 is switched; a mode chosen earlier, such as 2, is kept even
        // without numbers.
        if (!hasNumbers && sortMode == 0) {
            sortMode = 1;
        }
        // Re-applies the current mode to the new data, so sortedMembers is set before any row is
        // drawn; the position order of the earlier data is dropped.
        membersByRank = null;
        setSortMode(sortMode);
    }

    public final boolean hasShirtNumbers() {
        return hasNumbers;
    }

    public final int getSortMode() {
        return sortMode;
    }
    public final void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        if (this.sortMode == 1) {
            // The position order is rebuilt when the cache is null (after setData) or empty; an
            // empty result, for example when no player matches, is recomputed on every call.
            if (membersByRank == null || membersByRank.size() <= 0) {
                SparseArray<Standing> standingsById = new SparseArray<Standing>();
                List<Integer> ids = new ArrayList<Integer>();
                for (Standing s : members) {
                    standingsById.put(s.getRank(), s);
                    ids.add(s.getRank());
                }
                List<Player> sortedSquad = new ArrayList<Player>();
                // Standings whose rank has no player entry are dropped. Example: ranks 7, 3 and 9
                // with players known only for 7 and 3 give two players, so standing 9 is left out
                // and getChildrenCount returns 2.
                for (int i : ids) {
                    Player p = playerInfoById.get(i);
                    if (p != null) {
                        sortedSquad.add(p);
                    }
                }
                // Sorting works on Player objects because PositionComparator compares players; the
                // sorted players are then mapped back to their standings by id.
                Collections.sort(sortedSquad, new PositionComparator());
                membersByRank = new ArrayList<Standing>();
                for (Player p : sortedSquad) {
                    Standing s = standingsById.get(p.getId());
                    if (s != null) {
                        membersByRank.add(s);
                    }
                }
                // A non-empty membersByRank is reused on later calls until setData brings new data.
                sortedMembers = membersByRank;
            } else {
                sortedMembers = membersByRank;
            }
        } else if (this.sortMode == 2) {
            // members is the list passed to setData, so this reorders the caller's list too.
            Collections.sort(members, new StandingPointsComparator());
            sortedMembers = members;
        } else {
            // Mode 0 and any value other than 1 or 2 end up in goal-difference order.
            Collections.sort(members, new StandingGoalDifferenceComparator());
            sortedMembers = members;
        }
    }

    @Override
    public int getGroupCount() {
        // A single fixed group holds the whole squad; getGroup returns a constant label and the
        // header binds no data.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sortedMembers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return "squad";
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sortedMembers.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, matching hasStableIds returning false; they change whenever the
        // sort mode changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup list) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.squad_hdr, null);
        }
        // Re-expands the group each time its header is drawn, which keeps the squad rows open.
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
            SquadItemHolder holder = new SquadItemHolder(owner);
            convertView = inflater.inflate(R.layout.squad_item, null);
            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.nameView = (TextView) convertView.findViewById(R.id.player_name);
            holder.positionView = (TextView) convertView.findViewById(R.id.position);
            holder.goalsView = (TextView) convertView.findViewById(R.id.goals);
            convertView.setTag(holder);
        }
        // Recycled rows reuse the holder stored on first inflation, so findViewById runs once per
        // row view.
        SquadItemHolder holder = (SquadItemHolder)convertView.getTag();
        Standing standing = (Standing)getChild(groupPosition, childPosition);
        if (standing != null) {
            int id = standing.getRank();
            Player player = playerInfoById.get(id);
            if (player != null) {
                // Text is cleared before optional values are set, so a recycled row doesn't keep
                // the previous player's number.
                holder.numberView.setText("");
                if (standing.getGoalDifference() != null) {
                    holder.numberView.setText(standing.getGoalDifference() + "");
                }
                holder.nameView.setText(player.pickPosition(owner.getActivity()));
                holder.positionView.setText(player.getLocalizedPosition(owner.getActivity()));
                // The goals column shows the standing's getPoints() value and stays blank when
                // that value is null.
                holder.goalsView.setText("");
                if (standing.getPoints() != null) {
                    holder.goalsView.setText(standing.getPoints() + "");
                }
            }
        }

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
        // Delegates to the owner's list with the group count of 1; owner.squadList must be set by
        // then.
        return owner.squadList.getHeaderState(position, getGroupCount());
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    }

}
