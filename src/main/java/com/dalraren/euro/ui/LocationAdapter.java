/*
 * List adapter for the location picker that shows the device's current location above the search
 * matches. setMatches and setCurrentLocation each store their input and rebuild the combined list;
 * callers must call notifyDataSetChanged themselves. Each row is a TextView whose text is read as
 * HTML.
 */
package com.dalraren.euro.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dalraren.euro.model.Venue;
import com.dalraren.saudi.R;

final class LocationAdapter extends BaseAdapter {
    private List<Venue> matches;
    private Venue currentLocation;
    private List<Venue> items;
    private LocationActivity activity;
    private LayoutInflater inflater;

    public LocationAdapter(LocationActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        // Starting with an empty list keeps getCount at 0 before any data arrives.
        this.items = new ArrayList<>();
    }

    public final void setMatches(List<Venue> matches) {
        this.matches = matches;
        this.rebuildItems();
    }

    public final void setCurrentLocation(Venue currentLocation) {
        this.currentLocation = currentLocation;
        this.rebuildItems();
    }

    // The current location, when known, is always listed first
    private void rebuildItems() {
        // A fresh list is built on each call so no old entries remain; a null matches list adds
        // nothing.
        this.items = new ArrayList<>();
        if(this.currentLocation != null) {
            this.items.add(this.currentLocation);
        }

        if(this.matches != null) {
            this.items.addAll(this.matches);
        }

    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift by one when the current location appears or disappears.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null) {
            // The row layout's root is cast to TextView below, so it must be one.
            view = this.inflater.inflate(R.layout.location_match, parent, false);
        } else {
            view = convertView;
        }

        String text = this.items.get(position).name;
        // Example: with a current location and two matches, row 0 shows the formatted
        // current-location text and rows 1 and 2 show the match names.
        if(position == 0 && this.currentLocation != null) {
            text = String.format(this.activity.getString(R.string.current_location_param), text);
        }

        ((TextView)view).setText(Html.fromHtml(text));
        return view;
    }
}
