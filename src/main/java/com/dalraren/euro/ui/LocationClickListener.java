/*
 * Click handler that opens LocationActivity for result under MakeAccountActivity.REQUEST_LOCATION,
 * so the chosen location comes back to the account activity's onActivityResult.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.view.View;

final class LocationClickListener implements View.OnClickListener {
    private MakeAccountActivity activity;

    LocationClickListener(MakeAccountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(activity, LocationActivity.class);
        activity.startActivityForResult(intent, MakeAccountActivity.REQUEST_LOCATION);
    }
}
