/*
 * On cancel, dismisses the dialog and clears the activity's discardDialog reference so it no
 * longer points at the closed dialog.
 */
package com.dalraren.euro.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private MakeAccountActivity activity;

    DialogCancelListener(MakeAccountActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.discardDialog = null;
    }
}
