package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;

import java.util.Date;

/**
 * A season of a competition.
 */
public final class Season {

    private int id;
    private int competitionId;
    private String englishName;
    private String arabicName;
    private Date startDate;
    private Date endDate;
    private boolean enabled;
    private boolean authorized;

    private boolean manualStatusEnabled;
    private String manualStatusAr;
    private String manualStatusEn;

    public Season(int id, int competitionId, String englishName, String arabicName, Date startDate, Date endDate, boolean enabled, boolean authorized) {
        this.id = id;
        this.competitionId = competitionId;
        this.englishName = englishName;
        this.arabicName = arabicName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.enabled = enabled;
        this.authorized = authorized;
    }

    public final int getId() {
        return id;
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

    public final Date getStartDate() {
        return startDate;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isAuthorized() {
        return authorized;
    }

    public final boolean isManualStatusEnabled() {
        return manualStatusEnabled;
    }

    public final void setManualStatusEnabled(boolean manualStatusEnabled) {
        this.manualStatusEnabled = manualStatusEnabled;
    }

    public final String getManualStatusAr() {
        return manualStatusAr;
    }

    public final void setManualStatusAr(String manualStatusAr) {
        this.manualStatusAr = manualStatusAr;
    }

    public final String getManualStatusEn() {
        return manualStatusEn;
    }

    public final void setManualStatusEn(String manualStatusEn) {
        this.manualStatusEn = manualStatusEn;
    }

    /**
     * The competition of this season, by which competitions are keyed.
     */
    public final int getCountryId() {
        return competitionId;
    }

    /**
     * A season is shown as current when its manual status is enabled.
     */
    public final boolean isCurrent() {
        return manualStatusEnabled;
    }

    /**
     * The manual status in the app's language.
     */
    public final String getLabel(Context context) {
        return T.isArabic(context) ? manualStatusAr : manualStatusEn;
    }

    /**
     * Returns the Arabic name when T.isArabic(context) is true and the English name otherwise.
     */
    public final String pickName(Context context) {
        return T.isArabic(context) ? arabicName : englishName;
    }

    public final String getLocalizedName(Context context) {
        return pickName(context);
    }
}
