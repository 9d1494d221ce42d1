package com.dalraren.euro.model;

import java.util.Date;

/**
 * Time span of a match period. The index and both dates are unset until their setters are called;
 * the index is 0 until then.
 */
public final class Period {

    private int index;
    private int startMinute;
    private int endMinute;

    private Date startDate;
    private Date endDate;

    private int length;

    /**
     * The minutes and length are stored as given, and the constructor does not check them against
     * each other.
     */
    public Period(int startMinute, int endMinute, int length) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.length = length;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public final int getStartMinute() {
        return startMinute;
    }

    public final int getEndMinute() {
        return endMinute;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public final int getLength() {
        return length;
    }
}
