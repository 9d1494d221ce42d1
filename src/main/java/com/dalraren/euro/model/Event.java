/*
 * Holds one event: a name and a day, month and year given to the constructor and never changed
 * afterwards, plus start and end dates, a capacity, a title and a description that are set later
 * through setters. The date parts are separate ints stored without any range or calendar check.
 */
package com.dalraren.euro.model;

import java.util.Date;

public final class Event {

    private String name;

    private int day;
    private int month;
    private int year;

    /**
     * Null until setStart or setEnd is called; nothing compares them to each other or to day,
     * month and year.
     */
    private Date start;
    private Date end;

    /**
     * Zero until setCapacity is called.
     */
    private int capacity;

    private String title;
    private String description;

    public Event(String name, int day, int month, int year) {
        this.name = name;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public final String getName() {
        return name;
    }

    public final void setStart(Date start) {
        this.start = start;
    }

    public final int getDay() {
        return day;
    }

    public final void setEnd(Date end) {
        this.end = end;
    }

    public final int getMonth() {
        return month;
    }

    public final int getYear() {
        return year;
    }

    public final Date getStart() {
        return start;
    }

    public final Date getEnd() {
        return end;
    }

    public final int getCapacity() {
        return capacity;
    }

    public final void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
}
