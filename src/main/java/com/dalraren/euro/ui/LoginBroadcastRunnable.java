/*
 * Runs for LoginReceiver to handle an API broadcast. It first closes any showing progress dialog.
 * Then, for the /login endpoint only, it shows an error dialog for authFailure or internalError
 * and treats any other action as success, which finishes the login screen.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.support.v4.app.I;
import android.util.Log;

import com.dalraren.saudi.R;

final class LoginBroadcastRunnable implements Runnable {
    private LoginReceiver host;
    private String action;
    private String url;

    LoginBroadcastRunnable(LoginReceiver host, String action, String url) {
        this.host = host;
        this.action = action;
        this.url = url;
    }

    @Override
    public final void run() {
        // The dialog is dismissed for every endpoint, before the url check.
        if(this.host.activity.progressDialog != null && this.host.activity.progressDialog.isShowing()) {
            this.host.activity.progressDialog.dismiss();
            this.host.activity.progressDialog = null;
        }

        Log.d(LoginActivity.TAG, "got broadcast of " + this.action + " for " + this.url);
        if("/login".equals(this.url)) {
            if(this.action.equals("authFailure")) {
                this.host.activity.showErrorDialog(R.string.invalid_email_password);
            } else if(this.action.equals("internalError")) {
                this.host.activity.showErrorDialog(R.string.try_again_later);
            } else {
                // A redirect value of 1 opens the signed-in user's profile before finishing; any
                // other value only finishes.
                if(this.host.activity.redirect == 1) {
                    Intent intent = new Intent(this.host.activity, ProfileActivity.class);
                    intent.putExtra("EXTRA_USER_ID", I.getUserId(this.host.activity));
                    this.host.activity.startActivity(intent);
                }

                this.host.activity.finish();
            }
        }

    }
}
