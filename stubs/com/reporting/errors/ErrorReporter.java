// Stand-in for the error reporter com.reporting.errors.ErrorReporter (not served by any
// registry): reports go to android.util.Log.
package com.reporting.errors;

import android.util.Log;

public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void logException(Throwable throwable) {
        Log.e("ErrorReporter", "caught exception", throwable);
    }
}
