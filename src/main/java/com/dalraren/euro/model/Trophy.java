package com.dalraren.euro.model;

/**
 * A trophy a person won in a season, with the winning and runner-up teams.
 */
public final class Trophy {

    private int id;
    private int personId;
    private int seasonId;
    private int winnerTeamId;
    private int runnerupTeamId;

    public Trophy(int id, int personId, int seasonId) {
        this.id = id;
        this.personId = personId;
        this.seasonId = seasonId;
    }

    public final int getId() {
        return id;
    }

    public final int getPersonId() {
        return personId;
    }

    public final int getSeasonId() {
        return seasonId;
    }

    public final int getWinnerTeamId() {
        return winnerTeamId;
    }

    public final void setWinnerTeamId(int winnerTeamId) {
        this.winnerTeamId = winnerTeamId;
    }

    public final int getRunnerupTeamId() {
        return runnerupTeamId;
    }

    public final void setRunnerUpTeamId(int runnerupTeamId) {
        this.runnerupTeamId = runnerupTeamId;
    }

    public final void setRunnerupTeamId(int runnerupTeamId) {
        setRunnerUpTeamId(runnerupTeamId);
    }
}
