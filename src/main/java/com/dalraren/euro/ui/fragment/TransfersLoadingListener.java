/*
 * Switches PlayerTransfersFragment between its loading view and its empty message as the
 * activity's loading starts and stops; it is registered in onResume and removed in onDetach.
 */
package com.dalraren.euro.ui.fragment;

import android.view.View;

import com.dalraren.euro.ui.util.LifecycleCallback;

final class TransfersLoadingListener implements LifecycleCallback
{
  private PlayerTransfersFragment fragment;

  TransfersLoadingListener(PlayerTransfersFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onStart()
  {
    fragment.loadingView.setVisibility(View.VISIBLE);
    // INVISIBLE keeps the space of the empty message while the loading view shows.
    fragment.emptyView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onStop()
  {
    fragment.loadingView.setVisibility(View.GONE);
    fragment.emptyView.setVisibility(View.VISIBLE);
  }
}
