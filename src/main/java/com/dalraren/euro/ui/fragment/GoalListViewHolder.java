package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one list row.
 */
public final class GoalListViewHolder {
  /**
   * Fields are assigned by the code that inflates the row.
   */
  TextView label;
  ImageView logo;

  public GoalListViewHolder(GameCorrectGuessesFragment fragment) {
  }
}
