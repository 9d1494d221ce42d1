/*
 * Hides the signup progress dialog, then shows a short Twitter authentication error toast. It
 * needs the UI thread because it touches the dialog and shows a toast.
 */
package com.dalraren.euro.ui;

import android.widget.Toast;

import com.dalraren.saudi.R;

final class TwitterErrorToastRunnable implements Runnable {

    private SignupActivity activity;

    TwitterErrorToastRunnable(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // hide the progress dialog
        activity.hideProgressDialog();
        Toast.makeText(activity, R.string.twitter_auth_error, Toast.LENGTH_SHORT).show();
    }
}
