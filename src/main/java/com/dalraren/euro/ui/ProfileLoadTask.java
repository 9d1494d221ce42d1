/*
 * Loads the basic profile for activity.userId and, if it names a favourite team, that team. Both
 * are kept in task fields until onPostExecute copies them to ProfileActivity on the UI thread. The
 * loading indicator is shown before the query and hidden afterwards even when no user was found,
 * and bindProfile runs only for a found user.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;
import android.support.v4.app.I;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.location.UserQueries;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.UserProfile;

final class ProfileLoadTask extends AsyncTask<Void,Void,Void> {
    private ProfileActivity activity;
    private UserProfile profile;
    private TeamName team;

    ProfileLoadTask(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        MatchesDbAdapter db = new MatchesDbAdapter(activity);
        UserProfile user = UserQueries.getUser(db, activity.userId);
        if (user != null) {
            profile = user;
            // A null favourite team id skips the team lookup, leaving the activity's team names as
            // they were.
            if (user.getFavoriteTeamId() != null) {
                team = I.findTeam(db, user.getFavoriteTeamId());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (profile != null) {
            activity.user = profile;
            if (team != null) {
                activity.teamNameAr = team.getNameAr();
                activity.teamNameEn = team.getNameEn();
            }

            // bind the profile
            activity.bindProfile();
        }

        activity.hideLoading();
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
    }
}
