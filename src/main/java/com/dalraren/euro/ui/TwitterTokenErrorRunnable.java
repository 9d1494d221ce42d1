/*
 * Error path of TwitterTokenRunnable for the UI thread: hides the progress dialog of the owner's
 * activity and shows a short Twitter authentication error toast.
 */
package com.dalraren.euro.ui;

import android.widget.Toast;

import com.dalraren.saudi.R;

final class TwitterTokenErrorRunnable implements Runnable {
    private TwitterTokenRunnable owner;

    TwitterTokenErrorRunnable(TwitterTokenRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.hideProgressDialog();
        Toast.makeText(owner.activity, R.string.twitter_auth_error, Toast.LENGTH_SHORT).show();
    }
}
