/*
 * Avatar click callback for the correct-guesses grid: it opens ProfileActivity for the tapped
 * user, passing the id as the "EXTRA_USER_ID" extra. Clicks are ignored unless the fragment is
 * attached to a MatchDetailsActivity.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dalraren.euro.ui.MatchDetailsActivity;
import com.dalraren.euro.ui.ProfileActivity;
import com.dalraren.euro.ui.match.AvatarClickCallback;

final class ProfileClickListener implements AvatarClickCallback {
  private OutcomeGuessesFragment fragment;

  ProfileClickListener(OutcomeGuessesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onAvatarClick(int userId) {
    FragmentActivity activity = fragment.getActivity();
    if (activity != null && activity instanceof MatchDetailsActivity) {
      final MatchDetailsActivity detailsActivity = (MatchDetailsActivity) activity;
      Intent intent = new Intent(detailsActivity, ProfileActivity.class);
      intent.putExtra("EXTRA_USER_ID", userId);
      detailsActivity.startActivity(intent);
    }
  }
}
