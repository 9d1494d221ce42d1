/*
 * Handles the three signup buttons. Login opens LoginActivity with the pending email and redirect
 * target, make-account opens MakeAccountActivity, and both then finish the signup screen. The
 * Twitter button shows a progress dialog and starts TwitterLoginRunnable on a new thread, keeping
 * the screen open. Other view ids do nothing.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.view.View;

import com.dalraren.saudi.R;

final class SignupClickListener implements View.OnClickListener {

    /**
     * Package-visible so TwitterLoginRunnable can reach the activity through this listener.
     */
    final SignupActivity activity;

    SignupClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.login_button:
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                loginIntent.putExtra(LoginActivity.EMAIL_EXTRA, activity.pendingEmail);
                loginIntent.putExtra("EXTRA_REDIRECT", activity.redirectTarget);
                activity.startActivity(loginIntent);
                activity.finish();
                break;

            case R.id.make_account_button:
                Intent makeIntent = new Intent(activity, MakeAccountActivity.class);
                activity.startActivity(makeIntent);
                activity.finish();
                break;

            case R.id.twitter_button:
                activity.showProgressDialog(R.string.logging_in);
                new Thread(new TwitterLoginRunnable(this)).start();
                break;

        }
    }

}
