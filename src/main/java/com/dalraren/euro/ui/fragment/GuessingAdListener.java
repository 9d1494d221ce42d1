/*
 * Ad callbacks for the guessing screen's banner: a failed load hides the ad view so it takes no
 * space, and an opened ad is reported as a "ui"/"click" analytics event labelled
 * "ad.guessing.screen".
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;

final class GuessingAdListener extends AdListener {

  private OutcomeGuessesFragment fragment;

  GuessingAdListener(OutcomeGuessesFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);
    fragment.adView.setVisibility(View.GONE);
  }

  @Override
  public final void onAdOpened() {
    super.onAdOpened();

    // report ad clicks
    Context context = fragment.getActivity();
    // The event is sent only while the fragment has an activity, because the tracker is taken from
    // that activity's application context.
    if (context != null) {
      EasyTracker tracker = EasyTracker.getInstance(context.getApplicationContext());
      tracker.send(MapBuilder.createEvent("ui", "click", "ad.guessing.screen", null).build());
    }
  }
}
