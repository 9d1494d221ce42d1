package com.dalraren.euro.data.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.preference.PreferenceManager;
import android.support.v4.app.I;
import android.util.Log;

import com.dalraren.euro.model.Venue;
import com.dalraren.saudi.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for location services.
 */
public class LocationUtils {
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;

    /** Preference that overrides the geocode_base_url string resource (runs and tests point it at a stand-in). */
    public static final String PREF_GEOCODE_BASE_URL = "geocode_base_url";

    /** The geocoding service's address: the preference when set, else the string resource. */
    static String getGeocodeBaseUrl(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_GEOCODE_BASE_URL, null);
        return url != null ? url : context.getString(R.string.geocode_base_url);
    }

    public LocationUtils(boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
    }


    /**
     * Method to reverse geocode online. This will try to parse the most
     * important parts of a location (locality, state and country).
     * 
     * @param location Location to try to geocode
     * @return the first venue that could be parsed, or null
     * 
     * @throws IOException
     * @throws JSONException
     */
    @SuppressWarnings("boxing")
    static Venue reverseGeocodeOnline(Context context, Location location) throws IOException, JSONException {
        StringBuilder builder = new StringBuilder();

        String urlString = getGeocodeBaseUrl(context) + "?latlng=" + location.getLatitude()
            + "," + location.getLongitude() + "&sensor=true";
        InputStream stream = null;
        Venue venue = null;
        try {
            stream = I.openStream(urlString);
            int b;
            // Read as UTF-8 text, so Arabic place names come through intact.
            java.io.Reader reader = new java.io.InputStreamReader(stream, "UTF-8");
            while ((b = reader.read()) != -1) {
                builder.append((char) b);
            }
            JSONObject response = new JSONObject(builder.toString());
            String status = response.getString("status");

            // Any status other than OK (including ZERO_RESULTS) yields null rather than an
            // exception, so callers must handle a null venue.
            if (!"OK".equalsIgnoreCase(status)) {
                return null;
            }

            JSONArray result = response.getJSONArray("results");
            // Results are tried in order and the first one that parses wins; a malformed item is
            // logged and skipped, not fatal.
            for (int i = 0; i < result.length(); ++i) {
                try {
                    StringBuilder venueName = new StringBuilder();
                    JSONObject locationItem = result.getJSONObject(i);
                    String formattedName = locationItem.getString("formatted_address");
                    JSONArray types;
                    JSONArray address = locationItem.getJSONArray("address_components");
                    for (int j = 0; j < address.length(); ++j) {
                        JSONObject locationComponent = address.getJSONObject(j);
                        types = locationComponent.getJSONArray("types");
                        // Only the first listed type of a component is checked, so a component
                        // whose matching type is not first is ignored.
                        String type = types.getString(0);
                        if (type.equals("locality") || type.equals("administrative_area_level_1")
                            || type.equals("country")) {
                            if (venueName.length() > 0) {
                                venueName.append(", ");
                            }
                            // Components are joined in response order, e.g. locality "Riyadh",
                            // region "Riyadh Province" short name, country "SA" give "Riyadh, ...,
                            // SA".
                            venueName.append(locationComponent.get("short_name"));
                        }
                    }
                    // Falls back to the full formatted address when none of locality, state or
                    // country was present.
                    if (venueName.length() == 0) {
                        venueName.append(formattedName);
                    }
                    venue = new Venue();
                    venue.name = venueName.toString();
                    venue.location = location;
                    return venue;
                } catch (Exception e) {
                    Log.d("com.dalraren.euro.data.util.LocationUtils", "unable to parse result item", e);
                }
            }
            return null;
        } finally {
            // The stream is closed on every path, including the early returns; a failing close is
            // ignored so it cannot mask the real result or exception.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // unable to close -- just eat it
                }
            }
        }
    }

    /**
     * Method to get all possible locations online. Returns a list of venues
     * with locations and names.
     * 
     * @param query Search query for geocoder
     * @return List of venues
     * 
     * @throws IOException
     * @throws JSONException
     */
    static List<Venue> geocodeOnline(Context context, String query) throws IOException, JSONException {
        StringBuilder builder = new StringBuilder();
        String urlString = getGeocodeBaseUrl(context) + "?address="
            + URLEncoder.encode(query, "utf-8") + "&sensor=true";
        InputStream stream = null;
        List<Venue> venueList = new ArrayList<Venue>();
        try {
            stream = I.openStream(urlString);

            int b;
            java.io.Reader reader = new java.io.InputStreamReader(stream, "UTF-8");
            while ((b = reader.read()) != -1) {
                builder.append((char) b);
            }
            JSONObject response = new JSONObject(builder.toString());
            String status = response.getString("status");

            // A non-OK status returns an empty list, never null.
            if (!"OK".equalsIgnoreCase(status)) {
                return venueList;
            }

            JSONArray result = response.getJSONArray("results");
            for (int i = 0; i < result.length(); ++i) {
                try {
                    JSONObject locationItem = result.getJSONObject(i);
                    String formattedName = locationItem.getString("formatted_address");
                    JSONObject geometry = locationItem.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    double lat = location.getDouble("lat");
                    double lng = location.getDouble("lng");
                    // The provider name is empty because the location is built from parsed
                    // coordinates rather than from a real provider.
                    Location gLocation = new Location("");
                    gLocation.setLatitude(lat);
                    gLocation.setLongitude(lng);
                    Venue venue = new Venue();
                    venue.name = formattedName;
                    venue.location = gLocation;
                    venueList.add(venue);
                } catch (Exception e) {
                    // Unable to parse result
                    Log.d("com.dalraren.euro.data.util.LocationUtils", "unable to parse result item", e);
                }
            }
            return venueList;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // unable to close -- just eat it
                }
            }
        }
    }

    /**
     * Joins locality (or sub-admin area when locality is null), admin area and country with ", ".
     * A null country is left out, so the result is null only when nothing was set.
     */
    public static String formatAddress(Address address) {
        String cityState = null;
        String localityName = address.getLocality();
        if (localityName == null) {
            localityName = address.getSubAdminArea();
        }
        if (localityName != null) {
            cityState = localityName;
        }
        String admin = address.getAdminArea();
        if (admin != null) {
            if (cityState == null) {
                cityState = admin;
            } else {
                cityState += ", " + admin;
            }
        }
        String country = address.getCountryName();
        // With no city or state this returns just the country, which may itself be null.
        if (cityState == null) {
            cityState = country;
        } else if (country != null) {
            cityState += ", " + country;
        }
        return cityState;
    }
}
