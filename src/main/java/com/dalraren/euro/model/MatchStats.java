/*
 * Carries one statistics row: a label, year, order and optional min and max fixed by the
 * constructor, and per-match counters plus summary and detail text that are filled through
 * setters. It implements Serializable, and every field is a String, int or Integer, so an instance
 * can be written whole by Java serialization. No method derives one value from another, so nothing
 * checks shotsOnTarget against shots.
 */
package com.dalraren.euro.model;

import java.io.Serializable;

public final class MatchStats implements Serializable {

    /**
     * Null until setSummary or setDetail is called.
     */
    private String summary;
    private String detail;

    private String label;
    private int year;
    private int order;

    /**
     * Boxed so that either bound can be absent; both are stored as given and may be null.
     */
    private Integer min;
    private Integer max;

    /**
     * Each counter is 0 until its setter runs; setters store the value with no range check, so a
     * negative number is kept as it is.
     */
    private int minutesPlayed;
    private int shots;
    private int shotsOnTarget;
    private int passes;
    private int tackles;
    private int fouls;
    private int corners;
    private int offsides;
    private int saves;

    public MatchStats(String label, int year, int order, Integer min, Integer max) {
        this.label = label;
        this.year = year;
        this.order = order;
        this.min = min;
        this.max = max;
    }

    public final String getLabel() {
        return label;
    }

    public final int getOrder() {
        return order;
    }

    public final Integer getMin() {
        return min;
    }

    public final Integer getMax() {
        return max;
    }

    public final int getYear() {
        return year;
    }

    public final int getMinutesPlayed() {
        return minutesPlayed;
    }

    public final void setMinutesPlayed(int minutesPlayed) {
        this.minutesPlayed = minutesPlayed;
    }

    public final int getShots() {
        return shots;
    }

    public final void setShots(int shots) {
        this.shots = shots;
    }

    public final int getShotsOnTarget() {
        return shotsOnTarget;
    }

    public final void setShotsOnTarget(int shotsOnTarget) {
        this.shotsOnTarget = shotsOnTarget;
    }

    public final int getPasses() {
        return passes;
    }

    public final void setPasses(int passes) {
        this.passes = passes;
    }

    public final int getTackles() {
        return tackles;
    }

    public final void setTackles(int tackles) {
        this.tackles = tackles;
    }

    public final int getFouls() {
        return fouls;
    }

    public final void setFouls(int fouls) {
        this.fouls = fouls;
    }

    public final int getCorners() {
        return corners;
    }

    public final void setCorners(int corners) {
        this.corners = corners;
    }

    public final int getOffsides() {
        return offsides;
    }

    public final void setOffsides(int offsides) {
        this.offsides = offsides;
    }

    public final int getSaves() {
        return saves;
    }

    public final void setSaves(int saves) {
        this.saves = saves;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }
}
