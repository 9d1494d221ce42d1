/*
 * Refreshes match detail pages as the user switches to them: the fragment of each newly selected
 * page is fetched from the activity's pager adapter and asked to refresh if it implements
 * RefreshListener.
 */
package com.dalraren.euro.ui;

import android.support.v4.app.Fragment;

import com.dalraren.euro.ui.util.RefreshListener;

/**
 * Page listener of the match details screen.
 */
final class MatchDetailsPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	/** MatchDetailsActivity */
	private MatchDetailsActivity activity;

	MatchDetailsPageListener(MatchDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(final int position,
			final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(final int position) {
		Fragment fragment = activity.pagerAdapter.getFragment(position);
		// A null fragment, or one that is not a RefreshListener, is skipped silently.
		if (fragment != null && fragment instanceof RefreshListener) {
			((RefreshListener) fragment).onRefresh();
		}
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
	}

}
