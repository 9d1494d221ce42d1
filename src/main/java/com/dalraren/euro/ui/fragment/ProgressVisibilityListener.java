/*
 * Switches a BaseListFragment between its loading and empty views as a load starts and stops:
 * onStart shows the progress view and hides the empty text, and onStop does the reverse.
 */
package com.dalraren.euro.ui.fragment;

import android.view.View;

import com.dalraren.euro.ui.util.LifecycleCallback;

class ProgressVisibilityListener implements LifecycleCallback {

  private BaseListFragment views;

  ProgressVisibilityListener(BaseListFragment views) {
    this.views = views;
  }

  @Override
  public final void onStart() {
    views.loadingView.setVisibility(View.VISIBLE);
    views.emptyView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onStop() {
    views.loadingView.setVisibility(View.GONE);
    views.emptyView.setVisibility(View.VISIBLE);
  }

}
