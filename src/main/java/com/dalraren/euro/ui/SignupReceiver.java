package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the login results of the data service for SignupActivity and hands them, with the
 * e-mail (or fb:/tw: id) that was sent, to the UI thread.
 */
final class SignupReceiver extends BroadcastReceiver {
    final SignupActivity activity;

    SignupReceiver(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.runOnUiThread(new LoginResultRunnable(this, intent.getAction(),
                intent.getStringExtra("apiEndpoint"), intent.getStringExtra("email")));
    }
}
