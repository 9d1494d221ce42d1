/*
 * Holds one match row: an id and two names, plus an optional score, minute, venue, team values and
 * flags. The short constructor fills only the id and the names, leaving score, venue and teams
 * null, minute 0 and the booleans false. The long constructor fills everything except flagged.
 * pickName chooses between the two names by T.isArabic(context).
 */
package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;

public final class MatchEntry {

    private int id;
    private int minute;
    private Integer score;

    private String teamA;
    private String teamB;

    private String nameA;
    private String nameB;

    private String venue;
    private boolean finished;
    private boolean home;

    /**
     * The only field with a setter; it starts false in both constructors.
     */
    private boolean flagged;

    public MatchEntry(int id, String nameB, String nameA) {
        this.id = id;
        this.nameA = nameA;
        this.nameB = nameB;
    }

    /**
     * The full argument is stored in home and read back through getHome; the team and name
     * arguments come B first, then A.
     */
    public MatchEntry(int id, Integer score, int minute, boolean full, String venue, boolean finished, String teamB, String teamA, String nameB, String nameA) {
        this.id = id;
        this.score = score;
        this.minute = minute;
        this.home = full;
        this.venue = venue;
        this.teamA = teamA;
        this.teamB = teamB;
        this.finished = finished;
        this.nameA = nameA;
        this.nameB = nameB;
    }

    public final int getId() {
        return id;
    }

    public final Integer getScore() {
        return score;
    }

    public final boolean getFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final int getMinute() {
        return minute;
    }

    public final boolean getHome() {
        return home;
    }

    public final String getVenue() {
        return venue;
    }

    public final boolean getFinished() {
        return finished;
    }

    public final String getTeamA() {
        return teamA;
    }

    public final String getTeamB() {
        return teamB;
    }

    /**
     * Returns nameA when T.isArabic(context) is true and nameB otherwise. This is the reverse of the
     * constructor's argument order.
     */
    public final String pickName(Context context) {
        if (T.isArabic(context)) {
            return nameA;
        } else {
            return nameB;
        }
    }

    public final String getNameA() {
        return nameA;
    }

    public final String getNameB() {
        return nameB;
    }
}
