package com.dalraren.euro.ui.fragment;

import android.util.SparseArray;

import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.ui.match.MatchData;

/**
 * MatchData that also carries seasons and competitions by id.
 *
 */
public final class GroupedMatchSource extends MatchData {
  /**
   * Filled by whoever builds the source; the constructor sets neither map and ignores its
   * argument.
   */
  public SparseArray<Season> seasonsById;
  public SparseArray<MatchEntry> competitionsById;

  public GroupedMatchSource(TeamMatchesFragmentFactory owner) {
  }
}
