/*
 * Holds a player's rating attributes, which the constructor fixes, plus personal and position
 * details that are set later. pickPosition chooses positionLong or positionEn by
 * T.isArabic(context). getPositionNumber turns positionCode into a number by looking it up in the
 * main and side position tables.
 */
package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;

public final class PlayerProfile {

    /**
     * Per-instance lookup tables for getPositionNumber: a code's index in its table becomes the
     * tens digit (main) or the units digit (side). No entry appears in both tables.
     */
    private String[] mainPositions = new String[] {"GK", "D1", "D2", "DM", "M", "AM", "A"};
    private String[] sidePositions = new String[] {"L", "CL", "C", "CR", "R"};

    private int pace;
    private int shooting;
    private int passing;
    private int defending;
    private int physical;
    /**
     * Boxed so it may be null, unlike the five int attributes beside it.
     */
    private Integer overall;
    /**
     * 0 until setRating is called; it is separate from overall and is not computed from the
     * attributes.
     */
    private int rating;

    private String positionCode;
    private String positionEn;
    private String positionLong;
    private String nationality;
    private String birthplace;

    private Integer goals;
    private Integer assists;
    private Integer age;
    private Integer weight;
    private Integer value;

    private String note;

    public PlayerProfile(int pace, int shooting, int passing, int defending, int physical, Integer overall) {
        this.pace = pace;
        this.shooting = shooting;
        this.passing = passing;
        this.defending = defending;
        this.physical = physical;
        this.overall = overall;
    }

    public final int getPace() {
        return pace;
    }

    public final int getShooting() {
        return shooting;
    }

    public final int getPassing() {
        return passing;
    }

    public final Integer getAge() {
        return age;
    }

    public final void setAge(Integer age) {
        this.age = age;
    }

    public final Integer getWeight() {
        return weight;
    }

    public final void setWeight(Integer weight) {
        this.weight = weight;
    }

    public final int getDefending() {
        return defending;
    }

    public final int getPhysical() {
        return physical;
    }

    public final Integer getOverall() {
        return overall;
    }

    public final int getRating() {
        return rating;
    }

    public final void setRating(int rating) {
        this.rating = rating;
    }

    public final String getNationality() {
        return nationality;
    }

    public final void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public final Integer getGoals() {
        return goals;
    }

    public final void setGoals(Integer goals) {
        this.goals = goals;
    }

    public final Integer getAssists() {
        return assists;
    }

    public final void setAssists(Integer assists) {
        this.assists = assists;
    }

    public final String getPositionLong() {
        return positionLong;
    }

    public final void setPositionLong(String positionLong) {
        this.positionLong = positionLong;
    }

    /**
     * Returns positionLong when T.isArabic(context) is true and positionEn otherwise.
     */
    public final String pickPosition(Context context) {
        if (T.isArabic(context)) {
            return positionLong;
        } else {
            return positionEn;
        }
    }

    public final String getPositionEn() {
        return positionEn;
    }

    public final void setPositionEn(String positionEn) {
        this.positionEn = positionEn;
    }

    public final String getPositionCode() {
        return positionCode;
    }

    public final void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public final String getBirthplace() {
        return birthplace;
    }

    public final void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public final Integer getValue() {
        return value;
    }

    public final void setValue(Integer value) {
        this.value = value;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    // Encodes the position code as mainIndex * 10 + sideIndex; an unmatched part counts as 0.
    public final int getPositionNumber() {
        // The whole code is matched against each table, so at most one of the two loops can match.
        // For example, "D2" gives 2 * 10 + 0 = 20 and "CR" gives 0 * 10 + 3 = 3. "GK", "L", an
        // unmatched code and a null code (equals(null) is false) all give 0. The possible results
        // are therefore 0, 1 to 4, or 10 to 60 in steps of 10.
        String code = positionCode;
        int main = 0;
        int side = 0;

        for (int j = 0; j < mainPositions.length; j++) {
            if (mainPositions[j].equals(code)) {
                main = j;
                break;
            }
        }

        for (int j = 0; j < sidePositions.length; j++) {
            if (sidePositions[j].equals(code)) {
                side = j;
                break;
            }
        }

        return main * 10 + side;
    }

}
