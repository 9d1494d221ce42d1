/*
 * Loads one goal's data off the UI thread and then fills the goal details views. The constructor
 * reads the event and team ids from the fragment's arguments; doInBackground calls I's find
 * methods with the event id, both team ids and the player ids and keeps the results in fields.
 * onPostExecute, on the UI thread, copies the results into the fragment, works out the credited
 * side, and sets the titles, images, scorer and assist lines and the goal minute. It clears
 * fragment.loadTask when it finishes and also when the fragment is no longer attached.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import android.support.v4.app.I;
import android.support.v4.app.T;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

final class GoalDetailsLoadTask extends AsyncTask<Void, Void, Void> {
  private GoalDetailsFragment fragment;
  private final int eventId;
  private final int teamAId;
  private final int teamBId;
  private MatchesDbAdapter store;
  private TeamName teamA;
  private TeamName teamB;
  private PlayerProfile goal;
  private SparseArray<Player> players;
  private PlayerProfile assistGoal;

  public GoalDetailsLoadTask(GoalDetailsFragment fragment, Context context) {
    this.fragment = fragment;
    Bundle args = fragment.getArguments();
    eventId = args.getInt("event_id");
    teamAId = args.getInt("team_a_id");
    teamBId = args.getInt("team_b_id");
    store = new MatchesDbAdapter(context);
  }

  @Override
  protected Void doInBackground(Void[] v) {
    goal = I.findEvent(store, eventId);
    List<Integer> teamIds = new ArrayList<>();
    teamIds.add(teamAId);
    teamIds.add(teamBId);
    // Both team ids go in one list, and the returned array is read back by team id.
    SparseArray<TeamName> teams = I.findTeams(store, teamIds);
    teamA = teams.get(teamAId);
    teamB = teams.get(teamBId);
    assistGoal = I.findAssist(store, eventId);
    // The player ids are the scorer's getRating and, if there is an assist, the assister's;
    // onPostExecute reads the returned array with those same ids.
    List<Integer> playerIds = new ArrayList<>();
    playerIds.add(goal.getRating());
    if (assistGoal != null) {
      playerIds.add(assistGoal.getRating());
    }
    players = I.findPersons(store, playerIds);
    return null;
  }

  @Override
  protected void onPostExecute(Void v) {
    // The fragment may have been detached while loading; then nothing is bound and only the task
    // reference is cleared.
    if (fragment.getActivity() == null || !fragment.isAdded()) {
      fragment.loadTask = null;
      return;
    }
    Activity activity = fragment.getActivity();
    if (activity == null) {
      fragment.loadTask = null;
      return;
    }
    fragment.goal = goal;
    // For an own goal ("OG") the credit goes to the other side, so both team and isTeamB are
    // swapped. Example: teamA 10, teamB 20, getDefending 20 gives isTeamB true and team 20; with
    // OG, team becomes 10 and isTeamB false.
    boolean isTeamB = goal.getDefending() == teamB.getId();
    int team = goal.getDefending();
    if ("OG".equals(goal.getNationality())) {
      team = isTeamB ? teamA.getId() : teamB.getId();
      isTeamB = !isTeamB;
    }
    fragment.isTeamB = isTeamB;
    Bundle args = fragment.getArguments();
    String[] goalNum = activity.getResources().getStringArray(R.array.goal_number);
    int goalNumber = args.getInt("goal_number");
    String title;
    // goal_number is 1-based: number 2 picks the second title template, and a number past the
    // array falls back to a generic format. Example: with three templates, number 4 fails 3 < 3
    // and uses the fallback. The chosen template then gets the credited team's name.
    if (goalNumber - 1 < goalNum.length) {
      title = goalNum[goalNumber - 1];
    } else {
      title = fragment.getString(R.string.video_goal_for);
    }
    title = String.format(title, isTeamB ? teamB.localizedName(activity) : teamA.localizedName(activity));
    ((TextView) fragment.contentView.findViewById(R.id.first_line)).setText(title);
    ((TextView) fragment.contentView.findViewById(R.id.second_line)).setText(fragment.getString(
        R.string.video_goal_against, isTeamB ? teamA.localizedName(activity) : teamB.localizedName(activity)));
    ImageView video = (ImageView) fragment.contentView.findViewById(R.id.video);
    // The video and scorer areas get the click listener only now, after fragment.goal is set,
    // because the listener reads it.
    video.setOnClickListener(fragment.clickListener);
    fragment.contentView.findViewById(R.id.player_area).setOnClickListener(fragment.clickListener);

    // The players are looked up with the same rating ids that were collected in doInBackground.
    Player player = players.get(goal.getRating());
    Player assistPlayer = null;
    if (assistGoal != null) {
      assistPlayer = players.get(assistGoal.getRating());
    }

    // Images load only when the host activity supplies a loader; otherwise the image views keep
    // their layout defaults, while all text below is still set.
    if (activity instanceof ImageLoaderHost) {
      SportsImageLoader loader = ((ImageLoaderHost) activity).getImageLoader();
      ImageView teamLogo = (ImageView) fragment.contentView.findViewById(R.id.scorer_team_image);
      // The team logo URL adds the suffix from T.getImageSuffix to the team id, with a named fallback image.
      loader.displayWithFallback(
          "https://cdn.example/images/teams/" + team + T.getImageSuffix(activity) + ".png",
          teamLogo, "team_" + team,
          ActivityUtils.defaultTeamImage("", isTeamB), 2);
      ImageView playerPhoto = (ImageView) fragment.contentView.findViewById(R.id.scorer_image);
      String playerPhotoUrl = player.getPhoto();
      // TextUtils.isEmpty treats both null and empty as missing, and then the photo address is
      // built from the scorer's id.
      String imageUrl = TextUtils.isEmpty(playerPhotoUrl) ?
          "http://cache.images.globalsportsmedia.com/soccer/players/150x150/" + goal.getRating() + ".png"
          : playerPhotoUrl;
      loader.displayTypedImage(imageUrl, playerPhoto, 3);
      if (assistPlayer != null) {
        ImageView assistPlayerPhoto = (ImageView) fragment.contentView.findViewById(R.id.assist_scorer_image);
        playerPhotoUrl = assistPlayer.getPhoto();
        imageUrl = TextUtils.isEmpty(playerPhotoUrl) ?
            "http://cache.images.globalsportsmedia.com/soccer/players/150x150/" + assistGoal.getRating() + ".png"
            : playerPhotoUrl;
        loader.displayTypedImage(imageUrl, assistPlayerPhoto, 3);
      }
      // The video thumbnail is chosen by the credited team id, so after an own-goal swap it
      // follows the benefiting team.
      loader.displayTypedImage("https://cdn.example/images//goals/" + team + ".png",
          video, 7);
    }

    // The assist block appears only when the assister was found; fragment.assistGoal is set before
    // the assist area becomes clickable because the click listener reads it.
    if (assistPlayer != null) {
      fragment.assistGoal = assistGoal;
      TextView goalText = (TextView) fragment.contentView.findViewById(R.id.assist_player_name);
      TextView positionText = (TextView) fragment.contentView.findViewById(R.id.assist_position);
      String name = assistPlayer.pickPosition(activity);
      String template = activity.getString(R.string.event_by,
          assistGoal.pickPosition(activity), name);
      Spannable text = new SpannableString(template);
      // The name is bolded at its first occurrence in the formatted template; if the template text
      // does not contain it, indexOf gives -1 and the text stays unstyled.
      int nameIndex = template.indexOf(name);
      if (nameIndex >= 0) {
        text.setSpan(new StyleSpan(Typeface.BOLD), nameIndex, nameIndex + name.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      goalText.setText(text);
      positionText.setText(assistPlayer.getLocalizedPosition(activity));
      View assistArea = fragment.contentView.findViewById(R.id.assist_player_area);
      fragment.contentView.findViewById(R.id.assist_line).setVisibility(View.VISIBLE);
      assistArea.setVisibility(View.VISIBLE);
      assistArea.setOnClickListener(fragment.clickListener);
    }

    ((TextView) fragment.contentView.findViewById(R.id.position)).setText(
        player.getLocalizedPosition(activity));
    TextView scoreText = (TextView) fragment.contentView.findViewById(R.id.player_name);
    String name = player.pickPosition(activity);
    String template = activity.getString(R.string.event_by, goal.pickPosition(activity), name);
    Spannable text = new SpannableString(template);
    int nameIndex = template.indexOf(name);
    if (nameIndex >= 0) {
      text.setSpan(new StyleSpan(Typeface.BOLD), nameIndex, nameIndex + name.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    scoreText.setText(text);
    TextView whenView = (TextView) fragment.contentView.findViewById(R.id.when);
    // getGoals serves as the minute: under 45 is labelled first half, and 45 or more second half;
    // a non-null getAssists adds time after a plus sign. Example: 45 and 2 give the second-half
    // label, then 45+2'. The numbers use the NumberFormat from T.
    int minute = goal.getGoals();
    NumberFormat nf = T.getNumberFormat(activity);
    String minutePart = activity.getString(minute < 45 ?
        R.string.first_half : R.string.second_half) + " " + nf.format(minute);
    Integer additionalMinute = goal.getAssists();
    if (additionalMinute != null) {
      minutePart += "+" + nf.format(additionalMinute);
    }
    whenView.setText(minutePart + "'");
    whenView.setTextColor(args.getInt("bright_color"));
    // Clearing the reference tells the fragment that no load is pending, so onDetach does not
    // cancel a finished task.
    fragment.loadTask = null;
  }
}
