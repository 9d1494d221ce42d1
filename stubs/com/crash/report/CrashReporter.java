// Stand-in for the crash reporter com.crash.report.CrashReporter (not served by any registry):
// reports go to android.util.Log instead of a crash service.
package com.crash.report;

import android.content.Context;
import android.util.Log;

public final class CrashReporter {

    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void start(Context context) {
        Log.i(TAG, "crash reporting started for " + context.getPackageName() + " (stand-in, reports go to the log)");
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }
}
