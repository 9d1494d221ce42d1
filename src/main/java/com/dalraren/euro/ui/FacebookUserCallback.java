/*
 * Handles the reply to a Facebook user request by turning the user id into an "fb:" prefixed
 * string and passing it to SignupActivity.login as both arguments.
 */
package com.dalraren.euro.ui;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookUserCallback implements Request.GraphUserCallback {

    private SignupActivity activity;
    private Session session;

    FacebookUserCallback(SignupActivity activity, Session session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        Log.d("com.dalraren.euro.ui.SignupActivity", "got response for me request...");
        // Replies that arrive after the active session has changed are dropped, and a null user is
        // ignored without any message.
        if (session == Session.getActiveSession()) {
            if (user != null) {
                String uid = user.getId();
                Log.d("com.dalraren.euro.ui.SignupActivity", "checking fb user: " + uid);
                // For id 123 this gives "fb:123" for both values, the same prefix
                // LoginResultRunnable checks when it sees an auth failure.
                String searchString = "fb:" + uid;
                activity.login(searchString, searchString);
            }
        }
    }
}
