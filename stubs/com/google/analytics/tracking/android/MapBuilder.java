// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.MapBuilder (not served
// by any registry): builds the parameter map of a hit.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public MapBuilder() {
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.set("&t", "event");
        builder.set("&ec", category);
        builder.set("&ea", action);
        builder.set("&el", label);
        builder.set("&ev", value == null ? null : Long.toString(value));
        return builder;
    }

    public MapBuilder set(String paramName, String paramValue) {
        if (paramValue != null) {
            params.put(paramName, paramValue);
        } else {
            params.remove(paramName);
        }
        return this;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(params);
    }
}
