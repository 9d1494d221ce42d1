/*
 * Lists either past or upcoming matches on a page of a BaseFragment screen, with ads enabled; the
 * older_matches argument decides which. loadData starts a MatchesLoadTask, kept in the inherited
 * loadTask.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.RefreshListener;
import com.dalraren.saudi.R;

public final class PreviousMatchesFragment extends BaseFragment implements RefreshListener {

  public static PreviousMatchesFragment newInstance(boolean olderMatches, int pageNumber) {
    PreviousMatchesFragment fragment = new PreviousMatchesFragment();
    Bundle args = new Bundle();
    args.putBoolean("older_matches", olderMatches);
    args.putInt("page_number", pageNumber);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final String getEndpoint() {
    return "/seasons";
  }

  @Override
  public final void onRefresh() {
    // A refresh is handled the same way as the fragment becoming visible.
    onBecomeVisible();
  }

  @Override
  protected final boolean hasAds() {
    return true;
  }

  @Override
  protected final String getTrackingLabel() {
    return "ad.thisweek.screen";
  }

  @Override
  public final void loadData(Context context) {
    MatchesDbAdapter database = new MatchesDbAdapter(context);
    loadTask = new MatchesLoadTask(this, database);
    loadTask.execute();
  }

  @Override
  protected final int getEmptyTextRes() {
    int result;
    Bundle args = getArguments();
    if (args != null) {
      boolean olderMatches = args.getBoolean("older_matches");
      // Example: older_matches true gives no_previous_matches and false gives no_upcoming_matches;
      // with no arguments the base class's text is used.
      if (olderMatches) {
        result = R.string.no_previous_matches;
      } else {
        result = R.string.no_upcoming_matches;
      }
    } else {
      result = super.getEmptyTextRes();
    }
    return result;
  }
}
