package com.dalraren.euro.model;

import java.util.Date;

/**
 * A user's guess of a match's score.
 */
public final class Guess {

    private Integer id;
    private Integer userId;
    private Integer matchId;
    private Integer teamAGuess;
    private Integer teamBGuess;
    private String outcome;
    private Integer correctOutcome;
    private Integer correctScore;
    private Date lastModified;

    public Guess(Integer id, Integer userId, Integer matchId, Integer teamAGuess, Integer teamBGuess) {
        this.id = id;
        this.userId = userId;
        this.matchId = matchId;
        this.teamAGuess = teamAGuess;
        this.teamBGuess = teamBGuess;
    }

    public final Integer getId() {
        return id;
    }

    public final Integer getUserId() {
        return userId;
    }

    public final Integer getMatchId() {
        return matchId;
    }

    public final Integer getTeamAGuess() {
        return teamAGuess;
    }

    public final Integer getTeamBGuess() {
        return teamBGuess;
    }

    public final String getOutcome() {
        return outcome;
    }

    public final void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public final Integer getCorrectOutcome() {
        return correctOutcome;
    }

    public final void setCorrectOutcome(Integer correctOutcome) {
        this.correctOutcome = correctOutcome;
    }

    public final Integer getCorrectScore() {
        return correctScore;
    }

    public final void setCorrectScore(Integer correctScore) {
        this.correctScore = correctScore;
    }

    public final Date getLastModified() {
        return lastModified;
    }

    public final void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public final Integer getGuessId() {
        return id;
    }

    public final Integer getHomeScore() {
        return teamAGuess;
    }

    public final Integer getAwayScore() {
        return teamBGuess;
    }
}
