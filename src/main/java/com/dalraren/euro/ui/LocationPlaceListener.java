/*
 * Receives the resolved current location and puts it at the top of the location list, skipping the
 * update while the activity is paused.
 */
package com.dalraren.euro.ui;

import com.dalraren.euro.data.location.LocationResultListener;
import com.dalraren.euro.model.Venue;

final class LocationPlaceListener implements LocationResultListener {
    private LocationActivity activity;

    LocationPlaceListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationResolved(Venue venue) {
        if(!this.activity.paused) {
            this.activity.locationAdapter.setCurrentLocation(venue);
            // setCurrentLocation only rebuilds the items, so this call is needed to redraw the
            // list.
            this.activity.locationAdapter.notifyDataSetChanged();
        }

    }
}
