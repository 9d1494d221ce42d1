/*
 * Base list adapter for goal and card event rows. It holds a list of PlayerProfile events plus
 * id-keyed tables of matches and teams, and optionally players. The constructor chosen sets the
 * mode: with a player table and team id, or teamless with teamId -1 and no players. getView
 * inflates and caches each team_event row once, then hands binding to the subclass's bindView.
 * updateData only swaps references, so callers such as EventsLoadTask call notifyDataSetChanged
 * afterwards.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.saudi.R;

import java.util.List;

public abstract class BaseGoalsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    protected SparseArray<Player> players;
    private List<PlayerProfile> events;
    protected SparseArray<TeamName> teams;
    protected SparseArray<PlayerRecord> matches;
    protected Context context;
    protected int teamId;
    protected boolean isTeamless = false;

    /**
     * Team mode: keeps the given teamId and player table, with isTeamless false.
     */
    public BaseGoalsAdapter(BaseListFragment fragment, Context context, int teamId, List events, SparseArray matches, SparseArray players, SparseArray teams) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.teamId = teamId;
        isTeamless = false;
        updateData(events, matches, players, teams);
    }

    /**
     * Teamless mode: the teamId argument is ignored and stored as -1, isTeamless becomes true, and
     * players stays null.
     */
    public BaseGoalsAdapter(BaseListFragment fragment, Context context, int teamId, List events, SparseArray matches, SparseArray teams) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.teamId = -1;
        isTeamless = true;
        updateData(events, matches, teams);
    }
    /**
     * Clears players, so bindView must not rely on the player table after this form is used.
     */
    public final void updateData(List<PlayerProfile> data, SparseArray<PlayerRecord> matches, SparseArray<TeamName> teams) {

        this.players = null;
        this.matches = matches;
        this.events = data;
        this.teams = teams;
    }

    public final void updateData(List<PlayerProfile> data, SparseArray<PlayerRecord> matches, SparseArray<Player> players, SparseArray<TeamName> teams) {
        this.players = players;
        this.matches = matches;
        this.events = data;
        this.teams = teams;
    }

    /**
     * A null goals value gives the "unknown" text. Otherwise goals above 45 selects second half,
     * and 45 or below selects first half. Any non-null assists value overrides the period to extra
     * time. Example: goals 60 with null assists gives second half with 60; goals 30 with assists
     * set gives extra time with 30.
     */
    public final String getEventText(PlayerProfile event) {
        String text;

        if (event.getGoals() == null) {
            text = context.getString(R.string.unknown);
        } else {
            int period = event.getGoals().intValue() > 45 ? R.string.second_half : R.string.first_half;

            if (event.getAssists() != null) {
                period = R.string.extra_time;
            }

            text = String.format(context.getString(R.string.event_occurred_time), context.getString(period),
                    event.getGoals());
        }
        return text;
    }

    @Override
    public int getCount() {
        // A null event list counts as zero rows.
        return events == null ? 0 : events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        PlayerProfile profile = (PlayerProfile) getItem(position);
        // The row id is the profile's pace value, and hasStableIds returning true depends on it
        // staying fixed for an event.
        return profile.getPace();
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be selected or clicked.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public abstract void bindView(TeamEventViewHolder holder, PlayerProfile event);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TeamEventViewHolder holder;

        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new TeamEventViewHolder();
            convertView = inflater.inflate(R.layout.team_event, null);

            holder.playerName = (TextView) convertView.findViewById(R.id.player_name);
            holder.teamName = (TextView) convertView.findViewById(R.id.team_name);
            holder.eventType = (TextView) convertView.findViewById(R.id.event_type);
            holder.teamImage = (ImageView) convertView.findViewById(R.id.team_image);
            holder.cardView = (ImageView) convertView.findViewById(R.id.card_view);

            convertView.setTag(holder);
        }

        holder = (TeamEventViewHolder) convertView.getTag();
        PlayerProfile event = (PlayerProfile) getItem(position);
        bindView(holder, event);
        return convertView;
    }
}
