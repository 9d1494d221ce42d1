// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker (not served
// by any registry): hits are written to android.util.Log instead of being sent.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static EasyTracker instance;

    private EasyTracker() {
    }

    /**
     * Ignores the context, so no analytics.xml settings are read.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "hit: " + params);
    }
}
