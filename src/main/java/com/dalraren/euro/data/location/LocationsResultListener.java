package com.dalraren.euro.data.location;

import com.dalraren.euro.model.Venue;

import java.util.List;

/**
 * Callback specifically for search locations on user input
 */
public interface LocationsResultListener {
    /**
     * Called on the UI thread; venues may be null or empty.
     */
    public abstract void onLocationsResolved(List<Venue> venues);
}
