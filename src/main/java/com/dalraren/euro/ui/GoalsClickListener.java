/*
 * Click listener that opens the goals activity's player screen whenever its view is tapped,
 * whichever view it is.
 */
package com.dalraren.euro.ui;

import android.view.View;

final class GoalsClickListener implements View.OnClickListener {
    private GoalsActivity activity;

    GoalsClickListener(GoalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openPlayerScreen();
    }
}
