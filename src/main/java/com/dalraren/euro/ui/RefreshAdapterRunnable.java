package com.dalraren.euro.ui;

final class RefreshAdapterRunnable implements Runnable {
    private GenderSelectedListener activity;

    RefreshAdapterRunnable(GenderSelectedListener activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            // Any exception is swallowed, so a refresh posted after the adapter or activity is
            // gone does nothing.
            activity.activity.genderAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }
}
