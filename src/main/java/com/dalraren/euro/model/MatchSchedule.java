package com.dalraren.euro.model;

import java.util.Date;

/**
 * A person's injury. The three dates stay null until their setters are called.
 */
public final class MatchSchedule {

    private String id;
    private String type;

    private int matchId;
    private int personId;

    private Date startDate;
    private Date endDate;
    private Date expectedEndDate;

    private int teamId;

    /**
     * The ids are plain ints, so an unknown one has to be passed as a number.
     */
    public MatchSchedule(String id, int matchId, int personId, int teamId, String type) {
        this.id = id;
        this.matchId = matchId;
        this.personId = personId;
        this.teamId = teamId;
        this.type = type;
    }

    public final String getId() {
        return id;
    }

    public final int getMatchId() {
        return matchId;
    }

    public final int getPersonId() {
        return personId;
    }

    public final int getTeamId() {
        return teamId;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public final Date getExpectedEndDate() {
        return expectedEndDate;
    }

    public final void setExpectedEndDate(Date expectedEndDate) {
        this.expectedEndDate = expectedEndDate;
    }

    public final String getType() {
        return type;
    }
}
