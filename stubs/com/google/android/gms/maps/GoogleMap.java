// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (Play services, not served by
// any registry). Instead of rendering tiles it shows, as text, the camera's place and each
// marker's title and position in the TextView of its SupportMapFragment.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate camera;
    private TextView view;

    GoogleMap() {
    }

    /**
     * The type is only kept and read back; the text shown is the same for every map type.
     */
    public void setMapType(int type) {
        mapType = type;
        render();
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        render();
    }

    /**
     * The options' icon is dropped here, as Marker keeps only the position and the title.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    /** Called by SupportMapFragment when its view is made or dropped. */
    void attach(TextView view) {
        this.view = view;
        render();
    }

    String describe() {
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            if (marker.getTitle() != null) {
                text.append(marker.getTitle()).append('\n');
            }
            text.append(format(marker.getPosition())).append('\n');
        }
        // The camera's place is shown only while no marker is placed, and its zoom is never shown
        // or used.
        if (markers.isEmpty() && camera != null) {
            text.append(format(camera.target)).append('\n');
        }
        return text.toString().trim();
    }

    private static String format(LatLng position) {
        if (position == null) {
            return "";
        }
        return String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude);
    }

    private void render() {
        if (view != null) {
            view.setText(describe());
        }
    }
}
