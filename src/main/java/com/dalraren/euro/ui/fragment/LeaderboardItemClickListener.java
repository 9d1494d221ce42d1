/*
 * Opens the profile screen for a tapped leaderboard row. It passes the UserProfile and, when the
 * user's favorite team is in the fragment's teams map, that team's Arabic and English names. It
 * does nothing when the fragment has no activity or the host is not a MatchesActivity.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.MatchesActivity;
import com.dalraren.euro.ui.ProfileActivity;

final class LeaderboardItemClickListener implements AdapterView.OnItemClickListener {
    private AllMatchesFragmentFactory fragment;

    LeaderboardItemClickListener(AllMatchesFragmentFactory fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            UserProfile profile = (UserProfile)parent.getItemAtPosition(position);
            TeamName team = null;
            // fragment.teams is filled by LeaderboardLoadTask. A favorite team id missing from
            // that map gives null, and the name extras are then left out.
            if (profile.getFavoriteTeamId() != null)
                team = fragment.teams.get(profile.getFavoriteTeamId());

            if (activity instanceof MatchesActivity) {
                MatchesActivity matchesActivity = (MatchesActivity)activity;
                Intent intent = new Intent(matchesActivity, ProfileActivity.class);
                intent.putExtra("EXTRA_USER", profile);
                if (team != null) {
                    // Both name extras are added together, so the receiving screen gets either
                    // both or neither.
                    intent.putExtra("EXTRA_TEAM_NAME_AR", team.getNameAr());
                    intent.putExtra("EXTRA_TEAM_NAME_EN", team.getNameEn());
                }
                matchesActivity.startActivity(intent);
            }
        }
    }
}
