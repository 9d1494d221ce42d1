/*
 * Holds a team's id and its English and Arabic names, plus an optional rank, codes and short names
 * that are filled in through setters after construction. The name for the current language comes
 * from localizedName. The three colour getters read from the code and short-name fields.
 */
package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;

public final class TeamName {


    private int id;
    private String nameEn;
    private String nameAr;
    /**
     * Integer, so a team without a rank holds null; it stays null until setRank is called.
     */
    private Integer rank;
    private String codeEn;
    private String codeAr;
    private String shortNameEn;
    private String shortNameAr;

    /**
     * Only the id and the two names are set here; rank, codes and short names stay null until
     * their setters run.
     */
    public TeamName(int id, String nameEn, String nameAr) {
        this.id = id;
        this.nameEn = nameEn;
        this.nameAr = nameAr;
    }

    /**
     * Returns nameAr when T.isArabic(context) is true, otherwise nameEn; no fallback if the chosen name
     * is null.
     */
    public String localizedName(Context context) {
        return T.isArabic(context) ? nameAr : nameEn;
    }

    public int getId() {
        return id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameAr() {
        return nameAr;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }


    public void setShortNameAr(String shortNameAr) {
        this.shortNameAr = shortNameAr;
    }

    public String getShortNameEn() {
        return shortNameEn;
    }

    public void setShortNameEn(String shortNameEn) {
        this.shortNameEn = shortNameEn;
    }

    public String getShortNameAr() {
        return shortNameAr;
    }

    public String getCodeAr() {
        return codeAr;
    }

    public void setCodeAr(String codeAr) {
        this.codeAr = codeAr;
    }

    public String getCodeEn() {
        return codeEn;
    }

    public void setCodeEn(String codeEn) {
        this.codeEn = codeEn;
    }

    /** The team's background colour (shortNameEn). */
    public String getPrimaryColor() {
        return shortNameEn;
    }

    /** The team's hue colour (codeEn). */
    public String getSecondaryColor() {
        return codeEn;
    }

    /** The team's bright colour (codeAr). */
    public String getBorderColor() {
        return codeAr;
    }
}
