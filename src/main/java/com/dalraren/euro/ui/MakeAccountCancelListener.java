/*
 * Dialog button listener that closes the discard dialog and clears its reference on the activity,
 * leaving the account form open.
 */
package com.dalraren.euro.ui;

import android.content.DialogInterface;

final class MakeAccountCancelListener implements DialogInterface.OnClickListener {
    private MakeAccountActivity activity;

    MakeAccountCancelListener(MakeAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.discardDialog = null;
    }
}
