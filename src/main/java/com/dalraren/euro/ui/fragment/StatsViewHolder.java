package com.dalraren.euro.ui.fragment;

import android.view.View;
import android.widget.TextView;

/**
 * View holder for the listview in the match stats fragment.
 */
final class StatsViewHolder {

  TextView statType;

  TextView teamAValue;

  TextView teamBValue;

  View graphTeamA;

  View graphTeamB;

  /**
   * The fragment argument is not kept; the holder only stores the row's views.
   */
  StatsViewHolder(MatchStatsFragment fragment) {

  }
}
