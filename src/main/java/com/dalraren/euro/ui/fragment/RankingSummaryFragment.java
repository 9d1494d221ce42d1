/*
 * Shows one MatchStats in a fragment as three colored legend rows, each with a count and a
 * percentage, plus a pie chart. onCreate takes the stats from a RankingDetailsActivity host, or
 * from the saved state when the host gives none, and reads the circle size and the three colors.
 * onSaveInstanceState writes the stats back under the same key. onCreateView inflates the layout
 * and paints a circle in each color. Only when stats exist does it fill the texts and rebuild the
 * chart, using the same order of three values and three colors.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.ui.RankingDetailsActivity;
import com.dalraren.saudi.R;

import org.achartengine.GraphicalView;

public final class RankingSummaryFragment extends Fragment {
    private FrameLayout graphArea;
    /**
     * Stays null when neither the host activity nor the saved state supplies stats; the view then
     * shows only the colored circles.
     */
    private MatchStats ranking;
    private TextView winsText;
    private TextView tiesText;
    private TextView lossesText;
    private View winsView;
    private View tiesView;
    private View lossesView;
    /**
     * Pixel size from R.dimen.team_circle_size, used as both the width and the height of each
     * legend circle.
     */
    private int circleSize;
    private int winsColor;
    private int tiesColor;
    private int lossesColor;

    public static RankingSummaryFragment newInstance() {

        return new RankingSummaryFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("com.dalraren.euro.ui.fragment.WinningPercentageFragment", "onCreate()");
        Context ctx = getActivity();
        Resources res = ctx.getResources();
        circleSize = res.getDimensionPixelSize(R.dimen.team_circle_size);

        if (ctx != null && ctx instanceof RankingDetailsActivity) {
            ranking = ((RankingDetailsActivity) ctx).getStandings();
        }

        // fall back to the saved state when the activity has no ranking
        if (savedInstanceState != null && ranking == null) {
            ranking = (MatchStats) savedInstanceState.getSerializable("SI_RANKING");
        }

        winsColor = res.getColor(R.color.wins_color);
        tiesColor = res.getColor(R.color.ties_color);
        lossesColor = res.getColor(R.color.losses_color);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Nothing is stored when ranking is null, so a recreated fragment also gets null from the
        // bundle.
        if (ranking != null) {
            outState.putSerializable("SI_RANKING", ranking);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.winning_percentage_fragment, container, false);
        winsText = (TextView) root.findViewById(R.id.wins);
        tiesText = (TextView) root.findViewById(R.id.ties);
        lossesText = (TextView) root.findViewById(R.id.losses);
        winsView = root.findViewById(R.id.wins_color);
        tiesView = root.findViewById(R.id.ties_color);
        lossesView = root.findViewById(R.id.losses_color);

        graphArea = (FrameLayout) root.findViewById(R.id.graph_area);

        // Draw a small circle in each of the colors
        winsView.setBackgroundDrawable(circleDrawable(winsColor));
        tiesView.setBackgroundDrawable(circleDrawable(tiesColor));
        lossesView.setBackgroundDrawable(circleDrawable(lossesColor));

        if (ranking != null) {
            Context ctx = getActivity();
            // getFouls serves as the total that each count is divided by; the three counts come
            // from getCorners, getPasses and getTackles and are shown as wins, ties and losses.
            int total = ranking.getFouls();

            int wins = ranking.getCorners();
            int ties = ranking.getPasses();
            int losses = ranking.getTackles();

            // Each percentage is rounded on its own, so the three need not add to 100: counts 1,
            // 1, 1 of a total of 3 give 33.33 each, which round to 33, 33, 33 = 99. With 7 of 20
            // the value is 100.0*7/20 = 35.0, so 35.
            int winsPct = (int) Math.round(100.0 * wins / total);
            int tiesPct = (int) Math.round(100.0 * ties / total);
            int lossesPct = (int) Math.round(100.0 * losses / total);

            // Each string resource takes the count and then the percentage as its two format
            // arguments.
            String winsTxt = String.format(ctx.getString(R.string.wins), wins, winsPct);
            String tiesTxt = String.format(ctx.getString(R.string.draws), ties, tiesPct);
            String lossesTxt = String.format(ctx.getString(R.string.losses), losses, lossesPct);

            winsText.setText(winsTxt);
            tiesText.setText(tiesTxt);
            lossesText.setText(lossesTxt);

            // Clears any chart added by an earlier onCreateView on this fragment before the new
            // one is added.
            graphArea.removeAllViews();

            // values[i] is drawn with colors[i], because the series renderers are added in the
            // same order below.
            double[] values = {ranking.getCorners(), ranking.getPasses(), ranking.getTackles()};
            int[] colors = {winsColor, tiesColor, lossesColor};

            org.achartengine.renderer.DefaultRenderer r = new org.achartengine.renderer.DefaultRenderer();

            r.setApplyBackgroundColor(false);
            r.setShowLabels(false);
            for (int color : colors) {
                org.achartengine.renderer.SimpleSeriesRenderer renderer = new org.achartengine.renderer.SimpleSeriesRenderer();
                renderer.setColor(color);
                r.addSeriesRenderer(renderer);
            }
            // Zoom, pan, the legend and labels are all turned off; the legend circles and texts
            // above take the legend's place.
            r.setZoomEnabled(false);
            r.setShowLegend(false);
            r.setPanEnabled(false);
            r.setInScroll(true);

            FragmentActivity act = getActivity();


            org.achartengine.model.CategorySeries dataset = new org.achartengine.model.CategorySeries(
                    "com.dalraren.euro.ui.fragment.WinningPercentageFragment");
            // Categories are named by position, "1" to "3", because labels are not shown.
            int i = 0;
            for (double v : values) {
                i++;
                dataset.add("" + i, v);
            }

            GraphicalView graphView = android.support.v4.app.I.pieChart(act, dataset,
                    r);
            // -1 for both width and height is MATCH_PARENT, so the chart fills graphArea.
            graphArea.addView(graphView, -1, -1);
        }

        return root;
    }

    /**
     * Builds an oval filled with color that is circleSize on each side; both the shape and the
     * drawable bounds are set, so the circle has that size.
     */
    private Drawable circleDrawable(int color) {
        OvalShape shape = new OvalShape();
        shape.resize(circleSize, circleSize);
        final ShapeDrawable circleDrawable = new ShapeDrawable(shape);
        circleDrawable.setBounds(0, 0, circleSize, circleSize);
        circleDrawable.getPaint().setColor(color);
        return circleDrawable;
    }
}
