/*
 * Background task that loads the team and player data for the goals screen, then shows the team
 * name, team image, player name and screen title. doInBackground queries the database only for
 * values the activity does not already hold and writes them straight into the activity's fields.
 * onPostExecute reads those fields on the UI thread, fills the views and clears the activity's
 * loadTask reference. Either lookup may leave its field null, so every view update below is
 * guarded.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;
import android.support.v4.app.I;
import android.support.v4.app.T;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

final class GoalsLoadTask extends AsyncTask {
    private GoalsActivity activity;

    GoalsLoadTask(GoalsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        MatchesDbAdapter db = new MatchesDbAdapter(this.activity);
        // Data already on the activity is kept, so rerunning the task after a partial load repeats
        // only the missing query.
        if(this.activity.teamData == null) {
            this.activity.teamData = I.findTeam(db, this.activity.teamId);
        }

        if(this.activity.playerData == null) {
            this.activity.playerData = I.findPerson(db, this.activity.playerId);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if(this.activity.teamData != null) {
            this.activity.teamNameView.setText(this.activity.teamData.localizedName(this.activity));
        }

        // The image address is built from the team id plus T.getImageSuffix; it is shown even when
        // teamData is null.
        String imageUrl = "https://cdn.example/images/teams/" + this.activity.teamId + T.getImageSuffix(this.activity) + ".png";
        // The fallback image from ActivityUtils.defaultTeamImage depends on the team data and the
        // isTeamB flag.
        this.activity.getImageLoader().displayWithFallback(imageUrl, this.activity.teamImageView, "team_" + this.activity.teamId, ActivityUtils.defaultTeamImage(this.activity, this.activity.teamData, this.activity.isTeamB), SportsImageLoader.TEAM_IMAGE_TYPE);
        String playerName = null;
        if(this.activity.playerData != null) {
            playerName = this.activity.playerData.displayName(this.activity);
            this.activity.playerNameView.setText(playerName);
        }

        // The title changes only when a player name was found; otherwise the existing title stays.
        if(playerName != null) {
            String title = String.format(this.activity.getString(R.string.goals_by), playerName);
            ActivityUtils.setTitle(this.activity, title);
        }

        this.activity.loadTask = null;
    }
}
