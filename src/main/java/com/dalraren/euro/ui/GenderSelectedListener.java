/*
 * Stores the gender chosen in the spinner on the activity's user and then refreshes the spinner
 * adapter.
 */
package com.dalraren.euro.ui;

import com.dalraren.euro.ui.util.SelectionListener;

final class GenderSelectedListener implements SelectionListener {
    final MakeAccountActivity activity;

    GenderSelectedListener(MakeAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(int position) {
        if(activity.user != null) {
            // Position 0 maps to "male" and every other position maps to "female".
            activity.user.setGender(position == 0 ? "male" : "female");
            // The refresh is queued on the spinner, so it runs after this callback returns.
            this.activity.genderSpinner.post(new RefreshAdapterRunnable(this));
        }
    }
}
