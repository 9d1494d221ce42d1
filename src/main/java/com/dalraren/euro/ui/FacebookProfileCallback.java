package com.dalraren.euro.ui;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookProfileCallback implements Request.GraphUserCallback {
    private MakeAccountActivity activity;
    private Session session;

    FacebookProfileCallback(MakeAccountActivity activity, Session session) {
        this.activity = activity;
        this.session = session;
    }

    public final void onCompleted(GraphUser user, Response response) {
        Log.d("com.dalraren.euro.ui.MakeAccountActivity", "got response for me request...");
        // Responses for a session that is no longer active are ignored so stale data does not fill
        // the form.
        if (session == Session.getActiveSession()) {
            // user will be null on error
            if (user == null)
                return;
            activity.emailField.setText(user.getUsername());
            activity.nameField.setText(user.getName());
            // The username fills the email text; the account keeps the Facebook id the login looks for.
            activity.facebookId = user.getId();
        }
    }
}
