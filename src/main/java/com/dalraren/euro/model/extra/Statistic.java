/*
 * Plain mutable holder for one labelled statistic: a value for each of two sides, an optional
 * total, and a note, source and unit as text. Every field starts null and is set only through its
 * setter.
 */
package com.dalraren.euro.model.extra;

public final class Statistic {


    private String label;
    private Integer first;
    private Integer second;
    /**
     * The total is stored as given; nothing here derives it from first and second or checks that
     * it matches their sum.
     */
    private Integer total;
    private String note;
    private String source;
    private String unit;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getFirst() {
        return first;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    public Integer getSecond() {
        return second;
    }

    public void setSecond(Integer second) {
        this.second = second;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
