/*
 * Reads the teams of one competition from the database in the background and delivers them to
 * SelectTeamFragment. doInBackground joins the teams table with team_competitions_map for the
 * competition id in the fragment arguments. onPostExecute either swaps the new list into the
 * existing adapter or builds the first TeamsAdapter with the excluded and preselected ids from the
 * arguments and attaches it to the grid. In both cases it then clears the fragment's task
 * reference.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.TeamName;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all teams data from the DB.
 * 
 * <p>Get the list of team names that belong to the given competition id.</p>
 */
final class TeamsLoadTask extends AsyncTask<Void, Void, Void> {
	private MatchesDbAdapter databaseHelper;
	private SelectTeamFragment fragment;
	private List<TeamName> teams;

	@Override
	protected final Void doInBackground(Void... params) {
		int compId = fragment.getArguments().getInt("competition");
		
		SQLiteDatabase db = this.databaseHelper.getDatabase();
		List<TeamName> list = null;
		// Without a database or a cursor, the list stays null and onPostExecute leaves the grid
		// unchanged.
		if (db != null) {
			// fetch the team names
			String query = "SELECT teams.id, arabic_name, english_name FROM teams, team_competitions_map " 
				+ "WHERE competition_id = " + compId
				+ " AND team_id = teams.id";
			
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null) {
				List<TeamName> teamList = new ArrayList<TeamName>();
				if (cursor.moveToFirst()) {
					do {
						int teamId = cursor.getInt(0);
						String arName = cursor.getString(1);
						String enName = cursor.getString(2);
						// The constructor takes the English name before the Arabic one, the
						// reverse of the column order.
						teamList.add(new TeamName(teamId, enName, arName));
					} while (cursor.moveToNext());
				}
				cursor.close();
				list = teamList;
			}
		}		

		this.teams = list;
		
		return null;
	}

	@Override
	protected final void onPostExecute(Void param) {
		if (this.teams != null) {
			if (fragment.adapter != null) {
				Log.d("com.dalraren.euro.ui.fragment.SelectTeamFragment", "got data, refreshing data");
				fragment.adapter.setTeams(this.teams);
				fragment.adapter.notifyDataSetChanged();
			} else {
				Bundle args = fragment.getArguments();
				ArrayList<Integer> selected = args.getIntegerArrayList("selected_teams");
				int mustExclude = args.getInt("exclude");

				Log.d("com.dalraren.euro.ui.fragment.SelectTeamFragment", "got data, setting list adapter");
				// The preselected list from the arguments becomes the adapter's live selection,
				// which the click listener then toggles.
				fragment.adapter = new TeamsAdapter(fragment, fragment.getActivity(), this.teams, mustExclude, selected);
				fragment.gridView.setAdapter(fragment.adapter);
			}
		}
		// done with the task
		fragment.loadTask = null;
	}
	
	public TeamsLoadTask(SelectTeamFragment instance, MatchesDbAdapter dbAdapter) {
		super();
		this.fragment = instance;
		this.databaseHelper = dbAdapter;
		Log.d("com.dalraren.euro.ui.fragment.SelectTeamFragment", "initialized data task");
	}
}
