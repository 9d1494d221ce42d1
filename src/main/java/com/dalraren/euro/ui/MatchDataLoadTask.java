/*
 * Loads one match and its two teams from the local database on a background thread, then fills the
 * match details screen's header, team colours and pager on the UI thread. The constructor marks
 * the activity busy. doInBackground stores the match and a team lookup in fields. onPostExecute
 * reads those fields, copies the match and teams into the activity, schedules the next refresh,
 * and clears the busy state and the activity's loadTask reference. The activity's paused,
 * loadPending and loadTask fields are state shared with this task, and they decide whether
 * anything is shown and when a reload happens.
 */
package com.dalraren.euro.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.v4.app.I;
import android.support.v4.app.T;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.match.header.MatchHeaderViews;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.List;

final class MatchDataLoadTask extends AsyncTask {
  /**
   * Written on the background thread and read in onPostExecute. It is null when no match was found
   * for the activity's matchId, and then the header, colours and pager are left as they were.
   */
  private PlayerRecord match;
  private SparseArray<TeamName> teamsById;
  private MatchDetailsActivity activity;

  /**
   * Marking the activity active here, on the calling thread, raises the busy state before the
   * background work starts. Every path through onPostExecute lowers it again with
   * setActive(false).
   */
  public MatchDataLoadTask(MatchDetailsActivity activity) {
    this.activity = activity;
    activity.setActive(true);
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    MatchesDbAdapter db = new MatchesDbAdapter(activity);
    match = I.findMatch(db, activity.matchId);
    if (match != null) {
      // The ids from getMinutes and getGoals are the lookup keys. onPostExecute reads the same two
      // getters to pick each team out of teamsById, so the two places must stay in step.
      List<Integer> keys = new ArrayList<Integer>();
      keys.add(match.getMinutes());
      keys.add(match.getGoals());
      teamsById = I.findTeams(db, keys);
    }

    return null;
  }

  @Override
  protected final void onPostExecute(Object result) {
    // Nothing is shown while paused, but the load ends here, so that onResume loads again.
    if (activity.paused) {
      activity.setActive(false);
      activity.loadTask = null;
      return;
    }

    if (match != null) {
      MatchHeaderViews matchHeaderViews = new MatchHeaderViews();
      matchHeaderViews.firstTeamImage = (ImageView) activity.findViewById(R.id.first_team_image);
      matchHeaderViews.secondTeamImage = (ImageView) activity.findViewById(R.id.second_team_image);
      matchHeaderViews.firstTeamName = (TextView) activity.findViewById(R.id.first_team_name);
      matchHeaderViews.secondTeamName = (TextView) activity.findViewById(R.id.second_team_name);
      matchHeaderViews.firstTeamScore = (TextView) activity.findViewById(R.id.first_team_score);
      matchHeaderViews.secondTeamScore = (TextView) activity.findViewById(R.id.second_team_score);
      matchHeaderViews.firstTeamPenaltyScore = (TextView) activity.findViewById(R.id.first_team_penalty_score);
      matchHeaderViews.firstTeamScoreArea = activity.findViewById(R.id.first_team_score_area);
      matchHeaderViews.secondTeamScoreArea = activity.findViewById(R.id.second_team_score_area);
      matchHeaderViews.secondTeamPenaltyScore = (TextView) activity.findViewById(R.id.second_team_penalty_score);
      matchHeaderViews.statusText = (TextView) activity.findViewById(R.id.status_text);

      Integer firstTeamId = match.getMinutes();
      Integer secondTeamId = match.getGoals();
      // A null id gives a null team, and the pager adapter treats a null team as missing and shows
      // a single page.
      TeamName firstTeam = firstTeamId == null ? null : teamsById.get(firstTeamId.intValue());
      TeamName secondTeam = secondTeamId == null ? null : teamsById.get(secondTeamId.intValue());
      I.bindMatchHeader(activity, match, matchHeaderViews, firstTeam, secondTeam);
      TextView timeRange = (TextView) activity.findViewById(R.id.time_range);
      // While getClub is "Playing" the time range is hidden; in every other case it is formatted
      // from getBirthDate.
      if ("Playing".equals(match.getClub())) {
        timeRange.setVisibility(View.GONE);
      } else {
        timeRange.setVisibility(View.VISIBLE);
        timeRange.setText(DateFormatter.formatTimeRange(activity, match.getBirthDate()));
      }

      activity.match = match;
      activity.teamA = firstTeam;
      activity.teamB = secondTeam;

      // Stats are shown once both values of any statistic pair are known.
      boolean hasStats = false;
      if ((match.getPossessionA() != null && match.getPossessionB() != null)
          || (match.getCornersA() != null && match.getCornersB() != null)
          || (match.getShotsOnTargetA() != null && match.getShotsOnTargetB() != null)
          || (match.getShotsWideA() != null && match.getShotsWideB() != null)
          || (match.getFoulsA() != null && match.getFoulsB() != null)
          || (match.getOffsidesA() != null && match.getOffsidesB() != null)) {
        hasStats = true;
      }

      // When T.isArabic is true, the display order is swapped. For example, with teamA X and teamB
      // Y, the "A" colour fields are filled from Y and the gradient starts at Y's colour on the
      // left.
      TeamName displayTeamA, displayTeamB;
      boolean rtl = T.isArabic(activity);
      if (rtl) {
        displayTeamA = activity.teamB;
        displayTeamB = activity.teamA;
      } else {
        displayTeamA = activity.teamA;
        displayTeamB = activity.teamB;
      }

      // Text colours are parsed from getShortNameEn and backgrounds from getShortNameAr. A missing
      // team leaves its colour fields null.
      activity.teamATextColor = displayTeamA == null ? null : ActivityUtils.parseColor(displayTeamA.getShortNameEn());
      activity.teamBTextColor = displayTeamB == null ? null : ActivityUtils.parseColor(displayTeamB.getShortNameEn());
      activity.teamABackground = displayTeamA == null ? null : ActivityUtils.parseColor(displayTeamA.getShortNameAr());
      activity.teamBBackground = displayTeamB == null ? null : ActivityUtils.parseColor(displayTeamB.getShortNameAr());

      GradientDrawable header = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
          activity.getTeamATextColor(), activity.getTeamBTextColor() });
      activity.headerArea.setBackgroundDrawable(header);
      activity.hasStats = hasStats;

      // The adapter is built only on the first successful load. Later loads pass the new stats
      // flag and notify, which lets the adapter's getItemPosition recreate pages when the flag
      // flips.
      if (activity.pagerAdapter == null) {
        activity.pagerAdapter = new MatchPagerAdapter(activity, activity, activity.getSupportFragmentManager(), hasStats);
        activity.pager.setAdapter(activity.pagerAdapter);
        activity.pageIndicator.setViewPager(activity.pager);
      } else {
        activity.pagerAdapter.setShowStats(hasStats);
        activity.pagerAdapter.notifyDataSetChanged();
      }
    }

    // The first finished load posts an immediate refresh and sets loadPending. After that, only a
    // match whose status is still "Playing" calls postRefresh again, with 15000, so other matches
    // stop being reloaded.
    if (!activity.loadPending) {
      activity.postRefresh(0, false);
      activity.loadPending = true;
    } else if (activity.match != null && "Playing".equals(activity.match.getClub())) {
      activity.postRefresh(15000, true);
    }

    // Clearing loadTask lets the activity start another load.
    activity.setActive(false);
    activity.loadTask = null;
  }
}
