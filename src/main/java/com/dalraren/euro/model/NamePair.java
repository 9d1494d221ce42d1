/*
 * Holds two strings, first and second, set once by the constructor and returned as given; there
 * are no setters.
 */
package com.dalraren.euro.model;

public final class NamePair {

    private String first;
    private String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public final String getFirst() {
        return first;
    }

    public final String getSecond() {
        return second;
    }
}
