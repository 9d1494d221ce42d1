package com.dalraren.euro.model;

import java.util.Date;

/**
 * Result and officials of one match. The three timestamps stay null until their setters are
 * called.
 */
public final class MatchSchedule {

    private String venue;
    private String referee;

    private int homeGoals;
    private int awayGoals;

    private Date kickoff;
    private Date halftime;
    private Date fulltime;

    private int attendance;

    /**
     * Goals and attendance are plain ints, so an unknown value has to be passed as a number.
     */
    public MatchSchedule(String venue, int homeGoals, int awayGoals, int attendance, String referee) {
        this.venue = venue;
        this.homeGoals = homeGoals;
        this.awayGoals = awayGoals;
        this.attendance = attendance;
        this.referee = referee;
    }

    public final String getVenue() {
        return venue;
    }

    public final int getHomeGoals() {
        return homeGoals;
    }

    public final int getAwayGoals() {
        return awayGoals;
    }

    public final int getAttendance() {
        return attendance;
    }

    public final Date getKickoff() {
        return kickoff;
    }

    public final void setKickoff(Date kickoff) {
        this.kickoff = kickoff;
    }

    public final Date getHalftime() {
        return halftime;
    }

    public final void setHalftime(Date halftime) {
        this.halftime = halftime;
    }

    public final Date getFulltime() {
        return fulltime;
    }

    public final void setFulltime(Date fulltime) {
        this.fulltime = fulltime;
    }

    public final String getReferee() {
        return referee;
    }
}
