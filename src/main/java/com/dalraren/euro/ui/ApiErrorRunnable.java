/*
 * Runnable posted to the UI thread by MakeAccountReceiver. It passes the broadcast Intent to the
 * activity's onSignupError, so the activity can read the error's extras.
 */
package com.dalraren.euro.ui;

import android.content.Intent;

final class ApiErrorRunnable implements Runnable {
    private MakeAccountReceiver receiver;
    private Intent intent;

    ApiErrorRunnable(MakeAccountReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.receiver.activity.onSignupError(this.intent);
    }
}
