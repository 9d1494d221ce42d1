/*
 * Binds card events into rows of the list that BaseGoalsAdapter builds for PlayerCardsFragment.
 * Each row gets a card image and label from the event's card code. When the adapter is not
 * teamless, the row also shows the player's name. The opposing team's name and logo are resolved
 * through the matches and teams lookups. The logo loads remotely through the hosting context's
 * image loader, with a default drawable when that is not possible.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.T;
import android.util.SparseArray;
import android.view.View;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.List;

public final class CardsAdapter extends BaseGoalsAdapter {

    /**
     * Used when a players lookup is available, so bindView can fill in player names.
     */
    public CardsAdapter(PlayerCardsFragment fragment, Context ctx, int teamId,
                        List<PlayerProfile> cards, SparseArray<PlayerRecord> matches,
                        SparseArray<Player> players, SparseArray<TeamName> teams) {
        super(fragment, ctx, teamId, cards, matches, players, teams);
    }

    /**
     * Used without a players lookup; the base class gets no players map.
     */
    public CardsAdapter(PlayerCardsFragment fragment, Context ctx, int teamId,
                        List<PlayerProfile> cards, SparseArray<PlayerRecord> matches,
                        SparseArray<TeamName> teams) {
        super(fragment, ctx, teamId, cards, matches, teams);
        // Fall back to the team given in the fragment arguments
        if (this.teamId < 0) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                int argTeamId = bundle.getInt("team_id", -1);
                // Only a positive argument replaces the negative id. A missing argument (-1) or 0
                // leaves teamId negative.
                if (argTeamId > 0) {
                    this.teamId = argTeamId;
                }
            }

        }
    }

    /**
     * Without isTeamless, the player name comes from players keyed by getRating(); if none is
     * found the name view is cleared.
     */
    @Override
    public final void bindView(TeamEventViewHolder holder, PlayerProfile scorer) {
        if (!isTeamless) {
            int rating = scorer.getRating();
            Player player = players.get(rating);
            if (player != null) {
                holder.playerName.setText(player.pickPosition(context));
            } else {
                holder.playerName.setText("");
            }
        }

        // getNationality carries the card code compared below.
        String nationality = scorer.getNationality();
        int background = R.drawable.card_yellow;
        int eventType = R.string.yellow_card;

        // Card type codes: "YC" yellow, "Y2C" second yellow, "RC" red; anything else shows as yellow
        if ("YC".equals(nationality)) {
            background = R.drawable.card_yellow;
            eventType = R.string.yellow_card;
        } else if ("Y2C".equals(nationality)) {
            background = R.drawable.card_suspended_ry;
            eventType = R.string.yellow_second_card;
        } else if ("RC".equals(nationality)) {
            background = R.drawable.card_red;
            eventType = R.string.red_card;
        }

        // Teamless rows show the card type in the name slot and the event text in the second slot.
        // Other rows show the card type in the second slot.
        if (isTeamless) {
            holder.playerName.setText(eventType);
            holder.eventType.setText(getEventText(scorer));
        } else {
            holder.eventType.setText(eventType);
        }

        holder.cardView.setImageResource(background);
        holder.cardView.setVisibility(View.VISIBLE);

        // Becomes 1 only once a remote logo load has been started, so any other path falls back to
        // the default team image.
        int imageSet = 0;

        // Match details are keyed by the event's getPhysical value.
        PlayerRecord matchDetails = matches.get(scorer.getPhysical());
        Integer lastTeamId = null;
        // Cleared so a recycled row without match details or team id shows no earlier team name.
        holder.teamName.setText("");
        if (matchDetails != null) {
            // The opposing team is getMinutes unless that equals this adapter's teamId, in which
            // case getGoals is used. With teamId 5, getMinutes 5 and getGoals 9, the row shows
            // team 9. With getMinutes null, it also uses getGoals.
            if ((matchDetails.getMinutes() != null) && (!matchDetails.getMinutes().equals(teamId))) {
                lastTeamId = matchDetails.getMinutes();
            } else {
                lastTeamId = matchDetails.getGoals();
            }

            if (lastTeamId != null) {
                TeamName teamName = teams.get(lastTeamId);
                if (teamName != null) {
                    holder.teamName.setText(teamName.localizedName(context));
                } else {
                    holder.teamName.setText("");
                }

                // For team 12 the URL is .../teams/12 followed by the T.getImageSuffix(context) suffix and
                // ".png".
                String imageName = "https://cdn.example/images/teams/" + lastTeamId + T.getImageSuffix(context) + ".png";
                // Without an ImageLoaderHost context no load is started, and the default image is
                // set below.
                if (context instanceof ImageLoaderHost) {
                    ((ImageLoaderHost)context).getImageLoader().displayWithFallback(imageName, holder.teamImage,
                            "team_" + lastTeamId, ActivityUtils.getTeamPlaceholder(context, teamName, false), SportsImageLoader.TEAM_IMAGE_TYPE);
                    imageSet = 1;

                }

            }
        }

        // Also resets the logo on recycled rows that have no match details or opposing team.
        if (imageSet == 0) {
            holder.teamImage.setImageResource(R.drawable.team_default_blue);
        }
    }
}
