/*
 * Background task that loads a Twitter user by numeric id, then on the main thread copies the id,
 * name, "@"-prefixed screen name and profile image into the account form. The constructor parses
 * the id string, doInBackground fetches the profile into fields, and onPostExecute reads those
 * fields. It applies them only when the id, screen name and name are all present.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dalraren.euro.ui.util.SportsImageLoader;

import twitter4j.Twitter;
import twitter4j.User;

final class TwitterProfileTask extends AsyncTask<Object, Object, Void> {
    private MakeAccountActivity activity;
    private long userId;
    private String profileImageUrl;
    private String screenName;
    private String name;

    @Override
    protected final Void doInBackground(Object[] params) {
        return loadTwitterUser();
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (userId <= 0
                || TextUtils.isEmpty(screenName)
                || TextUtils.isEmpty(name))
            return;
        activity.twitterUserId = userId;
        activity.nameField.setText(name);
        activity.emailField.setText("@" + screenName);
        activity.twitterId = screenName;
        if (!TextUtils.isEmpty(profileImageUrl))
            activity.imageLoader.displayTypedImage(
                    profileImageUrl, activity.avatarView, SportsImageLoader.USER_IMAGE_TYPE);
    }

    public TwitterProfileTask(MakeAccountActivity activity, String userId) {
        super();
        this.activity = activity;
        try {
            this.userId = Long.parseLong(userId);
        } catch (Exception e) {
            // A string that is not a number, or null, leaves -1, which makes loadTwitterUser skip
            // the request and onPostExecute return early.
            this.userId = -1;
        }
    }

    private Void loadTwitterUser() {
        if (userId > 0) {
            try {
                Twitter twitter = android.support.v4.app.I.getTwitter(activity);
                User user = twitter.showUser(userId);
                profileImageUrl = user.getBiggerProfileImageURL();
                screenName = user.getScreenName();
                name = user.getName();
            } catch (Exception e) {
                Log.e("com.dalraren.euro.ui.MakeAccountActivity", "error getting twitter profile", e);
            }
        }
        return null;
    }
}
