/*
 * Holds a team's record: played, won, drawn and lost are fixed by the constructor, and points,
 * code and the English and local names are set later. pickName returns the local or the English
 * name by T.isArabic(context).
 */
package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;

public final class TeamInfo {

    private String nameEn;
    private String nameLocal;
    /**
     * Set separately and not derived from won and drawn; null until setPoints runs.
     */
    private Integer points;
    private String code;

    /**
     * Stored as given; nothing checks that played equals won plus drawn plus lost.
     */
    private int played;
    private int won;
    private int drawn;
    private int lost;

    public TeamInfo(int played, int won, int drawn, int lost) {
        this.played = played;
        this.won = won;
        this.drawn = drawn;
        this.lost = lost;
    }

    public final int getPlayed() {
        return played;
    }

    public final int getWon() {
        return won;
    }

    public final int getDrawn() {
        return drawn;
    }

    public final int getLost() {
        return lost;
    }

    public final Integer getPoints() {
        return points;
    }

    public final void setPoints(Integer points) {
        this.points = points;
    }

    /**
     * Returns nameLocal when T.isArabic(context) is true and nameEn otherwise.
     */
    public final String pickName(Context context) {
        if (T.isArabic(context)) {
            return nameLocal;
        } else {
            return nameEn;
        }
    }

    public final String getNameLocal() {
        return nameLocal;
    }

    public final void setNameLocal(String nameLocal) {
        this.nameLocal = nameLocal;
    }

    public final String getNameEn() {
        return nameEn;
    }

    public final void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
