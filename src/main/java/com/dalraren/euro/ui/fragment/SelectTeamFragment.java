package com.dalraren.euro.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.saudi.R;

import java.util.ArrayList;

/**
 * Grid of one competition's teams; the adapter is built only once the background load finishes, so
 * selection reads return null until then.
 */
public final class SelectTeamFragment extends Fragment {

	TeamsLoadTask loadTask;
	GridView gridView;
	TeamsAdapter adapter;
	int selectedColor;
	
	/**
	 * Handles clicks on the team items.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new SelectTeamItemClickListener(this);

	/**
	 * Creates a new instance of SelectTeamFragment for the TeamSelectorActivity.
	 * 
	 * @param mode The overall fragment mode
	 * @param competitionId The competition id for which we want to show teams
	 * @param mustExcludeId The team id that the user must not be able to select. This is useful to stop the
	 * user from selecting a team against itself (i.e. Spain vs Spain).
	 * @param selectedTeams The list of team id that are already selected (or null if none are selected). IDs in this
	 * list will have a background color indicating that they are selected teams.
	 */
	public static SelectTeamFragment newInstance(int mode, int competitionId, int mustExcludeId, 
			ArrayList<Integer> selectedTeams) {
		SelectTeamFragment f = new SelectTeamFragment();

		// Supply the input as arguments.
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		args.putInt("exclude", mustExcludeId);
		args.putInt("competition", competitionId);
		args.putIntegerArrayList("selected_teams", selectedTeams);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("com.dalraren.euro.ui.fragment.SelectTeamFragment", "onCreate()");
		
		Resources res = getActivity().getResources();
		// Cached once so the click listener and adapter share the same highlight colour.
		this.selectedColor = res.getColor(R.color.selected_competition_color);
		
		// prepare to load the data, we need a background task for that.
		MatchesDbAdapter dbAdapter = new MatchesDbAdapter(getActivity());
		// Started in onCreate, before the view exists; onPostExecute relies on gridView having
		// been set by then.
		this.loadTask = new TeamsLoadTask(this, dbAdapter);
		this.loadTask.execute();
	}

	@Override
	public void onDetach() {
		// Cancelling avoids onPostExecute touching a detached fragment.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.team_select_grid, container, false);

		gridView = (GridView) mainView.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this.itemClickListener);

		return mainView;
	}

	/**
	 * Returns the teams selected by the user.
	 * 
	 * @return The ids of the selected teams, or null if the teams have not been loaded yet
	 */
	public final ArrayList<Integer> getSelectedTeams() {
		ArrayList<Integer> result = null;
		if (this.adapter != null) {
			result = this.adapter.getSelectedIds();
		}
		return result;
	}
}
