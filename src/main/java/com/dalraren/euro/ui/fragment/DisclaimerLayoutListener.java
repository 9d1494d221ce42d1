/*
 * Runs once the disclaimer area has a measured height: it moves the area down by that height,
 * makes it opaque, leaves the overlay visible but transparent, and then unregisters itself so this
 * reset happens once per registration.
 */
package com.dalraren.euro.ui.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

final class DisclaimerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  private GoalDetailsFragment fragment;

  DisclaimerLayoutListener(GoalDetailsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    fragment.disclaimerArea.setTranslationY(fragment.disclaimerArea.getHeight());
    fragment.disclaimerArea.setAlpha(1);
    fragment.disclaimerOverlay.setAlpha(0);
    fragment.disclaimerOverlay.setVisibility(View.VISIBLE);
    fragment.disclaimerArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
