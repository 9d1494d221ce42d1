package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.match.MatchData;
import com.dalraren.euro.ui.match.MatchListAdapter;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

import java.util.Date;

/**
 * List adapter for the list of this week in the ThisWeek screen.
 */
public final class ThisWeekAdapter extends MatchListAdapter
{
  private PreviousMatchesFragment fragment;
  /**
   * Assigned in setData; an empty array replaces a missing one, so lookups return null instead of
   * failing.
   */
  private SparseArray<MatchEntry> competitions;

  /**
   * Creates a new matches adapter that displays the given match data.
   *
   * @param fragment The fragment that owns this adapter.
   * @param context Context to access layouts etc.
   * @param listView The list view that shows the matches.
   * @param data The match data to display.
   */
  public ThisWeekAdapter(PreviousMatchesFragment fragment, Context context, PinnedExpandableListView listView, MatchData data)
  {
    super(context, listView, data);
    this.fragment = fragment;
  }

  /**
   * Sets the match data to display, including the competitions.
   *
   * @param data The new data to fill the list with.
   */
  @Override
  public final void setData(MatchData data)
  {
    super.setData(data);
    // Data that is not a ThisWeekData keeps the previous competitions.
    if(data instanceof ThisWeekData) {
      ThisWeekData thisWeekData = (ThisWeekData) data;
      competitions = thisWeekData.competitions == null ? new SparseArray<MatchEntry>() : thisWeekData.competitions;
    }
  }

  @Override protected final boolean hasPlaceholder()
  {
    return true;
  }

  @Override
  protected final View getPlaceholderView(View convertView)
  {
    if (convertView == null)
    {
      // we do the setup only once, just after we create the view
      ViewParent parent = fragment.adView.getParent();
      // A view can have only one parent, so the shared ad view is detached first; adding it while
      // still attached elsewhere throws.
      if (parent != null)
        ((ViewGroup)parent).removeView(fragment.adView);

      // and insert the ad at the top
      convertView = fragment.adView;
    }

    // update the fragment state so we can resume the ad if needed
    fragment.isActive = true;

    // resume ad, if we haven't resumed it before
    if (!fragment.adResumed && fragment.isCurrentPage())
      fragment.resumeAd();

    return convertView;
  }

  /**
   * Returns the title for the given group.
   *
   * @param position The position of the group.
   * @return The string name to use as title for the group.
   */
  @Override
  public final String getGroupTitle(int position)
  {
    // just get the date string for the current group
    final String result = (String)getGroup(position);

    // Groups are expected to be String titles; any other group type throws ClassCastException on
    // the cast above.
    return result;
  }

  /**
   * Returns the name of the competition (league/cup entry).
   *
   * @param groupPosition The position of the group.
   * @param childPosition The index of the child in that group.
   * @return The string with the name of the competition or blank if it is unknown.
   */
  @Override
  public final String getChildTitle(int groupPosition, int childPosition)
  {
    final PlayerRecord match = (PlayerRecord)getChild(groupPosition, childPosition);
    int competitionId = match.getOpponentId();
    // An unknown competition id gives null here and a blank title.
    MatchEntry competition = competitions.get(competitionId);

    return competition != null ? competition.pickName(context) : "";
  }

  /**
   * Prints out the details for the game, in the secondary row.
   *
   * @param groupPosition The position of the group.
   * @param childPosition The index of the child in that group.
   * @return The second-row description for the game.
   */
  @Override
  public final String getChildSubtitle(int groupPosition, int childPosition)
  {
    final PlayerRecord match = (PlayerRecord)getChild(groupPosition, childPosition);
    String playTime = DateFormatter.formatTime(match.getBirthDate());

    // see if we have this venue text, otherwise return blank
    Integer venueId = match.getSeasonId();
    if (venueId != null)
    {
      Stadium venue = venues.get(venueId);
      if (venue != null)
      {
        String result = venue.localizedName(context);
        Activity activity = fragment.getActivity();
        // Without an activity the subtitle is the venue name alone, without the time.
        if (activity != null)
          result = String.format(activity.getString(R.string.match_place_time), result, playTime);

        return result;
      }
    }

    // No venue id, or one not among the loaded venues, gives a blank subtitle.
    return "";
  }

  /**
   * Creates a click listener for opening the match details.
   *
   * @return The child click listener.
   */
  @Override
  public final ExpandableListView.OnChildClickListener getChildClickListener()
  {
    // Each call creates a new listener holding this adapter.
    return new ThisWeekChildClickListener(this);
  }

  /**
   * Formats a schedule entry date and time as a local string.
   *
   * @param match The entry to format.
   * @return The formatted date string.
   */
  @Override
  protected final String getGroupKey(PlayerRecord match)
  {
    Date entryDate = match.getBirthDate();

    return DateFormatter.formatDate(context, entryDate);
  }
}
