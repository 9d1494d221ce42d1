/*
 * Runnable posted to the UI thread by MakeAccountReceiver; it tells the account activity that its
 * account was created.
 */
package com.dalraren.euro.ui;

final class ApiDoneRunnable implements Runnable {
    private MakeAccountReceiver receiver;

    ApiDoneRunnable(MakeAccountReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        this.receiver.activity.onAccountCreated();
    }
}
