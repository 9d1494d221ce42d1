/*
 * Resolves one coordinate to a named venue in the background and reports it to a
 * LocationResultListener. reverseGeocode asks the platform Geocoder for a single address. If the
 * Geocoder throws, it replaces the venue with the result of the online reverse lookup in
 * LocationUtils. onPostExecute fills in a placeholder name before calling the listener.
 */
package com.dalraren.euro.data.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.T;
import android.text.TextUtils;
import android.util.Log;

import com.dalraren.euro.model.Venue;
import com.dalraren.saudi.R;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("synthetic-access")
public final class ReverseGeocodeTask extends AsyncTask<Location, Void, Venue> {
    private LocationResultListener listener;
    private Context context;
    private Locale locale;

    public ReverseGeocodeTask(Context context, LocationResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.locale = Locale.getDefault();
        // Switches geocoding to Arabic when T.isArabic reports so for this context; otherwise the device
        // default locale is used.
        if (T.isArabic(this.context)) {
            this.locale = new Locale("ar");
        }
    }

    private Venue reverseGeocode(Location... params) {
        Venue venue = new Venue();
        // Only the first location is used, and the venue carries it even when no name is found.
        Location location = params[0];
        venue.location = location;
        Geocoder geo = new Geocoder(context, locale);
        try {
            List<Address> locations = geo.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // A null list throws here and is caught below, so it goes to the online lookup just
            // like a Geocoder error.
            if (locations.size() > 0) {
                venue.name = LocationUtils.formatAddress(locations.get(0));
            }
        } catch (Exception e) {
            // geocoder failed - try online
            try {
                // This can return null when the service status is not OK or no result item parses,
                // and the listener then receives null.
                venue = LocationUtils.reverseGeocodeOnline(context, location);
            } catch (Exception e1) {
                // online lookup failed as well
                Log.e("com.dalraren.euro.data.util.LocationUtils", "CurrentLocationQueryTask(): error resolving location", e1);
            }
        }
        return venue;
    }

    @Override
    protected final Venue doInBackground(Location... params) {
        return reverseGeocode(params);
    }

    @Override
    protected final void onPostExecute(Venue venue) {
        if (venue != null) {
            // An empty name becomes the current_location string, whether no address came back or
            // the address had no usable parts.
            if (TextUtils.isEmpty(venue.name)) {
                venue.name = context.getString(R.string.current_location);
            }
        }
        
        if (listener != null) {
            listener.onLocationResolved(venue);
        }
    }

}
