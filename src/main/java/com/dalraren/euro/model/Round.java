package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;

import java.util.Date;

/**
 * A round (phase) of a season.
 */
public final class Round {

    private int id;
    private int seasonId;
    private int competitionId;
    private String englishName;
    private String arabicName;
    private int groups;
    private boolean outgroupMatches;
    private Date startDate;
    private Date endDate;
    private String type;

    public Round(int id, int seasonId, int competitionId, String englishName, String arabicName, int groups, boolean outgroupMatches, Date startDate, Date endDate, String type) {
        this.id = id;
        this.seasonId = seasonId;
        this.competitionId = competitionId;
        this.englishName = englishName;
        this.arabicName = arabicName;
        this.groups = groups;
        this.outgroupMatches = outgroupMatches;
        this.startDate = startDate;
        this.endDate = endDate;
        this.type = type;
    }

    public final int getId() {
        return id;
    }

    public final int getSeasonId() {
        return seasonId;
    }

    public final int getCompetitionId() {
        return competitionId;
    }

    public final String getEnglishName() {
        return englishName;
    }

    public final String getArabicName() {
        return arabicName;
    }

    public final int getGroups() {
        return groups;
    }

    public final boolean hasOutgroupMatches() {
        return outgroupMatches;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final String getType() {
        return type;
    }

    /**
     * Returns the Arabic name when T.isArabic(context) is true and the English name otherwise.
     */
    public final String pickName(Context context) {
        return T.isArabic(context) ? arabicName : englishName;
    }

    public final String localizedName(Context context) {
        return pickName(context);
    }
}
