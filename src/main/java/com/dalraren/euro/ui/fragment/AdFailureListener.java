/*
 * Bridges ad events back to the owning BaseFragment. A failed load collapses the fragment's ad
 * view and drops the adapter's placeholder row. An opened ad sends a "ui"/"click" event, labelled
 * with the fragment's tracking label, through EasyTracker.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;

final class AdFailureListener extends AdListener {

	private BaseFragment fragment;

	AdFailureListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
        // The failed ad is hidden, then its placeholder row is removed from the list.
        fragment.adView.setVisibility(View.GONE);
        if (fragment.adapter != null) {
            fragment.adapter.removePlaceholder();
            fragment.adapter.notifyDataSetChanged();
        }
	}

	@Override
	public final void onAdOpened() {
		super.onAdOpened();

		Context context = fragment.getActivity();
		// The tracker is built from the activity's application context, so nothing is sent once
		// the fragment is detached.
		if (context == null) {
			return;
		}
		EasyTracker easyTracker = EasyTracker.getInstance(context
				.getApplicationContext());
		easyTracker.send(MapBuilder
				.createEvent("ui",
						"click",
						fragment.getTrackingLabel(), null)
				.build());
	}

}
