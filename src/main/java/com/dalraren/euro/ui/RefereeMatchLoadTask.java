/*
 * Looks up the referee by refereeId in the background only when the activity has none yet, then
 * sets the activity title to the referee's localized name. If no referee is found the title is
 * left unchanged. loadTask is cleared on completion either way.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;
import android.support.v4.app.I;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.ActivityUtils;

final class RefereeMatchLoadTask extends AsyncTask<Void,Void,Void> {

    private RefereeMatchActivity activity;

    RefereeMatchLoadTask(RefereeMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (activity.referee == null) {

            // only need to load the referee
            MatchesDbAdapter db = new MatchesDbAdapter(activity);
            activity.referee = I.findPerson(db, activity.refereeId);

        }

        return null;

    }

    @Override
    protected void onPostExecute(Void result) {

        if (activity.referee != null) {
            ActivityUtils.setActivityTitle(activity, activity.referee.getLocalizedName(activity));
        }

        activity.loadTask = null;

    }

}
