/*
 * Acts on the result of a login broadcast handed over by its SignupReceiver owner, on the signup
 * screen. It first closes any progress dialog that is showing, then acts only when the path is
 * "/login". An "authFailure" whose data starts with "tw:" or "fb:" opens MakeAccountActivity with
 * the id after the prefix. An "internalError" shows a retry toast, and any other action just
 * closes the activity.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalraren.saudi.R;

final class LoginResultRunnable implements Runnable {

    private SignupReceiver owner;
    private String action;
    private String path;
    private String data;

    LoginResultRunnable(SignupReceiver owner, String action,
                        String path, String data) {
        this.owner = owner;
        this.action = action;
        this.path = path;
        this.data = data;
    }

    @Override
    public void run() {

        // dismiss the progress dialog
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()) {
            owner.activity.progressDialog.dismiss();
            // The field is cleared so later code sees no dialog. A dialog that exists but is not
            // showing is left as it is.
            owner.activity.progressDialog = null;
        }

        // handle the result of the login broadcast
        Log.d("com.dalraren.euro.ui.SignupActivity", "got broadcast of " + action + " for " + path);

        if ("/login".equals(path)) {
            if (action.equals("authFailure")) {
                if (!TextUtils.isEmpty(data) && data.startsWith("tw:")) {
                    Log.d("com.dalraren.euro.ui.SignupActivity", "got broadcast back for twitter account");

                    // no account yet, create one
                    Intent intent = new Intent(owner.activity, MakeAccountActivity.class);
                    // substring(3) strips the three-character prefix, so data "tw:42" passes "42"
                    // as twitter_id.
                    intent.putExtra("twitter_id", data.substring(3));
                    owner.activity.startActivity(intent);
                }else if (!TextUtils.isEmpty(data) && data.startsWith("fb:")) {
                    Log.d("com.dalraren.euro.ui.SignupActivity", "got broadcast back for facebook account");

                    // no account yet, create one
                    Intent intent = new Intent(owner.activity, MakeAccountActivity.class);
                    intent.putExtra("facebook_id", data.substring(3));
                    owner.activity.startActivity(intent);
                }else{
                    // An auth failure with empty, null or unprefixed data stops here and leaves
                    // the signup screen open.
                    return;
                }
            }else if (action.equals("internalError")) {
                owner.activity.showToast(R.string.try_again_later);
                // Returning keeps the signup screen open after the toast instead of finishing it.
                return;
            }
            // Reached after account creation has been started and for any action other than the
            // two handled above, so in those cases the signup screen is removed.
            owner.activity.finish();
        }

    }
}
