/*
 * Turns a free-text place query into a list of venues off the main thread and passes that list to
 * a LocationsResultListener on the main thread. doInBackground hands the query to geocodeByName,
 * which asks the platform Geocoder first. When the Geocoder returns nothing or throws, it falls
 * back to the online lookup in LocationUtils. onPostExecute forwards whatever came back, which can
 * be an empty list or null.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("synthetic-access")
public final class GeocodeTask extends AsyncTask<String, Void, List<Venue>> {
    private LocationsResultListener listener;
    private Context context;
    private Locale locale;
    
    public GeocodeTask(Context context, LocationsResultListener listener) {
        // Only the application context is kept, so the task holds no reference to the component
        // that created it.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.locale = Locale.getDefault();
        if (T.isArabic(this.context)) {
            this.locale = new Locale("ar");
        }
    }

    private List<Venue> geocodeByName(String... params) {
        // Only the first parameter is read, so execute must be given at least one query string.
        String searchString = params[0];
        List<Venue> venues = new ArrayList<Venue>();
        Geocoder geo = new Geocoder(context, locale);
        int maxResults = 3;
        // stays true until the online lookup has been attempted
        boolean tryOnline = true;
        try {
            List<Address> locations = geo.getFromLocationName(searchString, maxResults);
            if (locations != null && locations.size() > 0) {
                for (Address loc : locations) {
                    Venue venue = new Venue();
                    Location location = new Location("");
                    location.setLatitude(loc.getLatitude());
                    location.setLongitude(loc.getLongitude());
                    venue.location = location;
                    venue.name = LocationUtils.formatAddress(loc);
                    // Addresses whose formatted name is null or empty are dropped, so three
                    // Geocoder hits can yield fewer than three venues.
                    if (!TextUtils.isEmpty(venue.name)) {
                        venues.add(venue);
                    }
                }
            } else {
                tryOnline = false;
                venues = LocationUtils.geocodeOnline(context, searchString);
            }
        } catch (Exception e) {
            if (tryOnline) {
                try {
                    venues = LocationUtils.geocodeOnline(context, searchString);
                    return venues;
                } catch (Exception e1) {
                    Log.e("com.dalraren.euro.data.util.LocationUtils", "LocationQueryTask(): error resolving location", e1);
                }
            }
            
            // Reached when the online lookup in either branch throws, so the listener receives
            // null rather than an empty list.
            venues = null;
        }
        return venues;
    }

    @Override
    protected final List<Venue> doInBackground(String... params) {
        return geocodeByName(params);
    }

    @Override
    protected final void onPostExecute(List<Venue> result) {
        if (listener != null) {
            listener.onLocationsResolved(result);
        }
    }
}
