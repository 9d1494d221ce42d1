/*
 * Location listener for the account form that acts on the first fix only. It unregisters the
 * activity's locationListener from the location manager, then runs a ReverseGeocodeTask on that
 * location with a MakeAccountLocationListener bound to the activity and the location. The status
 * and provider callbacks do nothing.
 */
package com.dalraren.euro.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dalraren.euro.data.location.ReverseGeocodeTask;

final class LocationUpdateListener implements LocationListener {
    private MakeAccountActivity activity;

    LocationUpdateListener(MakeAccountActivity activity) {
        this.activity = activity;
    }

    public final void onLocationChanged(Location location) {
        activity.locationManager.removeUpdates(activity.locationListener);
        new ReverseGeocodeTask(activity, new MakeAccountLocationListener(activity, location))
                .execute(location);
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public final void onProviderEnabled(String provider) {
    }

    public final void onProviderDisabled(String provider) {
    }
}
