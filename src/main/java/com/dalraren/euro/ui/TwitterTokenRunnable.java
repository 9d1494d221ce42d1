/*
 * Exchanges a Twitter request token for the user's access token and secret, using the activity's
 * provider and consumer. It hands both to I.saveTwitterTokens, then calls loginWithTwitter with
 * them. Any exception in these steps is logged and reported on the UI thread through
 * TwitterTokenErrorRunnable.
 */
package com.dalraren.euro.ui;

import android.support.v4.app.I;
import android.util.Log;

final class TwitterTokenRunnable implements Runnable {

    /**
     * Package-visible so TwitterTokenErrorRunnable can reach the activity.
     */
    final SignupActivity activity;
    private String token;

    TwitterTokenRunnable(SignupActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            // get the access token from twitter
            activity.twitterProvider.retrieveAccessToken(activity.twitterConsumer, token);
            final String userToken = activity.twitterConsumer.getToken();
            final String userSecret = activity.twitterConsumer.getTokenSecret();

            // save the tokens
            I.saveTwitterTokens(activity, userToken, userSecret, true);

            // attempt to login with them
            activity.loginWithTwitter(userToken, userSecret);

        } catch (Exception e) {
            Log.d("com.dalraren.euro.ui.SignupActivity", "error getting access tokens to twitter", e);
            activity.runOnUiThread(new TwitterTokenErrorRunnable(this));
        }

    }
}
