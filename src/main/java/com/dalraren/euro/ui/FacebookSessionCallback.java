/*
 * Forwards every Facebook session status change, with its session, state and any exception,
 * unchanged to onSessionStateChanged on the SignupActivity given at construction.
 */
package com.dalraren.euro.ui;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {

    private SignupActivity activity;

    FacebookSessionCallback(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        activity.onSessionStateChanged(session, state, exception);
    }
}
