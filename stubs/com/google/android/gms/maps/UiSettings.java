// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (Play services, not served by
// any registry): the text map stand-in has no controls, so the setting is only kept.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
