/*
 * Shows a two-slice pie chart with a legend for one ranking entry, comparing the values of
 * getShots() and getMinutesPlayed() under the scored and received goal texts. onCreate takes the
 * MatchStats from the hosting RankingDetailsActivity, or from saved state when the host gives
 * none, and onSaveInstanceState stores it again. onCreateView fills the two legend texts with
 * counts and percentages, colours the circle markers and builds the chart in the graph container.
 * With no ranking the layout stays empty.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.ui.RankingDetailsActivity;
import com.dalraren.saudi.R;

import org.achartengine.GraphicalView;

public final class RankingStatsFragment extends Fragment {

  /**
   * Must be Serializable to go into the saved state; null when neither the host nor the saved
   * state supplied it.
   */
  private MatchStats ranking;

  /**
   * Side of the legend circles in pixels; read in onCreate and again in onCreateView before any
   * circle is drawn.
   */
  private int circleSize;
  private int winsColor;
  private int lossesColor;

  private View firstColor;
  private TextView firstText;
  private FrameLayout graphContainer;
  private View secondColor;
  private TextView secondText;

  public static RankingStatsFragment newInstance() {
    RankingStatsFragment fragment = new RankingStatsFragment();
    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FragmentActivity context = getActivity();
    Resources res = getResources();
    circleSize = res.getDimensionPixelSize(R.dimen.team_circle_size);

    // The host's standings take priority; the saved copy is used only when the host returns null
    // or is another activity.
    if (context != null && context instanceof RankingDetailsActivity) {
      ranking = ((RankingDetailsActivity) context).getStandings();
    }
    if (savedInstanceState != null && ranking == null){
        ranking = (MatchStats) savedInstanceState.getSerializable("SI_RANKING");
    }
    winsColor = res.getColor(R.color.wins_color);
    lossesColor = res.getColor(R.color.losses_color);
  }

  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    // Nothing is stored while ranking is null, so a later onCreate again depends on the host.
    if (ranking != null) {
      savedInstanceState.putSerializable("SI_RANKING", ranking);
    }
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.two_part_graph_fragment, container, false);

    graphContainer = (FrameLayout) v.findViewById(R.id.graph_area);
    firstColor = v.findViewById(R.id.first_color);
    secondColor = v.findViewById(R.id.second_color);
    firstText = (TextView) v.findViewById(R.id.first_text);
    secondText = (TextView) v.findViewById(R.id.second_text);

    Context context = getActivity();
    Resources res = context.getResources();
    circleSize = res.getDimensionPixelSize(R.dimen.team_circle_size);

    if (ranking != null) {
      String scored = context.getString(R.string.scored_goals);
      String received = context.getString(R.string.received_goals);
      // Example: 30 and 10 give a total of 40, so 75% and 25%. Rounding can push the pair to 101
      // or 99, as 1 and 1 and 1 do not apply here but 1 and 2 give 33% and 67%; with both 0 the
      // division is NaN and Math.round returns 0 for each.
      int scoredCount = ranking.getShots();
      int receivedCount = ranking.getMinutesPlayed();
      int total = scoredCount + receivedCount;
      int scoredPercent = (int) Math.round(100.0 * scoredCount / total);
      int receivedPercent = (int) Math.round(100.0 * receivedCount / total);

      String scoredStr = String.format(scored, scoredCount, scoredPercent);
      String receivedStr = String.format(received, receivedCount, receivedPercent);

      firstText.setText(scoredStr);
      secondText.setText(receivedStr);

      // The legend circles use the same colours as the matching chart slices, winsColor for the
      // first value and lossesColor for the second.
      firstColor.setBackgroundDrawable(createCircleDrawable(winsColor));
      secondColor.setBackgroundDrawable(createCircleDrawable(lossesColor));

      setupGraph(ranking);
    }
    return v;
  }

  /**
   * Rebuilds the chart from scratch: old chart views are removed, then one series renderer per
   * slice is added in the same order as the values, so index 0 pairs getShots() with winsColor and
   * index 1 pairs getMinutesPlayed() with lossesColor.
   */
  private void setupGraph(MatchStats ranking) {
    int[] colours;
    double[] values;
    boolean showLabels = false;

    graphContainer.removeAllViews();

    values = new double[2];
    values[0] = ranking.getShots();
    values[1] = ranking.getMinutesPlayed();

    colours = new int[2];
    colours[0] = winsColor;
    colours[1] = lossesColor;


    org.achartengine.renderer.DefaultRenderer renderer;

    renderer = new org.achartengine.renderer.DefaultRenderer();
    renderer.setApplyBackgroundColor(false);
    renderer.setShowLabels(showLabels);

    for (int i = 0; i < colours.length; i++) {
      int color = colours[i];
      org.achartengine.renderer.SimpleSeriesRenderer r = new org.achartengine.renderer.SimpleSeriesRenderer();
      r.setColor(color);
      renderer.addSeriesRenderer(r);
    }

    // Zoom, pan and legend are off and in-scroll mode is set, so the chart stays fixed and works
    // inside a scrolling layout.
    renderer.setZoomEnabled(false);
    renderer.setShowLegend(false);
    renderer.setPanEnabled(false);
    renderer.setInScroll(true);

    final FragmentActivity activity = getActivity();

    org.achartengine.model.CategorySeries series;
    series = new org.achartengine.model.CategorySeries("com.dalraren.euro.ui.fragment.GoalsPercentageFragment");
    for (int i = 0; i < values.length; i++) {
      double value = values[i];
      // Slices are named "1" and "2"; labels are off, so these names are never drawn.
      series.add(i + 1 + "", value);
    }
    GraphicalView view = I.pieChart(activity, series, renderer);
    // The returned chart view is added to fill the whole container.
    graphContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
 }

  /**
   * Builds an oval of circleSize by circleSize pixels in the given colour for a legend marker;
   * circleSize must already be set.
   */
  private Drawable createCircleDrawable(int color){
    ShapeDrawable d = new ShapeDrawable(new OvalShape());
    d.getShape().resize(circleSize, circleSize);
    d.setBounds(0, 0, circleSize, circleSize);
    d.getPaint().setColor(color);
    return d;
  }
}
