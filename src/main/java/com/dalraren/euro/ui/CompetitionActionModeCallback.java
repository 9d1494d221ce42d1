package com.dalraren.euro.ui;

import android.support.v7.b.b;
import android.view.Menu;
import android.view.MenuItem;

class CompetitionActionModeCallback implements b {
    final CompetitionSelectorActivity activity;

    private CompetitionActionModeCallback(CompetitionSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * The extra byte parameter only distinguishes this constructor from the private one; its value
     * is ignored.
     */
    CompetitionActionModeCallback(CompetitionSelectorActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public boolean a(android.support.v7.b.a_2 mode, Menu menu) {
        return true;
    }

    @Override
    public boolean b(android.support.v7.b.a_2 mode, Menu menu) {
        return false;
    }

    @Override
    public boolean a(android.support.v7.b.a_2 mode, MenuItem item) {
        // Any item tap ends the mode, which then runs the destroy callback below.
        mode.b();
        return true;
    }

    @Override
    public void a(android.support.v7.b.a_2 mode) {
        // A cancelled mode skips the completion step, so only a normal exit applies the selection.
        if (!this.activity.cancelled) {
            CompetitionSelectorActivity.access$2000(this.activity);
        }

    }
}
