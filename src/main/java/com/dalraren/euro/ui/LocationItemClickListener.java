/*
 * Returns the tapped venue's latitude, longitude and name to the calling activity as an OK result,
 * then closes the location picker.
 */
package com.dalraren.euro.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalraren.euro.model.Venue;

final class LocationItemClickListener implements AdapterView.OnItemClickListener {
    private LocationActivity activity;

    LocationItemClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter count, such as the searching footer row, are ignored.
        if(position < this.activity.locationAdapter.getCount()) {
            Object item = this.activity.locationAdapter.getItem(position);
            // The instanceof check also rejects null items.
            if(item instanceof Venue) {
                Venue venue = (Venue)item;
                Intent intent = new Intent();
                intent.putExtra("latitude", venue.location.getLatitude());
                intent.putExtra("longitude", venue.location.getLongitude());
                intent.putExtra("place", venue.name);
                // The caller receives the coordinates and place name.
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
        }

    }
}
