/*
 * Specializes BaseListFragment for goals. forTeam and forPerson build the arguments: team_id and
 * season_id, plus person_id for a person's list. The overrides supply the empty message, the log
 * tag, the header labels, the two lookups and the two adapters. The team_id argument also feeds
 * GoalsAdapter's fallback when that adapter is given a negative team id.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;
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

import android.support.v4.app.I;

import java.util.List;

/**
 * Lists goals for a team or a person.
 */
public final class GoalsFragment extends BaseListFragment {

  public static GoalsFragment forTeam(int seasonId, int teamId) {
    GoalsFragment frag = new GoalsFragment();
    Bundle args = new Bundle();
    args.putInt("team_id", teamId);
    args.putInt("season_id", seasonId);
    frag.setArguments(args);
    return frag;
  }

  /**
   * The parameter order differs from forTeam: the person id comes first, then the season and then
   * the team.
   */
  public static GoalsFragment forPerson(int personId, int seasonId, int teamId) {
    GoalsFragment frag = new GoalsFragment();
    Bundle args = new Bundle();
    args.putInt("team_id", teamId);
    args.putInt("season_id", seasonId);
    args.putInt("person_id", personId);
    frag.setArguments(args);
    return frag;
  }

  @Override
  protected int getEmptyMessageRes() {
    return R.string.no_goals;
  }

  @Override
  protected String logTag() {
    return "com.dalraren.euro.ui.fragment.GoalsFragment";
  }

  @Override
  protected View createHeaderView(LayoutInflater inflater) {
    // Reuses the base header and only relabels its two columns for goals.
    View view = super.createHeaderView(inflater);
    ((TextView) view.findViewById(R.id.player_name)).setText(R.string.goals);
    ((TextView) view.findViewById(R.id.opposing_team)).setText(R.string.scored_against);
    return view;
  }

  @Override
  protected List<PlayerProfile> loadEvents(MatchesDbAdapter store, int seasonId, int teamId) {
    // Team goal lookup through I.findTeamGoals with the season and team ids.
    return I.findTeamGoals(store, seasonId, teamId);
  }

  @Override
  protected List<PlayerProfile> loadEventsForPerson(MatchesDbAdapter store, int personId, int seasonId, int teamId) {
    // Person lookups pass the person id along with the same season and team ids.
    return I.findPersonGoals(store, personId, seasonId, teamId);
  }

  @Override
  protected BaseGoalsAdapter createAdapter(Context context, int teamId, List<PlayerProfile> goals, SparseArray<PlayerRecord> records, SparseArray<TeamName> teams) {
    return new GoalsAdapter(this, context, teamId, goals, records, teams);
  }

  @Override
  protected BaseGoalsAdapter createAdapterWithPlayers(Context context, int teamId, List<PlayerProfile> goals, SparseArray<PlayerRecord> records, SparseArray<Player> players, SparseArray<TeamName> teams) {
    return new GoalsAdapter(this, context, teamId, goals, records, players, teams);
  }
}
