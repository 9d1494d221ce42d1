/*
 * Reads one row of the rankings table for the activity's season, team, group and round, plus the
 * team's names, and stores both on RankingDetailsActivity from the background thread. On
 * completion it fills the header views through StandingsFragment.bindStandingsRow and sets the
 * title. It creates the pager adapter on the first load and refreshes it on later ones. A paused
 * activity discards the loaded standings, and a missing row or team closes the activity.
 */
package com.dalraren.euro.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.I;
import android.support.v4.app.T;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.ui.fragment.StandingsFragment;
import com.dalraren.euro.ui.match.adapter.RankingRowHolder;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.saudi.R;

import java.text.NumberFormat;

final class RankingLoadTask extends AsyncTask<Void,Void,Void> {

	private RankingDetailsActivity activity;

	RankingLoadTask(RankingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		MatchesDbAdapter db = new MatchesDbAdapter(activity);

		// ranking row of the team in this season, group and round
		MatchStats standings = null;
		SQLiteDatabase database = db.getDatabase();
		if (database != null) {
			// The filter values are concatenated into the where clause as given. The sort order
			// matters only when more than one row matches, since just the first row is read.
			Cursor cursor = database.query("rankings", null,
					"season_id = " + activity.seasonId + " AND team_id = " + activity.teamId
							+ " AND group_id = " + activity.groupId + " AND round_id = " + activity.roundId,
					null, null, null, "season_id ASC, group_id ASC, rank ASC");
			// A null database or cursor, or an empty result, leaves standings null, which makes
			// onPostExecute finish the activity.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					standings = I.readRanking(cursor);
				}
				cursor.close();
			}
		}
		activity.standings = standings;
		activity.teamNames = I.findTeam(db, activity.teamId);

        return null;

	}

	@Override
	protected void onPostExecute(Void unused) {

        // When paused, only standings is nulled and nothing is bound; teamNames stays set.
        if (activity.paused) {
            // activity was paused, drop the loaded standings
            activity.standings = null;
            return;
        }

		if (activity.standings == null || activity.teamNames == null) {
			activity.finish(); // not much to do
		}else{
			// Index 2 is the third page title, which RankingPagerAdapter returns for the team
			// page.
			activity.titles[2] = activity.teamNames.localizedName(activity);
			
			// set header values
			RankingRowHolder row = new RankingRowHolder();
			// The header views are gathered into a RankingRowHolder so
			// StandingsFragment.bindStandingsRow can fill them in one call.
			row.rank = (TextView)activity.findViewById(R.id.rank);
			row.teamName = (TextView)activity.findViewById(R.id.team_name);
			row.teamImage = (ImageView)activity.findViewById(R.id.team_image);
			row.games = (TextView)activity.findViewById(R.id.games);
			row.wins = (TextView)activity.findViewById(R.id.wins);
			row.ties = (TextView)activity.findViewById(R.id.ties);
			row.losses = (TextView)activity.findViewById(R.id.losses);
			row.goals = (TextView)activity.findViewById(R.id.goals);
			row.points = (TextView)activity.findViewById(R.id.points);

            NumberFormat nf = T.getNumberFormat(activity);
            StandingsFragment.bindStandingsRow(row, activity.standings, activity.teamNames, activity, nf);

            ActivityUtils.setActivityTitle(activity, activity.teamNames.localizedName(activity));
			
			// The adapter and indicator are wired only once. Later loads just tell the existing
			// adapter its data changed.
			if (activity.pagerAdapter == null) {
				activity.pagerAdapter = new RankingPagerAdapter(activity, activity.getSupportFragmentManager());
				activity.pager.setAdapter(activity.pagerAdapter);
				activity.indicator.setViewPager(activity.pager);
			}else{
				activity.pagerAdapter.notifyDataSetChanged();
			}
			
			// The progress spinner is turned off only on this success path.
			activity.setSupportProgressBarIndeterminateVisibility(false);
		}
	}

}
