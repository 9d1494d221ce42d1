// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (Play
// services, not served by any registry).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
