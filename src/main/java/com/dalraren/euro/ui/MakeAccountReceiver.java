/*
 * Broadcast receiver for the account screen that ignores broadcasts for other API endpoints and
 * moves matching results onto the UI thread.
 */
package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MakeAccountReceiver extends BroadcastReceiver {
    final MakeAccountActivity activity;

    MakeAccountReceiver(MakeAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String endpoint = intent.getStringExtra("apiEndpoint");
        // Calling equals on the service action means a missing endpoint extra (null) fails the
        // match and the broadcast is ignored.
        if(!this.activity.getServiceAction().equals(endpoint)) {
            return;
        }

        // Only ApiCallDone and internalError are handled; any other action is dropped.
        if("ApiCallDone".equals(intent.getAction())) {
            this.activity.runOnUiThread(new ApiDoneRunnable(this));
        } else if("internalError".equals(intent.getAction())) {
            this.activity.runOnUiThread(new ApiErrorRunnable(this, intent));
        }

    }
}
