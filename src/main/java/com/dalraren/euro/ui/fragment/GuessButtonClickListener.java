/*
 * Click handler for the fragment's guess button, which is attached only while guessing is open.
 * When the value from I.getUserId is above 0, the host's guess dialog opens prefilled with the
 * user's stored guess; otherwise SignupActivity is started instead.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.view.View;

import com.dalraren.euro.ui.MatchDetailsActivity;
import com.dalraren.euro.ui.SignupActivity;

final class GuessButtonClickListener implements View.OnClickListener {

  private OutcomeGuessesFragment fragment;

  GuessButtonClickListener(OutcomeGuessesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    // Scores start at 0-0, which the dialog shows when the user has no stored guess yet.
    int home = 0;
    int away = 0;
    FragmentActivity activity = fragment.getActivity();
    if (activity != null && activity instanceof MatchDetailsActivity) {
      // launch signup activity if not logged - to select a guess, a user is required
      final MatchDetailsActivity matchDetailsActivity = (MatchDetailsActivity) activity;
      if (I.getUserId(matchDetailsActivity) > 0) {

        // userGuess is filled by the load task, so it is null until that task finishes or when no
        // guess exists.
        if (fragment.userGuess != null) {
          home = fragment.userGuess.getHomeScore();
          away = fragment.userGuess.getAwayScore();
        }

        FragmentActivity context = fragment.getActivity();
        if (context != null && context instanceof MatchDetailsActivity) {
          ((MatchDetailsActivity) context).showGuessDialog(home, away);
        }

      } else {
        // Nothing else happens after signup starts; the user taps the button again once back.
        Intent intent = new Intent(matchDetailsActivity, SignupActivity.class);
        matchDetailsActivity.startActivity(intent);
      }
    }
  }
}
