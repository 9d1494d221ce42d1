// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.GoogleAnalytics (not
// served by any registry): the app starts it from Application.onCreate; it only logs that.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            Log.i("GoogleAnalytics", "analytics started (stand-in, hits go to the log)");
            instance = new GoogleAnalytics();
        }
        return instance;
    }
}
