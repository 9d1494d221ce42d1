package com.dalraren.euro.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationActivity's location listener: each fix is looked up as the current place.
 */
final class LocationFixListener implements LocationListener {
    private LocationActivity activity;

    LocationFixListener(LocationActivity activity) {
        this.activity = activity;
    }

    public final void onLocationChanged(Location location) {
        activity.lookupLocation(location);
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public final void onProviderEnabled(String provider) {
    }

    public final void onProviderDisabled(String provider) {
    }
}
