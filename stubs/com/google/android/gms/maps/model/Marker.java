// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (Play services, not served by
// any registry): a marker placed on the text map stand-in.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
