package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Used by the team selector activity to visualize all available competitions and their teams.
 * When a competition is selected, we'll search our map to find any team from that competition
 * that has been selected previously and preselect it.
 * 
 */
public final class CompetitionTeamsFragment extends CompetitionsFragment {
	
	/**
	 * Null means no competition is open; onCreate maps a restored 0 back to null, so 0 is never
	 * kept as a real competition id.
	 */
	private Integer selectedCompetition;
	private ArrayList<Integer> competitionTeams;
	private SparseArray<List<Integer>> teamsByCompetition;

	public static CompetitionTeamsFragment newInstance(ArrayList<Integer> preselected, boolean titleOnly) {
		CompetitionTeamsFragment f = new CompetitionTeamsFragment();

		// Supply the input as arguments.
		Bundle args = new Bundle();
		args.putIntegerArrayList("PRESELECTED", preselected);
		args.putBoolean("TITLE_ONLY", titleOnly);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			// Only present when onSaveInstanceState saw both fields set, so a missing key restores
			// the closed state.
			this.selectedCompetition = savedInstanceState.getInt("SI_LAST_COMPETITION", 0);
			if (this.selectedCompetition == 0) {
				this.selectedCompetition = null;
			}
			this.competitionTeams = savedInstanceState.getIntegerArrayList("SI_COMPETITION_TEAMS");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		// Both values are written together or not at all; restoring one without the other would
		// leave updateSelection comparing against a stale list.
		if (this.selectedCompetition != null && this.competitionTeams != null) {
			savedInstanceState.putInt("SI_LAST_COMPETITION", this.selectedCompetition);
			savedInstanceState.putIntegerArrayList("SI_COMPETITION_TEAMS", competitionTeams);
		}
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Merges the edited team list of one competition into the overall PRESELECTED list and closes
	 * the open competition. Only ids in the computed difference are added or removed, so
	 * selections from other competitions survive.
	 */
	public void updateSelection(int compId, ArrayList<Integer> compTeams) {
		// first check if we have a selection for this competition
		ArrayList<Integer> currentSelection = getPreselectedForCompetition(compId);
		if (currentSelection == null) {
			// Falls back to the list captured when the competition was opened, for when the team
			// map is unavailable.
			if (this.competitionTeams != null && this.selectedCompetition == compId) {
				currentSelection = this.competitionTeams;
			}
		}

		// Now find the differences to the preselection.
		// Find the teams that were previously selected and are now un-selected
		List<Integer> deselected = new ArrayList<Integer>();
		if (currentSelection != null) {
			for (Integer id : currentSelection) {
				// compTeams must be non-null here when a previous selection exists; a null list
				// throws.
				if (!compTeams.contains(id)) {
					deselected.add(id);
				}
			}
		}

		// Find the newly selected teams
		List<Integer> newlySelected = new ArrayList<Integer>();
		// With no previous selection every pick counts as newly selected.
		if (compTeams != null) {
			for (Integer id : compTeams) {
				if (currentSelection == null || !currentSelection.contains(id)) {
					newlySelected.add(id);
				}
			}
		}

		ArrayList<Integer> overallSelection = getArguments().getIntegerArrayList("PRESELECTED");
		if (overallSelection == null) {
			overallSelection = new ArrayList<Integer>();
		}
		for (Integer id : newlySelected) {
			overallSelection.add(id);
		}
		for (Integer id : deselected) {
			// remove(Object) is needed here: the id is an Integer, so this removes the value
			// rather than the index.
			overallSelection.remove(id);
		}

		this.selectedCompetition = null;
		this.competitionTeams = null;

		// Written back so later bindCompetitionItem calls and re-creation see the merged list.
		getArguments().putIntegerArrayList("PRESELECTED", overallSelection);
		
		// refresh the list
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds competition id to team ids from the map table. Columns are read by index 1 and 2, so
	 * they depend on the table's column order. On any failure the field ends null and lookups
	 * return null.
	 */
	@Override
	public void onDataLoaded(MatchesDbAdapter dbAdapter) {
		SQLiteDatabase db = dbAdapter.getDatabase();
		SparseArray<List<Integer>> data = null;
		if (db != null) {
			Cursor cursor = db.query("team_competitions_map", null, null, null, null, null,
					"competition_id, team_id");
			if (cursor != null) {
				data = new SparseArray<List<Integer>>();
				if (cursor.moveToFirst()) {
					do {
						int teamId = cursor.getInt(1);
						int compId = cursor.getInt(2);
						List<Integer> value = data.get(compId);
						if (value == null) {
							value = new ArrayList<Integer>();
						}
						value.add(teamId);
						// Put again every row; harmless for an existing key and needed for a newly
						// created list.
						data.put(compId, value);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		this.teamsByCompetition = data;
	}
	
	@Override
	public String getSeasonsPath() {
		return "/teams";
	}
	
	@Override
	public boolean isSelectionMode() {
		return true;
	}

	@Override
	public void onSeasonSelected(int compId) {
		// notify the host about the selected competition
		Activity host = getActivity();
		if (host != null && host instanceof TeamSelectionListener) {
			// Captured before calling the host so updateSelection can diff even if the map later
			// yields nothing.
			this.selectedCompetition = compId;
			this.competitionTeams = getPreselectedForCompetition(compId);
			((TeamSelectionListener) host).onTeamSelectionChanged(compId, this.competitionTeams);
		}
	}

	@Override
	public void bindCompetition(MatchEntry competition, CompetitionRowHolder holder) {
		Activity host = getActivity();
		if (host != null) {
			// check if we should show just the title or also "N teams selected"
			boolean showTeams = !getArguments().getBoolean("TITLE_ONLY", false);
			if (!showTeams) {
				// just show the title, hide extra data
				holder.subtitle.setVisibility(View.GONE);
				holder.details.setVisibility(View.GONE);
				holder.title.setTextAppearance(host, R.style.CompetitionsTitle_Large);
			} else {
				int compTeams = 0;
				// A map that failed to load counts as no known teams.
				List<Integer> teams = this.teamsByCompetition == null ? null
						: this.teamsByCompetition.get(competition.getId());
				if (teams != null) {
					compTeams = teams.size();
				}
				
				int selectedTeams = 0;
				// Skips the lookup when the competition has no known teams, showing "0 of 0".
				if (compTeams > 0) {
					List<Integer> compSelection = getPreselectedForCompetition(competition.getId());
					if (compSelection != null) {
						selectedTeams = compSelection.size();
					}
				}				
				
				String status = String.format(
						host.getString(R.string.teams_selected), selectedTeams, compTeams);
				holder.subtitle.setText(status);
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.details.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Finds any teams in the given competition that have been selected previously.
	 * 
	 * @param competitionId The competition to check.
	 * 
	 * @return An array list containing the preselected team ids for the given
	 * competition, or null if the teams of this competition are unknown.
	 */
	private ArrayList<Integer> getPreselectedForCompetition(int competitionId) {
		if (this.teamsByCompetition == null) {
			return null;
		}
		// preselection
		ArrayList<Integer> result = null;
		List<Integer> teams = this.teamsByCompetition.get(competitionId);
		if (teams != null) {
			ArrayList<Integer> preSelection = getArguments().getIntegerArrayList("PRESELECTED");
			if (preSelection == null) {
				preSelection = new ArrayList<Integer>();
			}
			result = new ArrayList<Integer>();
			// Keeps PRESELECTED order, and duplicates in it are copied as is.
			for (int i = 0; i < preSelection.size(); i++) {
				if (teams.contains(preSelection.get(i))) {
					result.add(preSelection.get(i));
				}
			}
		}
		return result;
	}
}
