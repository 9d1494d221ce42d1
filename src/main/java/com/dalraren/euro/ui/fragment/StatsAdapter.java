/*
 * Turns one match record into list rows, one for each statistic that has values for both teams.
 * buildStatRows picks which rows exist, as indexes into the match_stats labels. getView fills each
 * row with its label, both formatted values, and two clipped bars in the fragment's team colors.
 * StatsLoadTask replaces match and then calls buildStatRows and notifyDataSetChanged, so statTypes
 * must be rebuilt whenever match changes.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.app.T;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.saudi.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the listview of the stats fragment.
 *
 */
final class StatsAdapter extends BaseAdapter {

  private MatchStatsFragment fragment;

  /**
   * Row order and content: each entry indexes statLabels and also selects the case used in
   * getView.
   */
  private List<Integer> statTypes;

  private Context context;

  private NumberFormat numberFormat;

  private String[] statLabels;

  /**
   * Whether the values of team A and team B swap their sides.
   */
  private boolean reverseLayout;

  PlayerRecord match;

  private LayoutInflater inflater;

  public StatsAdapter(MatchStatsFragment fragment, Context context, PlayerRecord match) {
    this.fragment = fragment;
    this.context = context;
    if (this.context != null) {
      this.inflater = LayoutInflater.from(context);
    }
    statLabels = this.context.getResources().getStringArray(R.array.match_stats);
    this.match = match;
    reverseLayout = T.isArabic(context);
    numberFormat = T.getNumberFormat(context);
    buildStatRows();
  }

  final void buildStatRows() {
    // put the statistics we should present into our list, as indexes into the match_stats labels.
    statTypes = new ArrayList<Integer>();
    if (match.getPossessionA() != null && match.getPossessionB() != null) {
      statTypes.add(Integer.valueOf(0));
    }
    if (match.getCornersA() != null && match.getCornersB() != null) {
      statTypes.add(Integer.valueOf(1));
    }
    // Index 2 is a ratio built from all four shot values, so it appears only when all four are
    // present, followed by 3 and 4. Otherwise 3 and 4 are added separately for each pair that is
    // complete. Example: on-target counts for both teams but a wide count missing for one team
    // gives row 3 only.
    if (
      match.getShotsOnTargetA() != null && match.getShotsWideA() != null
      && match.getShotsOnTargetB() != null && match.getShotsWideB() != null
    ) {
      statTypes.add(Integer.valueOf(2));
      statTypes.add(Integer.valueOf(3));
      statTypes.add(Integer.valueOf(4));
    } else {
      if (match.getShotsOnTargetA() != null && match.getShotsOnTargetB() != null) {
        statTypes.add(Integer.valueOf(3));
      }
      if (match.getShotsWideA() != null && match.getShotsWideB() != null) {
        statTypes.add(Integer.valueOf(4));
      }
    }
    if (match.getFoulsA() != null && match.getFoulsB() != null) {
      statTypes.add(Integer.valueOf(5));
    }
    if (match.getOffsidesA() != null && match.getOffsidesB() != null) {
      statTypes.add(Integer.valueOf(6));
    }
  }

  @Override
  public final int getCount() {
    return statTypes.size();
  }

  @Override
  public final Object getItem(int position) {
    return statTypes.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final boolean isEnabled(int position) {
    return false;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      StatsViewHolder holder = new StatsViewHolder(fragment);
      // Bars are created only for a new row. Recycled rows keep their drawables and colors, and
      // only their levels change below.
      convertView = inflater.inflate(R.layout.stat_item, null);

      holder.statType = (TextView) convertView.findViewById(R.id.stat_type);
      holder.teamAValue = (TextView) convertView.findViewById(R.id.team_a_val);
      holder.teamBValue = (TextView) convertView.findViewById(R.id.team_b_val);
      holder.graphTeamA = convertView.findViewById(R.id.graph_team_a);
      holder.graphTeamB = convertView.findViewById(R.id.graph_team_b);

      int colorA = fragment.teamAColor;
      int colorB = fragment.teamBColor;

      ShapeDrawable barA = new ShapeDrawable();
      barA.getPaint().setColor(colorA);
      // Team A's bar is anchored at its view's right edge and team B's at its left edge; the level
      // set below decides how much of each bar shows.
      ClipDrawable clipA = new ClipDrawable(barA, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
      holder.graphTeamA.setBackgroundDrawable(clipA);

      ShapeDrawable barB = new ShapeDrawable();
      barB.getPaint().setColor(colorB);
      ClipDrawable clipB = new ClipDrawable(barB, Gravity.LEFT, ClipDrawable.HORIZONTAL);
      holder.graphTeamB.setBackgroundDrawable(clipB);

      convertView.setTag(holder);
    }
    StatsViewHolder holder = (StatsViewHolder) convertView.getTag();
    int currentStatType = statTypes.get(position);
    String currentStatLabel, statValueA, statValueB;
    int valueA = 0, valueB = 0;
    boolean usePercentage = false;
    currentStatLabel = statLabels[currentStatType];
    // Each case unboxes a pair that buildStatRows already checked for null, because a row exists
    // only when its values are present.
    switch (currentStatType) {
      case 6:
        valueA = match.getOffsidesA();
        valueB = match.getOffsidesB();
        break;
      case 3:
        valueA = match.getShotsOnTargetA();
        valueB = match.getShotsOnTargetB();
        break;
      case 4:
        valueA = match.getShotsWideA();
        valueB = match.getShotsWideB();
        break;
      // Each team's share is on-target divided by on-target plus wide, and the two shares are
      // scaled to add up to about 100. Example: A with 6 and 4 gives 0.6 and B with 3 and 7 gives
      // 0.3, so valueA = round(60 / 0.9) = 67 and valueB = round(30 / 0.9) = 33.
      case 2:
        {
          double teamAPasses = match.getShotsOnTargetA().intValue();
          double teamAFailedPasses = match.getShotsWideA().intValue();
          double teamATotalPasses = teamAPasses + teamAFailedPasses;
          double teamAPassSuccess = teamAPasses / teamATotalPasses;

          double teamBPasses = match.getShotsOnTargetB().intValue();
          double teamBFailedPasses = match.getShotsWideB().intValue();
          double teamBTotalPasses = teamBPasses + teamBFailedPasses;
          double teamBPassSuccess = teamBPasses / teamBTotalPasses;

          double totalPassSuccess = teamAPassSuccess + teamBPassSuccess;

          valueA = (int) Math.round((100 * teamAPassSuccess) / totalPassSuccess);
          valueB = (int) Math.round((100 * teamBPassSuccess) / totalPassSuccess);
          usePercentage = true;
        }
        break;
      case 0:
        valueA = match.getPossessionA();
        valueB = match.getPossessionB();
        usePercentage = true;
        break;
      case 1:
        valueA = match.getCornersA();
        valueB = match.getCornersB();
        break;
      case 5:
        valueA = match.getFoulsA();
        valueB = match.getFoulsB();
        break;
      default:
        break;
    }
    double total;
    // Percentage rows are measured against 100, and count rows against the two teams' sum.
    if (usePercentage) {
      total = 100;
    } else {
      total = valueA + valueB;
    }
    statValueA = numberFormat.format(valueA) + (usePercentage ? "%" : "");
    statValueB = numberFormat.format(valueB) + (usePercentage ? "%" : "");

    // Levels run from 0 to 10000, the range ClipDrawable shows as a full bar. Example: corners 3
    // and 5 give a total of 8 and levels 3750 and 6250, and a 67% row gives 6700. When both counts
    // are 0 the division yields NaN, which the int cast turns into level 0.
    int percentageA = (int) ((valueA * 1.0 / total) * 10000);
    int percentageB = (int) ((valueB * 1.0 / total) * 10000);

    String rightValue, leftValue; // the strings we should present right and left side.
    int left, right; // the percentages we should use for left and right side.
    // With reverseLayout, team B's text and bar go into the views named for team A, and the other
    // way round.
    if (reverseLayout) {
      leftValue = statValueB;
      rightValue = statValueA;
      left = percentageB;
      right = percentageA;
    } else {
      leftValue = statValueA;
      rightValue = statValueB;
      left = percentageA;
      right = percentageB;
    }

    holder.teamAValue.setText(leftValue);
    holder.teamBValue.setText(rightValue);
    holder.statType.setText(currentStatLabel);

    holder.graphTeamA.getBackground().setLevel(left);
    holder.graphTeamB.getBackground().setLevel(right);

    return convertView;
  }
}
