/*
 * Two public fields, name and location, both null until assigned directly.
 */
package com.dalraren.euro.model;

import android.location.Location;

public final class Venue {

    public String name;
    public Location location;

}
