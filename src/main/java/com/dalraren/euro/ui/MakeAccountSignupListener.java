/*
 * Dialog button listener that dismisses the discard dialog, opens SignupActivity and finishes the
 * account screen.
 */
package com.dalraren.euro.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class MakeAccountSignupListener implements DialogInterface.OnClickListener {
    private MakeAccountActivity activity;

    MakeAccountSignupListener(MakeAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.discardDialog = null;
        Intent intent = new Intent(this.activity, SignupActivity.class);
        this.activity.startActivity(intent);
        // Finishing removes the account screen from the back stack, so pressing Back in signup
        // does not return to it.
        this.activity.finish();
    }
}
