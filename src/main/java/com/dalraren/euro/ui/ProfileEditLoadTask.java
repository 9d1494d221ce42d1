/*
 * Fetches the user's full profile in the background while the progress bar is set indeterminate,
 * then merges it into the edit form. The first non-null result is kept as originalUser. Each value
 * is copied into the form and into activity.user only when the user has no value for it yet, so
 * anything entered before the load finishes is kept. The progress bar is switched back whether or
 * not a profile loaded.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.location.UserQueries;
import com.dalraren.euro.model.UserProfile;

/**
 * Loads the full profile for the user when editing. The full profile has:
 * <ul>
 *     <li>nickname</li>
 *     <li>gender</li>
 *     <li>birthdate</li>
 *     <li>location</li>
 * </ul>
 */
final class ProfileEditLoadTask extends AsyncTask<Void,Void,UserProfile> {

    private ProfileEditActivity activity;

    ProfileEditLoadTask(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected UserProfile doInBackground(Void... params) {

        MatchesDbAdapter db = new MatchesDbAdapter(activity);
        return UserQueries.getFullUser(db, activity.userId);

    }

    @Override
    protected void onPostExecute(UserProfile result) {
        // Once originalUser is set, any later completed load is ignored, so it cannot overwrite
        // the form.
        if (result != null && activity.originalUser == null) {

            // store original user
            activity.originalUser = result;

            // set details from fullUser
            if (activity.user.getNickname() == null) {
                activity.nameField.setText(activity.originalUser.getNickname());
                activity.user.setNickname(activity.originalUser.getNickname());
            }
            if (activity.user.getGender() == null) {
                // Spinner index 0 is male and 1 is female. Any other gender leaves the selection
                // unchanged but is still copied into user.
                if ("male".equals(activity.originalUser.getGender())) {
                    activity.genderSpinner.setSelection(0);
                }else if ("female".equals(activity.originalUser.getGender())) {
                    activity.genderSpinner.setSelection(1);
                }
                activity.user.setGender(activity.originalUser.getGender());
                activity.genderAdapter.notifyDataSetChanged(); // refresh
            }
            // The birthdate goes through activity.setBirthdate and is skipped when the original
            // has none.
            if (activity.user.getBirthdate() == null
                    && activity.originalUser.getBirthdate() != null) {
                activity.setBirthdate(activity.originalUser.getBirthdate());
            }

            // save the user location from the original user
            if (activity.user.getLatitude() == null) {
                // Latitude alone decides for the whole location, so longitude, location name and
                // the text field are all taken from the original together.
                activity.user.setLatitude(activity.originalUser.getLatitude());
                activity.user.setLongitude(activity.originalUser.getLongitude());
                activity.user.setLocation(activity.originalUser.getLocation());
                activity.locationField.setText(activity.originalUser.getLocation());
            }

        }

        // turn off the progress bar
        activity.setProgressBarIndeterminate(false);
    }

    @Override
    protected void onPreExecute() {
        // turn on the progress bar
        activity.setProgressBarIndeterminate(true);
    }

}
