/*
 * Feeds an expandable match list whose groups are labelled by competition and season and whose
 * child rows show a match's date, with venue and time beneath it. setData takes the season and
 * competition maps from a GroupedMatchSource, and getGroupKey uses them to turn each match into
 * its group label. The child methods read the match's getBirthDate() value and the inherited
 * venues map, and the owner is used only to reach an activity for the subtitle format.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.match.MatchData;
import com.dalraren.euro.ui.match.MatchListAdapter;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

/**
 * An expandable adapter whose child rows are matches, labelled with their season and country
 * names and subtitled with venue and time.
 *
 */
public final class GroupedMatchAdapter extends MatchListAdapter {

  private SparseArray<Season> seasons;

  private SparseArray<MatchEntry> countries;

  private TeamMatchesFragmentFactory owner;

  public GroupedMatchAdapter(
    TeamMatchesFragmentFactory owner, Context context,
    PinnedExpandableListView list, MatchData data
  ) {
    super(context, list, data);
    this.owner = owner;
  }

  @Override
  public final void setData(MatchData data) {
    // The lookup maps are replaced only for a GroupedMatchSource; any other MatchData keeps the
    // maps from the previous call, and they stay null if none was ever set.
    if (data instanceof GroupedMatchSource) {
      GroupedMatchSource source = (GroupedMatchSource) data;
      seasons = source.seasonsById;
      countries = source.competitionsById;
    }
    super.setData(data);
  }

  @Override
  protected final String getGroupKey(PlayerRecord match) {
    // getOpponentId() is read as the season id here, and that season's country id then picks the
    // competition entry.
    int seasonId = match.getOpponentId();
    Season season = seasons.get(seasonId);
    MatchEntry country = countries.get(season.getCountryId());
    // A match whose competition entry is missing gets the empty label, so all such matches share
    // one group; otherwise the label is the competition name, a space, and the season name.
    String label = "";
    if (country != null) {
      label = country.pickName(context) + " " + season.getLocalizedName(context);
    }
    return label;
  }

  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition) {
    return false;
  }

  @Override
  public final String getGroupTitle(int groupPosition) {
    return (String) getGroup(groupPosition);
  }

  @Override
  public final String getChildTitle(int groupPosition, int childPosition) {
    PlayerRecord child = (PlayerRecord) getChild(groupPosition, childPosition);
    return DateFormatter.formatDate(context, child.getBirthDate());
  }

  @Override
  public final String getChildSubtitle(int groupPosition, int childPosition) {
    PlayerRecord child = (PlayerRecord) getChild(groupPosition, childPosition);
    String time = DateFormatter.formatTime(child.getBirthDate());
    Integer venueId = child.getVenueId();
    // The subtitle is empty unless the match has a venue id found in venues; while detached from
    // an activity it is the venue name alone, without the time.
    if (venueId != null) {
      Stadium venue = venues.get(venueId.intValue());
      if (venue != null) {
        String subtitle = venue.getLocalizedName(context);
        Activity activity = owner.getActivity();
        if (activity != null) {
          subtitle = String.format(activity.getString(R.string.match_place_time), subtitle, time);
        }
        return subtitle;
      }
    }
    return "";
  }
}
