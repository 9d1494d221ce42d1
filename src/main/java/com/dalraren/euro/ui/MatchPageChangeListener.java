/*
 * When a page of the matches pager is selected, the fragment on that page is asked to refresh if
 * it implements RefreshListener. Scroll events are ignored.
 */
package com.dalraren.euro.ui;

import com.dalraren.euro.ui.util.RefreshListener;

final class MatchPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
  private MatchesActivity activity;

  MatchPageChangeListener(MatchesActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageSelected(int position) {
    android.support.v4.app.Fragment fragment = activity.pagerAdapter.getFragment(position);
    if (fragment != null && fragment instanceof RefreshListener) {
      ((RefreshListener) fragment).onRefresh();
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }
}
