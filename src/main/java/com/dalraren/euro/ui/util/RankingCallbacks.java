package com.dalraren.euro.ui.util;

/**
 * Implemented by the activities that host a team's ranking rows (RankingDetailsActivity,
 * MatchDetailsActivity); TeamItemClickListener hands the tapped row's team to them.
 */
public interface RankingCallbacks {

    /**
     * Each method takes the id of the team in the tapped ranking row.
     */
    void openTeamMatches(int teamId);

    void openGoals(int teamId);

    void openCards(int teamId);

    void openSquad(int teamId);
}
