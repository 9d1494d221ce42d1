/*
 * Handler for the team selector. On message 1 it collects the fragment's selected team ids and
 * finishes the activity with them.
 */
package com.dalraren.euro.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class TeamSelectorHandler extends Handler {
    private TeamSelectorActivity activity;

    TeamSelectorHandler(TeamSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Other message codes, or a missing selector fragment, are ignored.
        if (message.what == 1 && this.activity.selectorFragment != null) {
            ArrayList<Integer> selectedIds = this.activity.selectorFragment.getSelectedTeams();
            this.activity.finishWithSelection(selectedIds);
        }

    }
}
