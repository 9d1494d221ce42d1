// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (Play services, not
// served by any registry): names a marker image; the text map stand-in draws none.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
