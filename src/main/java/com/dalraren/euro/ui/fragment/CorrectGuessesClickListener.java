/*
 * Click handler for the correct-guesses text of OutcomeGuessesFragment; it asks the hosting
 * MatchDetailsActivity to open the correct guesses, and does nothing when detached or on any other
 * host.
 */
package com.dalraren.euro.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalraren.euro.ui.MatchDetailsActivity;

final class CorrectGuessesClickListener implements View.OnClickListener {
  private OutcomeGuessesFragment fragment;

  CorrectGuessesClickListener(OutcomeGuessesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    FragmentActivity activity = fragment.getActivity();
    if (activity instanceof MatchDetailsActivity) {
      MatchDetailsActivity detailsActivity = (MatchDetailsActivity) activity;
      detailsActivity.openCorrectGuesses();
    }
  }
}
