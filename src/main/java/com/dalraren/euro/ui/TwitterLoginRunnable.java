/*
 * Calls initTwitterClients on the activity reached through its SignupClickListener, on the
 * separate thread that listener starts.
 */
package com.dalraren.euro.ui;

final class TwitterLoginRunnable implements Runnable {

    private SignupClickListener owner;

    TwitterLoginRunnable(SignupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.initTwitterClients();
    }
}
