/*
 * Handles taps on rows of a CompetitionsFragment list, using the row's CompetitionListItem type or
 * competition. Season, "this week" and leaderboard rows change the fragment's selectedSeasonId,
 * refresh the adapter and persist the choice through I. They also open MatchesActivity with an
 * extra that identifies the choice. Ad, voting and news rows only open their activities. Tapping
 * the row that is already selected opens nothing; instead MatchesActivity.onSameItemSelected is
 * called when that is the host.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.ui.MatchesActivity;
import com.dalraren.euro.ui.MobilyActivity;
import com.dalraren.euro.ui.NewsActivity;

final class ItemClickHandler implements AdapterView.OnItemClickListener {
    private CompetitionsFragment fragment;

    ItemClickHandler(CompetitionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "onListItemClick: " + position);
        FragmentActivity activity = this.fragment.getActivity();

        // Set when the clicked item was already the selected one
        boolean sameItemSelected = false;

        if (activity != null) {

            // Rows whose tag is not a CompetitionRowHolder are ignored.
            Object tag = view.getTag();
            if (tag != null && tag instanceof CompetitionRowHolder) {
                CompetitionRowHolder holder = (CompetitionRowHolder)tag;
                CompetitionListItem competitionListItem = ((CompetitionListItem) parent.getAdapter().getItem(position));

                // Selection mode only reports the competition id. It changes no selection and
                // opens nothing.
                if (this.fragment.isSelectionMode() && (competitionListItem.competition != null)) {
                    this.fragment.onSeasonSelected(competitionListItem.competition.getId());
                    return;
                }

                // A row counts as a season only with a competition and a seasonId already set by
                // binding.
                if ((competitionListItem.competition != null) && (holder.seasonId != null)) {
                    // Pressed a season...

                    MatchEntry competition = competitionListItem.competition;

                    Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "clicked season: " + holder.seasonId + ", competition: " + competition.getId());
                    // holder.seasonId is unboxed here; it is non-null because of the check above.
                    boolean itemAlreadySelected = this.fragment.selectedSeasonId == holder.seasonId;
                    if (!itemAlreadySelected) {
                        this.fragment.selectedSeasonId = holder.seasonId;
                        this.fragment.adapter.notifyDataSetChanged();
                        // Saved so that onResume's updateSelectedSeason keeps this choice.
                        I.saveSelectedSeason(activity, holder.seasonId);
                    }

                    if (itemAlreadySelected) {
                        sameItemSelected = true;
                    } else {
                        Intent intent = new Intent(activity, MatchesActivity.class);
                        intent.putExtra("EXTRA_SEASON_ID", holder.seasonId);
                        intent.putExtra("EXTRA_TITLE", competition.pickName(activity));
                        // An existing MatchesActivity is brought back rather than stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.fragment.startActivity(intent);
                    }
                } else if ("THIS_WEEK".equals(competitionListItem.type)) {
                    // Selection 0 stands for the "this week" row.
                    boolean thisWeekSelected = this.fragment.selectedSeasonId == 0;
                    if (!thisWeekSelected) {
                        this.fragment.selectedSeasonId = 0;
                        this.fragment.adapter.notifyDataSetChanged();
                        I.saveSelectedSeason(activity, 0);
                    }

                    if (thisWeekSelected) {
                        sameItemSelected = true;
                    } else {
                        Intent intent = new Intent(activity, MatchesActivity.class);
                        intent.putExtra("EXTRA_TYPE", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.fragment.startActivity(intent);
                    }

                } else if ("SOCIAL_LEADERBOARDS".equals(competitionListItem.type)) {
                    boolean leaderboardsSelected = this.fragment.selectedSeasonId == -1;
                    if (!leaderboardsSelected) {
                        // Only a logged-in user (userId > 0) gets -1 stored. With userId 0 the
                        // selection is unchanged, but the activity below still opens with
                        // EXTRA_TYPE 2.
                        if (this.fragment.userId > 0) {
                            this.fragment.selectedSeasonId = -1;
                            this.fragment.adapter.notifyDataSetChanged();
                            I.saveSelectedSeason(activity, -1);
                        }
                    }

                    if (leaderboardsSelected) {
                        sameItemSelected = true;
                    } else {
                        Intent intent = new Intent(activity, MatchesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXTRA_TYPE", 2);
                        this.fragment.startActivity(intent);
                    }
                } else if ("MOBILY_AD".equals(competitionListItem.type)) {
                    // Ad and voting rows never change the selection or set sameItemSelected.
                    Intent mobilyActivity = new Intent(activity, MobilyActivity.class);
                    mobilyActivity.putExtra("extra_mode", 1);
                    this.fragment.startActivity(mobilyActivity);
                } else if ("VOTING".equals(competitionListItem.type)) {
                    Intent mobilyActivity = new Intent(activity, MobilyActivity.class);
                    mobilyActivity.putExtra("extra_mode", 2);
                    this.fragment.startActivity(mobilyActivity);
                } else if ("NEWS".equals(competitionListItem.type)) {

                    // The news address comes from the adapter's "news_url" text.
                    String url = this.fragment.adapter.getText("news_url");

                    Intent newsActivity = new Intent(activity, NewsActivity.class);
                    newsActivity.putExtra("url", url);
                    this.fragment.startActivity(newsActivity);
                }
            }

            // Runs for every row type, but only a repeat tap on a selected season, this-week or
            // leaderboards row sets the flag.
            if (sameItemSelected && (activity instanceof MatchesActivity)) {
                ((MatchesActivity) activity).onSameItemSelected();
            }
        }
    }
}
