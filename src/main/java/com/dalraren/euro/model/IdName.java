/*
 * Pairs an int id with a name, both set once by the constructor; the class has no setters.
 */
package com.dalraren.euro.model;

public final class IdName {

    private int id;
    private String name;

    public IdName(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
