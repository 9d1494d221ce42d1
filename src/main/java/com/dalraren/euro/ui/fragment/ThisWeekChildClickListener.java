package com.dalraren.euro.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.ui.MatchesActivity;

import java.util.Date;

/**
 * Opens match details for a tapped row, but only when the adapter's context is a MatchesActivity.
 */
final class ThisWeekChildClickListener implements ExpandableListView.OnChildClickListener
{
  private ThisWeekAdapter adapter;

  ThisWeekChildClickListener(ThisWeekAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Opens the match details when the match entry is clicked.
   *
   * @param parent The parent (expandable) view.
   * @param v The view that is clicked (inside the group view).
   * @param groupPosition The index of the group in the array.
   * @param childPosition The index of the child in the group.
   * @param id The identifier of the clicked row.
   * @return If this was a valid group + child row.
   */
  @Override
  public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    boolean result = false;
    PlayerRecord match = (PlayerRecord)adapter.getChild(groupPosition, childPosition);

    // The status checks match "Postponed" and "Cancelled" exactly, case included.
    if (match != null)
    {
      // get the match status
      String status = match.getClub();

      // a match is considered played if the play time is in the past, and it was not postponed or cancelled
      boolean isPlayedGame = (match.getBirthDate().before(new Date())) &&
                              !"Postponed".equals(status) && !"Cancelled".equals(status);

      // Any other context leaves the click unhandled, and false is returned.
      if (adapter.context instanceof MatchesActivity)
      {
        MatchesActivity activity = (MatchesActivity)adapter.context;
        activity.openMatchDetails(match.getPlayerId(), isPlayedGame);
        result = true;
      }
    }

    return result;
  }
}
