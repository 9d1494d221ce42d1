/*
 * Handles the geocoding results for one submitted query. When venues were found it removes the
 * footer; otherwise it turns the footer into a no-matches message. In both cases it then passes
 * the list to the location adapter.
 */
package com.dalraren.euro.ui;

import java.util.List;

import com.dalraren.euro.data.location.LocationsResultListener;
import com.dalraren.euro.model.Venue;
import com.dalraren.saudi.R;

final class LocationSearchCallback implements LocationsResultListener {
    private LocationQueryListener parent;
    private String query;

    LocationSearchCallback(LocationQueryListener parent, String query) {
        this.parent = parent;
        this.query = query;
    }

    @Override
    public final void onLocationsResolved(List<Venue> venues) {
        // Results that arrive while the activity is paused are dropped, including the footer
        // update.
        if(!this.parent.activity.paused) {
            if(venues != null && !venues.isEmpty()) {
                this.parent.activity.listView.removeFooterView(this.parent.activity.footerView);
                this.parent.activity.footerAdded = false;
            } else {
                String noMatchesText = String.format(this.parent.activity.getString(R.string.found_no_matches_for), this.query);
                this.parent.activity.footerView.setText(noMatchesText);
            }

            // A null or empty result still replaces the earlier matches, clearing them while
            // keeping the current location row.
            this.parent.activity.locationAdapter.setMatches(venues);
            this.parent.activity.locationAdapter.notifyDataSetChanged();
        }

    }
}
