package com.dalraren.euro.data.location;

import com.dalraren.euro.model.Venue;

/**
 * Callback specifically for resolving current locations
 */
public interface LocationResultListener {
    /**
     * Called on the UI thread; venue may be null when both lookups failed.
     */
    public abstract void onLocationResolved(Venue venue);
}
