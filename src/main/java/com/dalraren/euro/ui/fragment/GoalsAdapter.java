/*
 * Binds goal rows for a team's or a person's goal list on top of BaseGoalsAdapter. bindView fills
 * the player name, or a generic goal label when the list is teamless, then an event-type label
 * from the goal's code, then the other team's name and logo found through the goal's record in
 * matches. The shorter constructor, used when no player array is passed, takes the fragment's
 * team_id argument when the base leaves teamId negative.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import android.support.v4.app.T;

import java.util.List;

/**
 * Adapter for the goals list.
 */
public final class GoalsAdapter extends BaseGoalsAdapter {
  public GoalsAdapter(GoalsFragment fragment, Context context, int teamId, List<PlayerProfile> goals,
                      SparseArray<PlayerRecord> records, SparseArray<Player> players,
                      SparseArray<TeamName> teams) {
    super(fragment, context, teamId, goals, records, players, teams);
  }

  public GoalsAdapter(GoalsFragment fragment, Context context, int teamId, List<PlayerProfile> goals,
                      SparseArray<PlayerRecord> records, SparseArray<TeamName> teams) {
    super(fragment, context, teamId, goals, records, teams);
    // Only a positive argument replaces the id: a missing key reads as -1, and 0 is also ignored,
    // so the id stays negative.
    if (this.teamId < 0) {
      Bundle args = fragment.getArguments();
      if (args != null) {
        int argTeamId = args.getInt("team_id", -1);
        if (argTeamId > 0) {
          this.teamId = argTeamId;
        }
      }
    }
  }

  @Override
  public void bindView(TeamEventViewHolder holder, PlayerProfile goal) {
    if (isTeamless) {
      // Teamless rows name the kind of goal instead of a player, and only the PG code is told
      // apart here.
      int desc = "PG".equals(goal.getNationality()) ? R.string.penalty_goal : R.string.goal;
      holder.playerName.setText(desc);
    } else {
      int playerId = goal.getRating();
      Player player = players.get(playerId);
      // A player missing from the array leaves the name view unchanged.
      if (player != null) {
        holder.playerName.setText(player.pickPosition(context));
      }
    }
    if (isTeamless) {
      holder.eventType.setText(getEventText(goal));
    } else {
      int infoRes;
      String info = goal.getNationality();
      // PG, OG, PS and PM each get their own label; any other code, null included, shows a plain
      // goal.
      if ("PG".equals(info)) {
        infoRes = R.string.penalty_goal;
      } else if ("OG".equals(info)) {
        infoRes = R.string.own_goal;
      } else if ("PS".equals(info)) {
        infoRes = R.string.penalty_save;
      } else if ("PM".equals(info)) {
        infoRes = R.string.penalty_missed;
      } else {
        infoRes = R.string.goal;
      }
      holder.eventType.setText(infoRes);
    }
    boolean hasLogo = false;
    // The record found by getPhysical holds two team ids. getMinutes is used unless it is null or
    // equals the goal's own team, in which case getGoals is used, so the row shows the other side.
    // Example: own team 10, getMinutes 10, getGoals 20 gives team 20.
    PlayerRecord playerTeamStats = matches.get(goal.getPhysical());
    if (playerTeamStats != null) {
      Integer teamIdKey = playerTeamStats.getMinutes();
      if (teamIdKey == null || teamIdKey == goal.getDefending()) {
        teamIdKey = playerTeamStats.getGoals();
      }
      if (teamIdKey != null) {
        TeamName team = teams.get(teamIdKey);
        if (team != null) {
          holder.teamName.setText(team.localizedName(context));
        } else {
          // An unknown team clears the name, but the logo is still requested by id, with the
          // fallback from defaultTeamImage.
          holder.teamName.setText("");
        }
        String logoUrl =
            "https://cdn.example/images/teams/" + teamIdKey + T.getImageSuffix(context) + ".png";
        if (context instanceof ImageLoaderHost) {
          ImageLoaderHost imageLoaderHost = (ImageLoaderHost) context;
          SportsImageLoader imageLoader = imageLoaderHost.getImageLoader();
          imageLoader.displayWithFallback(logoUrl, holder.teamImage, "team_" + teamIdKey,
              ActivityUtils.defaultTeamImage(context, team, false), SportsImageLoader.TEAM_IMAGE_TYPE);
          hasLogo = true;
        }
      }
    }
    // Rows with no record, no team id or no image loader show the default blue team image, so no
    // logo left in a reused row stays visible.
    if (!hasLogo) {
      holder.teamImage.setImageResource(R.drawable.team_default_blue);
    }
  }
}
