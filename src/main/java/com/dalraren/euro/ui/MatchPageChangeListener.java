package com.dalraren.euro.ui;

import com.dalraren.euro.ui.util.RefreshListener;

final class MatchPageChangeListener implements android.support.v4.view.aq {
  private MatchesActivity activity;

  MatchPageChangeListener(MatchesActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void a(int arg0, float arg1, int arg2) {
  }

  /**
   * When a page becomes selected, refreshes its fragment if it supports refreshing; positions with
   * no fragment yet are skipped.
   */
  @Override
  public final void a(int position) {
    android.support.v4.app.Fragment fragment = activity.pagerAdapter.getFragment(position);
    if (fragment != null && fragment instanceof RefreshListener) {
      ((RefreshListener) fragment).refresh();
    }
  }

  @Override
  public final void b(int arg0) {
  }
}
