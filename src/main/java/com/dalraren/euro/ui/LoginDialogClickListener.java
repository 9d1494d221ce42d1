/*
 * Closes the login error dialog on any button and clears the activity's reference. It acts on the
 * activity's errorDialog field, not on the dialog argument.
 */
package com.dalraren.euro.ui;

import android.content.DialogInterface;

final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    private LoginActivity activity;

    LoginDialogClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.errorDialog.dismiss();
        this.activity.errorDialog = null;
    }
}
