/*
 * Routes taps on the goal details screen by view id. The video view opens a web page titled with
 * the video string and addressed by the goal's note, the info and dismiss buttons toggle the
 * disclaimer, and the scorer and assist areas open the player screen with team, season and player
 * ids. It reads goal, assistGoal and isTeamB straight from the fragment, and the video and player
 * views receive this listener only in the load task's onPostExecute, after those fields are set.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalraren.euro.ui.PlayerActivity;
import com.dalraren.euro.ui.WebActivity;
import com.dalraren.saudi.R;

final class GoalDetailsClickListener implements View.OnClickListener {
  private GoalDetailsFragment fragment;

  GoalDetailsClickListener(GoalDetailsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Context context = fragment.getActivity();
    // A tap can still arrive after the fragment is detached, and with no activity there is no
    // context for the intent or the string lookup, so the tap is ignored.
    if (context == null) {
      return;
    }
    int id = v.getId();
    if (id == R.id.video) {
      Intent intent = new Intent(context, WebActivity.class);
      intent.putExtra("page_url", fragment.goal.getNote());
      intent.putExtra("page_title", context.getString(R.string.video));
      fragment.startActivity(intent);
    } else if (id == R.id.more_info) {
      fragment.setDisclaimerVisible(true);
    } else if (id == R.id.dismiss_disclaimer) {
      fragment.setDisclaimerVisible(false);
    } else if (id == R.id.player_area) {
      Intent intent = new Intent(context, PlayerActivity.class);
      intent.putExtra("team_id", fragment.goal.getDefending());
      intent.putExtra("season_id", fragment.goal.getPassing());
      intent.putExtra("player_id", fragment.goal.getRating());
      // Both player screens get the same isTeamB, the side the load task worked out for the
      // credited team, including its own-goal swap.
      intent.putExtra("is_team_b", fragment.isTeamB);
      fragment.startActivity(intent);
    } else if (id == R.id.assist_player_area) {
      Intent intent = new Intent(context, PlayerActivity.class);
      intent.putExtra("team_id", fragment.assistGoal.getDefending());
      intent.putExtra("season_id", fragment.assistGoal.getPassing());
      intent.putExtra("player_id", fragment.assistGoal.getRating());
      intent.putExtra("is_team_b", fragment.isTeamB);
      fragment.startActivity(intent);
    }
  }
}
