/*
 * Feeds an expandable list of scorers grouped by points value, with one header for each distinct
 * value. setData builds the group keys and the per-group lists. It first sorts the Standing list
 * in place with ScorerComparator, so each group keeps that order. getGroupView and getChildView
 * read from these structures, and each group is expanded as its header is drawn. The adapter also
 * serves as the list's scroll listener and pinned-header callback: it forwards scroll positions to
 * PinnedExpandableListView and labels the pinned header with the current group's title.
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

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.Standing;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.euro.ui.util.ViewSlideCallback;
import com.dalraren.saudi.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScorersAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, ViewSlideCallback {
    private NumberFormat numberFormat;
    private LayoutInflater inflater;
    /**
     * Maps a points value to the scorers that have that value, in comparator order; its keys are
     * the same as groupKeys.
     */
    private Map<Integer, List<Standing>> scorersByGroup;
    private Context context;
    /**
     * Distinct points values in the order they first occur in the input list, which is also the
     * order of groups on screen; they are not sorted.
     */
    private List<Integer> groupKeys;
    SparseArray<TeamName> teams;
    SparseArray<Player> players;
    final TeamInfoFragmentFactory fragment;

    public ScorersAdapter(TeamInfoFragmentFactory fragment, Context context, List<Standing> scorers, SparseArray<TeamName> teams, SparseArray<Player> players) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setData(scorers, teams, players);
        // The listeners are attached only when the fragment's list exists; the pinned-header
        // methods below read that same list.
        if (fragment.list != null) {
            fragment.list.setOnScrollListener(this);
            fragment.list.setOnChildClickListener(fragment.clickListener);
        }

        numberFormat = android.support.v4.app.T.getNumberFormat(context);
    }

    /**
     * Null teams or players become empty arrays, so later lookups return null instead of failing.
     * The list passed as scorers is reordered by the sort.
     */
    void setData(List<Standing> scorers, SparseArray<TeamName> teams, SparseArray<Player> players) {
        this.teams = teams == null ? new SparseArray<TeamName>() : teams;
        this.players = players == null ? new SparseArray<Player>() : players;
        groupKeys = new ArrayList<>();
        this.scorersByGroup = new HashMap<>();
        // Works in two passes. The first fixes group order by first appearance: for example,
        // points 3, 5, 3 give group 3 and then group 5. The second fills the groups after sorting,
        // so group order does not depend on the sort.
        if (scorers != null) {
            for (Standing r : scorers) {
                Integer score = r.getPoints();
                List<Standing> samePoints = this.scorersByGroup.get(score);
                if (samePoints == null) {
                    this.groupKeys.add(score);
                    samePoints = new ArrayList<>();
                    this.scorersByGroup.put(score, samePoints);
                }
            }

            Collections.sort(scorers, new ScorerComparator(this));
            for (Standing r : scorers) {
                Integer key = r.getPoints();
                List<Standing> group = this.scorersByGroup.get(key);
                // The first pass created a list for every points value, so get never returns null
                // here; put stores the same list again.
                group.add(r);
                this.scorersByGroup.put(key, group);
            }
        }
    }

    @Override
    public final int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        Integer groupKey = (Integer) getGroup(groupPosition);
        // An out-of-range position gives a null key and a count of 0.
        if (groupKey == null) return 0;

        List<Standing> group = scorersByGroup.get(groupKey);
        return group == null ? 0 : group.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groupKeys != null && groupPosition >= 0 && groupKeys.size() > groupPosition ? groupKeys.get(groupPosition) : null;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        Integer groupKey = (Integer) getGroup(groupPosition);
        List<Standing> group = this.scorersByGroup.get(groupKey);
        return group != null && childPosition >= 0 && group.size() > childPosition ? group.get(childPosition) : null;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of every group has id 0,
        // and hasStableIds reports false.
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.scorer_group_hdr, null);
        }

        final String title = this.groupTitle(groupPosition);
        ((TextView) convertView).setText(title);

        // Expanding each group while its header is drawn keeps every group open, so the list acts
        // as a flat list with section headers.
        if (parent instanceof ExpandableListView) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        return convertView;
    }

    /**
     * Formats the points value with numberFormat into R.string.scorer_goals; an unknown position
     * gives an empty title.
     */
    private String groupTitle(int groupPosition) {
        Integer goals = (Integer) getGroup(groupPosition);
        return goals != null ? String.format(this.context.getString(R.string.scorer_goals), numberFormat.format(goals)) : "";
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View rowView;
        ScorerViewHolder holder;
        // A new row gets a ScorerViewHolder as its tag; a recycled row reuses that holder instead
        // of looking up its views again.
        if (convertView == null) {
            holder = new ScorerViewHolder();
            rowView = this.inflater.inflate(R.layout.scorer_item, null);
            holder.playerName = (TextView) rowView.findViewById(R.id.player_name);
            holder.teamName = (TextView) rowView.findViewById(R.id.team_name);
            holder.teamImage = (ImageView) rowView.findViewById(R.id.team_image);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ScorerViewHolder) rowView.getTag();
        }

        Standing s = (Standing) getChild(groupPosition, childPosition);
        if (s != null) {

            // The entry's getRank value is the key into players, the same key ScorerComparator
            // uses.
            int playerId = s.getRank();
            Player player = this.players.get(playerId);
            if (player != null) {
                holder.playerName.setText(player.pickPosition(this.context));
            }

            int teamId = s.getTeamId();
            TeamName tn = this.teams.get(teamId);
            if (tn != null) {
                holder.teamName.setText(tn.localizedName(this.context));

                String imageUrl = "https://cdn.example/images/teams/" + tn.getId() + android.support.v4.app.T.getImageSuffix(this.context) + ".png";
                // Images go through the host's SportsImageLoader with the cache key team_<id> and
                // a team placeholder; a host without a loader shows team_default_blue.
                if (this.context instanceof ImageLoaderHost) {
                    SportsImageLoader loader = ((ImageLoaderHost) this.context).getImageLoader();
                    loader.displayWithFallback(imageUrl, holder.teamImage, "team_" + tn.getId(), ActivityUtils.getTeamPlaceholder(this.context, tn, false), SportsImageLoader.TEAM_IMAGE_TYPE);
                } else {
                    holder.teamImage.setImageResource(R.drawable.team_default_blue);
                }
            }

        }

        return rowView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the first visible position along, so the pinned header can follow the scroll.
        if (view instanceof PinnedExpandableListView) {
            ((PinnedExpandableListView) view).updateHeaderPosition(firstVisibleItem);
        }
    }

    @Override
    public final int getPinnedHeaderState(int position) {
        return fragment.list.getHeaderState(position, this.getGroupCount());
    }

    @Override
    public final void configurePinnedHeader(View header, int position, int alpha) {
        // The title is set only when the header is fully opaque (alpha 255); the list position is
        // turned into a packed position to find its group.
        if (alpha == 255) {
            long groupPos = fragment.list.getExpandableListPosition(position);
            String title = this.groupTitle(PinnedExpandableListView.getPackedPositionGroup(groupPos));
            ((TextView) header).setText(title);
        }
    }
}
