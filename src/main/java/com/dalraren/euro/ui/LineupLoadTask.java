/*
 * Loads a match record on a background thread, checks which of its two teams have lineup rows,
 * looks up both team names, and then sets up the lineup screen on the UI thread. onPreExecute
 * shows the progress indicator. doInBackground fills hasTeam1, hasTeam2 and the activity's
 * homeTeam and awayTeam. onPostExecute stores the record, chooses the map or list layout and
 * builds the options spinner. The record's getMinutes() and getGoals() values serve as the first
 * and second team ids throughout.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;
import android.support.v4.app.I;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.List;

final class LineupLoadTask extends AsyncTask {
    private LineupActivity activity;
    /**
     * Both flags are written on the background thread and read only in onPostExecute.
     */
    private boolean hasTeam1 = false;
    private boolean hasTeam2 = false;

    LineupLoadTask(LineupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        MatchesDbAdapter db = new MatchesDbAdapter(this.activity);
        PlayerRecord record = I.getMatch(db, this.activity.matchId);
        if(record.getMinutes() != null && I.countLineupRows(db, this.activity.matchId, record.getMinutes().intValue()) > 0) {
            this.hasTeam1 = true;
        }

        // The second team is checked only when the first has rows, so hasTeam2 implies hasTeam1.
        if(this.hasTeam1 && record.getGoals() != null && I.countLineupRows(db, this.activity.matchId, record.getGoals().intValue()) > 0) {
            this.hasTeam2 = true;
        }

        if(record.getMinutes() != null && record.getGoals() != null) {
            List<Integer> teamIds = new ArrayList<>();
            teamIds.add(record.getMinutes());
            teamIds.add(record.getGoals());
            // Both ids are looked up in a single call; the returned SparseArray is keyed by team
            // id.
            SparseArray<TeamName> teams = I.findTeams(db, teamIds);
            this.activity.homeTeam = teams.get(record.getMinutes().intValue());
            this.activity.awayTeam = teams.get(record.getGoals().intValue());
        }

        return record;
    }

    @Override
    protected final void onPostExecute(Object result) {
        PlayerRecord record = (PlayerRecord)result;
        // While the activity is paused nothing is applied: loadTask stays set and the progress
        // indicator stays visible.
        if(!this.activity.paused) {
            if(record != null && record.getMinutes() != null && record.getGoals() != null) {
                this.activity.matchData = record;
                // Maps are shown only when both teams have lineup rows.
                this.activity.showMaps = this.hasTeam1 && this.hasTeam2;
                this.activity.pagerAdapter.setAlternateLayout(this.activity.showMaps);
            }

            // Only the second option is offered unless both teams have lineup data
            String[] options = this.activity.getResources().getStringArray(R.array.lineup_options);
            // Example: if hasTeam2 is false, showMaps is false and the spinner lists only
            // options[1]. When the record is not stored, showMaps keeps its earlier value.
            if(!this.activity.showMaps) {
                options = new String[]{options[1]};
            }

            this.activity.setupSpinner(options);
            this.activity.setSupportProgressBarIndeterminateVisibility(false);
            this.activity.loadTask = null;
        }
    }

    @Override
    protected final void onPreExecute() {
        this.activity.setSupportProgressBarIndeterminateVisibility(true);
    }
}
