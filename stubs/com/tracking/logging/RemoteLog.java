// Stand-in for the remote log com.tracking.logging.RemoteLog (not served by any registry): lines
// go to android.util.Log instead of a remote service.
package com.tracking.logging;

import android.util.Log;

public final class RemoteLog {

    private RemoteLog() {
    }

    public static void log(String message) {
        Log.i("RemoteLog", message);
    }
}
