/*
 * Action mode callback for the competition selector that delivers the selection when the action
 * mode closes, unless the activity marked it cancelled.
 */
package com.dalraren.euro.ui;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class CompetitionActionModeCallback implements ActionMode.Callback {
    final CompetitionSelectorActivity activity;

    CompetitionActionModeCallback(CompetitionSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Any menu item only closes the mode; the selection is sent from onDestroyActionMode, not from
     * here.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // When cancelled is false, closing the mode by any route, including the item click above,
        // finishes the activity with the current selection.
        if (!this.activity.cancelled) {
            this.activity.finishWithSelection();
        }

    }
}
