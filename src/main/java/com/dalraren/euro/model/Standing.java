/*
 * Holds one team's row in a group table: a name, rank, team id and group id fixed by the
 * constructor, and boxed totals filled through setters. Each total is stored as given, so nothing
 * derives points from wins and draws, or goalDifference from goalsFor and goalsAgainst; they agree
 * only if the caller sets them that way. StandingPointsComparator and
 * StandingGoalDifferenceComparator sort these rows by points and by goalDifference.
 */
package com.dalraren.euro.model;

public final class Standing {

    private String teamName;
    
    /**
     * rank is stored as given and does not change when the comparators re-sort the rows.
     */
    private int rank;
    private int teamId;
    private int groupId;

    /**
     * All null until set; the comparators read a null points as 0 and a null goalDifference as
     * 10000.
     */
    private Integer played;
    private Integer points;
    private Integer wins;
    private Integer draws;
    private Integer losses;
    private Integer goalsFor;
    private Integer goalsAgainst;
    private Integer goalDifference;
    private Integer yellowCards;
    private Integer redCards;

    /**
     * Null until setBonus is called; no method here adds it to points.
     */
    private Integer bonus;

    public Standing(String teamName, int rank, int teamId, int groupId) {
        this.teamName = teamName;
        this.rank = rank;
        this.teamId = teamId;
        this.groupId = groupId;
    }

    public final String getTeamName() {
        return teamName;
    }

    public final int getRank() {
        return rank;
    }

    public final int getTeamId() {
        return teamId;
    }

    public final int getGroupId() {
        return groupId;
    }

    public final Integer getPlayed() {
        return played;
    }

    public final void setPlayed(Integer played) {
        this.played = played;
    }

    public final Integer getPoints() {
        return points;
    }

    public final void setPoints(Integer points) {
        this.points = points;
    }

    public final Integer getWins() {
        return wins;
    }

    public final void setWins(Integer wins) {
        this.wins = wins;
    }

    public final Integer getDraws() {
        return draws;
    }

    public final void setDraws(Integer draws) {
        this.draws = draws;
    }

    public final Integer getLosses() {
        return losses;
    }

    public final void setLosses(Integer losses) {
        this.losses = losses;
    }

    public final Integer getGoalsFor() {
        return goalsFor;
    }

    public final void setGoalsFor(Integer goalsFor) {
        this.goalsFor = goalsFor;
    }

    public final Integer getGoalsAgainst() {
        return goalsAgainst;
    }

    public final void setGoalsAgainst(Integer goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public final Integer getGoalDifference() {
        return goalDifference;
    }

    public final void setGoalDifference(Integer goalDifference) {
        this.goalDifference = goalDifference;
    }

    public final Integer getYellowCards() {
        return yellowCards;
    }

    public final void setYellowCards(Integer yellowCards) {
        this.yellowCards = yellowCards;
    }

    public final Integer getRedCards() {
        return redCards;
    }

    public final void setRedCards(Integer redCards) {
        this.redCards = redCards;
    }

    public final Integer getBonus() {
        return bonus;
    }

    public final void setBonus(Integer bonus) {
        this.bonus = bonus;
    }
}
