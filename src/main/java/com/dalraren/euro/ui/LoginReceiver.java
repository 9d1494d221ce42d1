package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the login results of the data service for LoginActivity (registered there as its
 * authReceiver) and hands them to the UI thread.
 */
final class LoginReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.runOnUiThread(new LoginBroadcastRunnable(this, intent.getAction(),
                intent.getStringExtra("apiEndpoint")));
    }
}
