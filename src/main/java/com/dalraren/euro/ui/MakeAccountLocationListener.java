/*
 * Fills in the account's location from a resolved place, using the coordinates of the Location
 * this listener was created with, then stops location updates.
 */
package com.dalraren.euro.ui;

import android.location.Location;

import com.dalraren.euro.data.location.LocationResultListener;
import com.dalraren.euro.model.Venue;

final class MakeAccountLocationListener implements LocationResultListener {
    private MakeAccountActivity activity;
    private Location location;

    MakeAccountLocationListener(MakeAccountActivity activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public final void onLocationResolved(Venue venue) {
        // A location already on the user is never overwritten, and a null venue changes nothing,
        // so updates keep running until a place is found.
        if(venue != null && this.activity.user.getLocation() == null) {
            this.activity.user.setLocation(venue.name);
            // Coordinates are narrowed from double to float for the user model.
            this.activity.user.setLatitude(Float.valueOf((float)this.location.getLatitude()));
            this.activity.user.setLongitude(Float.valueOf((float)this.location.getLongitude()));
            this.activity.locationField.setText(venue.name);
            this.activity.locationManager.removeUpdates(this.activity.locationListener);
        }

    }
}
