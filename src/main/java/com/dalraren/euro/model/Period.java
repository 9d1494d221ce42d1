package com.dalraren.euro.model;

import java.util.Date;

/**
 * A person's membership of a team. Active and both dates are unset until their setters are called;
 * active is 0 until then.
 */
public final class Period {

    private int active;
    private int membershipId;
    private int personId;

    private Date startDate;
    private Date endDate;

    private int teamId;

    /**
     * The ids are stored as given, and the constructor does not check them against each other.
     */
    public Period(int membershipId, int personId, int teamId) {
        this.membershipId = membershipId;
        this.personId = personId;
        this.teamId = teamId;
    }

    public final int getActive() {
        return active;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public final int getMembershipId() {
        return membershipId;
    }

    public final int getPersonId() {
        return personId;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public final int getTeamId() {
        return teamId;
    }
}
