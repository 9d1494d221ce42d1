/*
 * Shows a short toast for the string resource id given at construction, using SignupActivity as
 * context. Toast.makeText needs a thread with a Looper, so this should run on the UI thread.
 */
package com.dalraren.euro.ui;

import android.widget.Toast;

/**
 * Runnable to show a toast.
 */
final class ToastRunnable implements Runnable {
    private SignupActivity activity;
    private int messageId;

    ToastRunnable(SignupActivity activity, int messageId) {
        this.activity = activity;
        this.messageId =messageId;
    }

    @Override
    public void run() {
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
    }
}
