/*
 * Search box listener for the location picker. On submit it shows a searching footer and starts a
 * GeocodeTask, whose LocationSearchCallback puts the results into the list.
 */
package com.dalraren.euro.ui;

import android.text.TextUtils;

import com.dalraren.euro.data.location.GeocodeTask;
import com.dalraren.saudi.R;

final class LocationQueryListener implements android.support.v7.widget.SearchView.OnQueryTextListener {
    final LocationActivity activity;

    LocationQueryListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        boolean handled = false;
        // An empty or null query returns false, leaving the event to the search view's default
        // handling.
        if(!TextUtils.isEmpty(query)) {
            String searchingText = String.format(this.activity.getString(R.string.searching_for), query);
            this.activity.footerView.setText(searchingText);
            // The footerAdded flag stops the footer from being added twice when a new search
            // starts before results arrive.
            if(!this.activity.footerAdded) {
                this.activity.listView.addFooterView(this.activity.footerView);
                this.activity.footerAdded = true;
            }

            (new GeocodeTask(this.activity, new LocationSearchCallback(this, query))).execute(query);
            handled = true;
        }

        return handled;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing does nothing; only submitted queries start a search.
        return false;
    }
}
