/*
 * Runnable that tells the activity's genderAdapter, reached through the listener, that its data
 * changed; any exception thrown is caught and dropped.
 */
package com.dalraren.euro.ui;

final class RefreshAdapterRunnable implements Runnable {
    private GenderSelectedListener listener;

    RefreshAdapterRunnable(GenderSelectedListener listener) {
        this.listener = listener;
    }

    public final void run() {
        try {
            listener.activity.genderAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }
}
