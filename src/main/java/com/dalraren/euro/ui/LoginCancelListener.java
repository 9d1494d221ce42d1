/*
 * When the progress dialog is cancelled, dismisses it and clears the activity's reference, so
 * LoginBroadcastRunnable later skips it.
 */
package com.dalraren.euro.ui;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    private LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.activity.progressDialog = null;
    }
}
