/*
 * Runs after the disclaimer overlay's fade ends and makes the overlay clickable exactly when the
 * fragment's showingDisclaimer flag is set, so a faded-out overlay stops taking touches while a
 * shown one keeps them.
 */
package com.dalraren.euro.ui.fragment;

import android.animation.Animator;

final class DisclaimerAnimatorListener implements Animator.AnimatorListener {
  private GoalDetailsFragment fragment;

  DisclaimerAnimatorListener(GoalDetailsFragment fragment) {
    this.fragment = fragment;
  }
  @Override public void onAnimationStart(Animator animation) { /* do nothing */	}
  @Override public void onAnimationCancel(Animator animation) { /* do nothing */	}
  @Override public void onAnimationRepeat(Animator animation) { /* do nothing */	}

  @Override
  public void onAnimationEnd(Animator animation) {
    fragment.disclaimerOverlay.setClickable(fragment.showingDisclaimer);
  }
}
