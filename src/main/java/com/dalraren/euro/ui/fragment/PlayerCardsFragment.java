/*
 * Lists the card events of a season, for a team or for one person, as a BaseListFragment. Its
 * factories put team, season and, optionally, person ids into the arguments. Loading is delegated
 * to I.findTeamCards or I.findPersonCards. Rows are bound by a CardsAdapter built with or without
 * a players lookup.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.I;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.saudi.R;

import java.util.List;

/**
 * Cards list for a season, optionally narrowed to a team or a person.
 */
public final class PlayerCardsFragment extends BaseListFragment {

    @Override
    protected final String logTag() {
        // Returns a tag other than this class's own name.
        return "com.dalraren.euro.ui.fragment.CardsFragment";
    }

    /**
     * No "person_id" is stored, unlike newInstanceForPerson.
     */
    public static PlayerCardsFragment newInstanceForSeason(int seasonId, int teamId) {
        PlayerCardsFragment f = new PlayerCardsFragment();

        Bundle args = new Bundle();
        args.putInt("team_id", teamId);
        args.putInt("season_id", seasonId);
        f.setArguments(args);

        return f;
    }

    /**
     * Same arguments as newInstanceForSeason, plus "person_id".
     */
    public static PlayerCardsFragment newInstanceForPerson(int personId, int seasonId, int teamId) {
        PlayerCardsFragment f = new PlayerCardsFragment();

        Bundle args = new Bundle();
        args.putInt("team_id", teamId);
        args.putInt("person_id", personId);
        args.putInt("season_id", seasonId);
        f.setArguments(args);

        return f;
    }

    @Override
    protected final int getEmptyMessageRes() {
        return R.string.no_cards;
    }

    @Override
    protected final View createHeaderView(LayoutInflater inflater) {
        // Relabels the base header's name and opponent columns for cards.
        View headerView = super.createHeaderView(inflater);
        ((TextView)headerView.findViewById(R.id.player_name)).setText(R.string.card);

        ((TextView)headerView.findViewById(R.id.opposing_team)).setText(R.string.opposing_team);

        return headerView;
    }

    @Override
    protected final List<PlayerProfile> loadEvents(MatchesDbAdapter db, int seasonId, int teamId) {
        // Season and team ids are passed to I.findTeamCards as given.
        return I.findTeamCards(db, seasonId, teamId);
    }

    @Override
    protected final List<PlayerProfile> loadEventsForPerson(MatchesDbAdapter db, int personId,
                                                          int seasonId, int teamId) {
        // All three ids are passed to I.findPersonCards as given.
        return I.findPersonCards(db, personId, seasonId, teamId);
    }

    @Override
    protected final BaseGoalsAdapter createAdapterWithPlayers(Context ctx, int teamId, List<PlayerProfile> events, SparseArray<PlayerRecord> matches, SparseArray<Player> players, SparseArray<TeamName> teams) {
        // With players, CardsAdapter can show player names per row.
        return new CardsAdapter(this, ctx, teamId, events, matches, players, teams);
    }

    @Override
    protected final BaseGoalsAdapter createAdapter(Context ctx, int teamId, List<PlayerProfile> events, SparseArray<PlayerRecord> matches, SparseArray<TeamName> teams) {
        // Without players, CardsAdapter falls back to the "team_id" argument when teamId is
        // negative.
        return new CardsAdapter(this, ctx, teamId, events, matches, teams);
    }
}
