/*
 * Loads a player, their team and, for a logged-in user, the full profile from the local database
 * on a background thread, writing each found item straight into PlayerActivity fields.
 * onPostExecute then fills the header: name, photo with a built URL as fallback, team colours,
 * team logo and position line. It then sets a gradient from the activity's colours and the like
 * button state. Lookups that return null leave the earlier values on the activity in place, so a
 * reload keeps what was already shown. With reload set, it ends by calling fetchPlayer(false), and
 * it clears activity.loadTask last.
 */
package com.dalraren.euro.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.v4.app.I;
import android.support.v4.app.T;
import android.text.TextUtils;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.location.UserQueries;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

/**
 * Task that loads the player, their team and the current user's profile.
 * @see PlayerActivity
 */
final class PlayerLoadTask extends AsyncTask<Void,Void,Void> {

    private PlayerActivity activity;
    /**
     * When true, onPostExecute calls fetchPlayer(false) after the cached data has been shown.
     */
    private boolean reload;
    /**
     * Read once in the constructor on the creating thread. A value of 0 or less means no profile
     * is loaded.
     */
    private int userId;

    @Override
    protected Void doInBackground(Void... params) {

        MatchesDbAdapter db = new MatchesDbAdapter(activity);
        Player player = I.findPerson(db, activity.playerId);
        if (player != null) {

            // load the player
            activity.player = player;

        }

        TeamName team = I.findTeam(db, activity.teamId);
        if (team != null) {

            // load the player team
            activity.playerTeam = team;

        }

        // The profile is fetched only once. A favorites value that is already set is kept, which
        // skips the query on later loads.
        if (userId > 0 && activity.favorites == null) {

            // load the user profile
            activity.favorites = UserQueries.getFullUser(db, userId);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        if (activity.player != null) {
            activity.pagerAdapter.notifyDataSetChanged();

            // set the player name
            String name = activity.player.getLocalizedName(activity);
            // Falls back to pickName when the localized name is null or only whitespace, for
            // example "  ".
            if (name == null || TextUtils.isEmpty(name.trim())) {
                name = activity.player.pickName(activity);
            }
            activity.nameView.setText(name);

            // load player picture
            String image = activity.player.getPhoto();
            if (TextUtils.isEmpty(image)) {
                // With no stored photo, the URL is built by appending the player id and ".png" to
                // a fixed image path.
                image = "http://cache.images.globalsportsmedia.com/soccer/players/150x150/" + activity.playerId + ".png";
            }
            activity.getImageLoader().displayTypedImage(image, activity.playerImage, SportsImageLoader.PLAYER_IMAGE_TYPE);

            // team colors
            Integer borderColor = null;
            // Colours are parsed only when a team loaded. Any colour still null afterwards,
            // because there is no team or parseColor gave null, gets an ActivityUtils default
            // chosen from playerTeam and isTeamB.
            if (activity.playerTeam != null) {
                activity.primaryColor = ActivityUtils.parseColor(activity.playerTeam.getPrimaryColor());
                activity.secondaryColor = ActivityUtils.parseColor(activity.playerTeam.getSecondaryColor());
                borderColor = ActivityUtils.parseColor(activity.playerTeam.getBorderColor());
            }
            if (activity.primaryColor == null) {
                activity.primaryColor = ActivityUtils.defaultPrimaryColor(activity,
                        activity.playerTeam, activity.isTeamB);
            }
            if (activity.secondaryColor == null) {
                activity.secondaryColor = ActivityUtils.defaultSecondaryColor(activity,
                        activity.playerTeam, activity.isTeamB);
            }

            // fall back to the default border color
            if (borderColor == null) {
                borderColor = ActivityUtils.defaultBorderColor(activity, activity.playerTeam,
                        activity.isTeamB);
            }
            activity.playerImage.setBorderColor(borderColor);

            // load the team image
            String logo = "https://api.example/images/teams/" + activity.teamId + T.getImageSuffix(activity) + ".png";
            activity.getImageLoader().displayWithFallback(logo, activity.teamImageView,
                    "team_" + activity.teamId,
                    ActivityUtils.defaultTeamImage(activity, activity.playerTeam, activity.isTeamB),
                    SportsImageLoader.TEAM_IMAGE_TYPE);

            // set position
            String teamName = activity.playerTeam != null
                    ? activity.playerTeam.localizedName(activity)
                    : "";
            String position = activity.player.getLocalizedPosition(activity);
            // position_for is formatted with the position first and the team name second, and the
            // team name is empty when no team loaded.
            position = String.format(activity.getString(R.string.position_for), position, teamName);
            activity.positionView.setText(position);

        }

        // update header background
        GradientDrawable header = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        activity.getPrimaryColor(),
                        activity.getSecondaryColor(),
                });
        // The gradient is built even when no player loaded, reading colours through
        // getPrimaryColor and getSecondaryColor, top to bottom.
        activity.headerView.setBackgroundDrawable(header);

        // load "like" state
        if (activity.liked == null) {
            // liked is decided only once per activity and defaults to false without a profile.
            // lastSavedLiked records that starting value as the baseline for later changes.
            if (activity.favorites == null) {
                activity.liked = false;
            }else{
                activity.liked = activity.favorites.isLiked(activity.playerId);
            }
            activity.lastSavedLiked = activity.liked;
            // likeItem can be null; in that case only the fields are set here.
            if (activity.likeItem != null) {
                activity.likeItem.setIcon(activity.liked
                        ? R.drawable.like_on
                        : R.drawable.like);
                activity.likeItem.setVisible(true);
            }
        }

        if (reload) {
            activity.fetchPlayer(false);
        }

        // Cleared last, so a non-null loadTask on the activity means a load is still running.
        activity.loadTask = null;
    }

    /**
     * Reads the user id on the thread that creates the task, not inside doInBackground.
     */
    public PlayerLoadTask(PlayerActivity activity, boolean reload) {
        this.activity = activity;
        this.reload = reload;
        this.userId = I.getUserId(activity);
    }
}
