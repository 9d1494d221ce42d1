/*
 * Logs in with a Twitter id by passing "tw:" plus the id, for example "tw:42", to
 * SignupActivity.login as both arguments.
 */
package com.dalraren.euro.ui;

final class TwitterSignupRunnable implements Runnable {
    private SignupActivity activity;
    private long twitterId;

    TwitterSignupRunnable(SignupActivity activity, long twitterId) {
        this.activity = activity;
        this.twitterId = twitterId;
    }

    @Override
    public void run() {
        String searchString = "tw:" + twitterId;
        activity.login(searchString, searchString);
    }
}
