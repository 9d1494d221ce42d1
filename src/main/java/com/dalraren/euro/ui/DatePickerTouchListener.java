/*
 * Touch listener for the account form that opens a DatePickerFragment when the finger lifts,
 * seeded with the current user's birthdate or with null when there is no user; other touch actions
 * return false and are left to the view's own handling.
 */
package com.dalraren.euro.ui;

import android.view.MotionEvent;
import android.view.View;

import com.dalraren.euro.ui.fragment.dialog.DatePickerFragment;

final class DatePickerTouchListener implements View.OnTouchListener {
    private MakeAccountActivity activity;

    DatePickerTouchListener(MakeAccountActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            DatePickerFragment.newInstance(activity.user == null ? null : activity.user.getBirthdate())
                    .show(activity.getSupportFragmentManager(), "DATE_PICKER");
            result = true;
        }
        return result;
    }
}
