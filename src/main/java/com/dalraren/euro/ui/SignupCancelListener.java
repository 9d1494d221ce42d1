/*
 * When the signup progress dialog is cancelled, dismisses it and clears activity.progressDialog so
 * later code does not treat it as still open.
 */
package com.dalraren.euro.ui;

import android.content.DialogInterface;

final class SignupCancelListener implements DialogInterface.OnCancelListener {

    private SignupActivity activity;

    SignupCancelListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.progressDialog = null;
    }
}
