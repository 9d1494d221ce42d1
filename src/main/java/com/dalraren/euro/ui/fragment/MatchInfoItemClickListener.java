/*
 * Handles taps on the match info list, using the row's SimpleItemHolder id to decide what to do
 * with the match, venue, referee and team names the MatchInfoFragment has already loaded. Most ids
 * open another screen through an Intent with extras. The "time" id instead toggles a reminder
 * alarm for the match through AlarmManager and I, then refreshes the fragment. Nothing happens
 * until the fragment has a match and is hosted by a MatchDetailsActivity.
 */
package com.dalraren.euro.ui.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.I;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalraren.euro.data.GameTimeReceiver;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.HeadToHeadActivity;
import com.dalraren.euro.ui.InjurySuspensionActivity;
import com.dalraren.euro.ui.LineupActivity;
import com.dalraren.euro.ui.MatchDetailsActivity;
import com.dalraren.euro.ui.RefereeMatchActivity;
import com.dalraren.euro.ui.VenueActivity;
import com.dalraren.euro.ui.match.SimpleItemHolder;
import com.dalraren.saudi.R;

import java.util.Calendar;
import java.util.Date;

/**
 * This listener will react on top level clicks in the match info display.
 *
 */
final class MatchInfoItemClickListener implements AdapterView.OnItemClickListener {

  private MatchInfoFragment fragment;

  MatchInfoItemClickListener(MatchInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterList, View clickedView, int position, long id) {
    Object tag = clickedView.getTag();
    if (tag instanceof SimpleItemHolder) {
      SimpleItemHolder holder = (SimpleItemHolder) tag;
      if (fragment.match == null) {
        return;
      }
      Context context = fragment.getActivity();
      MatchDetailsActivity activity = null;
      // Screens are started from the hosting activity, so a tap while detached, or while hosted by
      // another activity, does nothing.
      if (context != null && context instanceof MatchDetailsActivity) {
        activity = (MatchDetailsActivity) context;
      }
      if (activity == null) {
        return;
      }
      String type = holder.getId();
      if ("referee".equals(type)) {
        // The season id sent to the referee screen is the match's getOpponentId() value, the same
        // value GroupedMatchAdapter treats as a season id.
        int seasonId = fragment.match.getOpponentId();
        int refereeId = fragment.match.getRefereeId();
        Intent intent = new Intent(activity, RefereeMatchActivity.class);
        intent.putExtra("extra_season_id", seasonId);
        intent.putExtra("extra_referee_id", refereeId);
        activity.startActivity(intent);
      } else if ("venue".equals(type)) {
        // The venue screen needs both coordinates; if either one is missing, the tap does nothing.
        if (fragment.venue.getLatitude() == null || fragment.venue.getLongitude() == null) {
          return;
        }
        Stadium venue = fragment.venue;
        Intent intent = new Intent(activity, VenueActivity.class);
        intent.putExtra("extra_latitude", venue.getLatitude());
        intent.putExtra("extra_longitude", venue.getLongitude());
        intent.putExtra("extra_name_en", venue.getNameEn());
        intent.putExtra("extra_name_ar", venue.getNameAr());
        activity.startActivity(intent);
      } else if ("lineup".equals(type)) {
        int matchId = fragment.match.getId();
        Intent intent = new Intent(activity, LineupActivity.class);
        intent.putExtra("extra_match_id", matchId);
        activity.startActivity(intent);
      } else if ("injuries_and_suspensions".equals(type)) {
        int matchId = fragment.match.getId();
        Intent intent = new Intent(activity, InjurySuspensionActivity.class);
        intent.putExtra("extra_match_id", matchId);
        activity.startActivity(intent);
      } else if ("previous".equals(type)) {
        Integer teamA = fragment.match.getTeamAId();
        Integer teamB = fragment.match.getTeamBId();
        // The head-to-head screen needs both team ids, so a match with an undecided side is
        // ignored.
        if (teamA == null || teamB == null) {
          return;
        }
        Intent intent = new Intent(activity, HeadToHeadActivity.class);
        intent.putExtra("extra_team_a_id", teamA);
        intent.putExtra("extra_team_b_id", teamB);
        activity.startActivity(intent);
      } else if ("time".equals(type)) {
        // A match counts as started once its getBirthDate() time is before now. A postponed or
        // cancelled match is treated as not started, so a reminder can still be set for its stored
        // time.
        boolean match_started = (fragment.match.getBirthDate().before(new Date()));
        if ("Postponed".equals(fragment.match.getStatus()) || "Cancelled".equals(fragment.match.getStatus())) {
          match_started = false;
        }

        Uri uri = Uri.parse("matches_timer://" + fragment.match.getId());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, GameTimeReceiver.class);
        intent.setData(uri);

        // Team names go into the broadcast in both languages. When the name map or either team is
        // missing, all four extras fall back to the tbd string, so the receiver always gets all
        // four keys.
        boolean intentFilled = false;
        if (fragment.teamNames != null
            && fragment.match.getTeamAId() != null
            && fragment.match.getTeamBId() != null) {
          TeamName teamA = fragment.teamNames.get(fragment.match.getTeamAId().intValue());
          TeamName teamB = fragment.teamNames.get(fragment.match.getTeamBId().intValue());
          if (teamA != null && teamB != null) {
            intent.putExtra("team_a_ar", teamA.getNameAr());
            intent.putExtra("team_a_en", teamA.getNameEn());
            intent.putExtra("team_b_ar", teamB.getNameAr());
            intent.putExtra("team_b_en", teamB.getNameEn());
            intentFilled = true;
          }
        }
        if (!intentFilled) {
          intent.putExtra("team_a_ar", context.getString(R.string.tbd));
          intent.putExtra("team_a_en", context.getString(R.string.tbd));
          intent.putExtra("team_b_ar", context.getString(R.string.tbd));
          intent.putExtra("team_b_en", context.getString(R.string.tbd));
        }
        // an existing alarm is always removed; a new one is only set for matches not yet started
        Calendar time = Calendar.getInstance();
        time.setTime(fragment.match.getBirthDate());
        // Request code 0 and only the immutable flag (which Android 12+ requires): the PendingIntent
        // is told apart only by its URI, so cancel finds the alarm set with the same URI.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Example: for a match at 20:00 tapped at 18:00 with no alarm reported by I.hasMatchAlarm,
        // the alarm is saved and set for 20:00. A second tap, before or after 20:00, takes the
        // first branch and cancels it. A tap at 21:00 with no alarm changes nothing.
        if (I.hasMatchAlarm(context, fragment.match.getId())) {
          I.clearMatchAlarm(context, fragment.match.getId());
          am.cancel(pendingIntent);
          Log.d(MatchInfoFragment.class.getName(), "alarm canceled for match: " + fragment.match.getId());
          Toast.makeText(context, R.string.alarm_removed, Toast.LENGTH_SHORT).show();
        } else if (!match_started) {
          I.saveMatchAlarm(context, fragment.match.getId());
          // RTC_WAKEUP measures against wall-clock milliseconds and wakes the device when the
          // match time is reached.
          am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
          Log.d(MatchInfoFragment.class.getName(), "alarm scheduled for match: " + fragment.match.getId());
          Toast.makeText(context, R.string.alarm_set, Toast.LENGTH_SHORT).show();
        }
        // The refresh runs after either branch, even when neither one changed anything.
        MatchInfoFragment.refreshContent(fragment);
      }
    }
  }
}
