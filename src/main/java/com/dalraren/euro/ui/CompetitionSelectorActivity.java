/*
 * Lets the user pick teams competition by competition: the fragment lists competitions, and
 * choosing one opens TeamSelectorActivity for result with the current mode, excluded team and
 * preselection. In mode 1 a confirmed team selection becomes this activity's result at once. In
 * other modes the returned selection is held in pendingCompetition and pendingSelected until
 * onResume hands it to the fragment. The back key cancels with RESULT_CANCELED, and mode and
 * excludedItem survive recreation through the saved state.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.fragment.CompetitionTeamsFragment;
import com.dalraren.euro.ui.fragment.TeamSelectionListener;
import com.dalraren.euro.ui.util.SingleFragmentActivity;
import com.dalraren.saudi.R;

import java.util.ArrayList;

public class CompetitionSelectorActivity extends SingleFragmentActivity
		implements
			TeamSelectionListener
{
	private int mode;
	CompetitionTeamsFragment selectorFragment;
	int excludedItem;
	boolean cancelled = false;

	// Returns the preselected teams, without the excluded one, as the result
	void finishWithSelection()
	{
		Intent intent = new Intent();
		ArrayList<Integer> selected = selectorFragment.getArguments().getIntegerArrayList("PRESELECTED");
		if (selected == null)
		{
			selected = new ArrayList<Integer>();
		}
		if (excludedItem > 0)
		{
			// Integer.valueOf makes this remove by value; with a plain int, List.remove would
			// treat the id as an index. For example, excludedItem 7 with the list [3, 7, 9] leaves
			// [3, 9].
			selected.remove(Integer.valueOf(excludedItem));
		}
		intent.putExtra("OUT_SELECTED", selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The action mode gets a callback bound to this activity, and the teams data is requested
		// at once without forcing a refresh.
		startSupportActionMode(new CompetitionActionModeCallback(this));
		onRefresh(false);
	}

	@Override
	public final Fragment createFragment()
	{
		ArrayList<Integer> selected = null;
		Intent intent = getIntent();
		if (intent != null)
		{
			mode = intent.getIntExtra("EXTRA_MODE", -1);
			excludedItem = intent.getIntExtra("EXTRA_EXCLUDE", -1);
			selected = intent.getIntegerArrayListExtra("EXTRA_PRESELECTED");
		}
		// Only a positive mode is accepted; the -1 from a missing extra finishes the activity.
		if (intent == null || mode <= 0)
		{
			finish();
		}
		return CompetitionTeamsFragment.newInstance(selected, false);
	}

	private Integer pendingCompetition = null;
	private ArrayList<Integer> pendingSelected = null;

	@Override
	protected void onResume()
	{
		super.onResume();
		// onActivityResult runs before onResume, so a selection returned from the team screen is
		// applied here once the fragment reference is known, then cleared so it is applied only
		// once.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment != null && fragment instanceof CompetitionTeamsFragment)
			this.selectorFragment = (CompetitionTeamsFragment) fragment;
		if (selectorFragment != null && pendingCompetition != null
				&& pendingSelected != null)
		{
			selectorFragment.updateSelection(pendingCompetition, pendingSelected);
			pendingCompetition = null;
			pendingSelected = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK && data != null)
		{
			// Request code 1 is the one onTeamSelectionChanged uses.
			if (requestCode == 1)
			{
				int competition = data.getIntExtra("EXTRA_COMPETITION", -1);
				ArrayList<Integer> selected;
				selected = data.getIntegerArrayListExtra("OUT_SELECTED");
				if (competition > 0 && selected != null)
				{
					if (mode == 1)
					{
						Intent result = new Intent();
						result.putExtra("OUT_SELECTED",
								selected);
						setResult(RESULT_OK, result);
						finish();
					}
					else
					{
						pendingCompetition = competition;
						pendingSelected = selected;
					}
				}
			}
		}
	}

	@Override
	public final void onRefresh(boolean forceRefresh)
	{
		Intent intent = new Intent(this, DataService.class);
		intent.setAction("teams");
		if (forceRefresh)
		{
			intent.putExtra("force_refresh", true);
		}
		setActive(true);
		this.startService(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Acting only on ACTION_UP means one back press triggers a single cancel, while the
		// matching ACTION_DOWN goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP)
		{
			cancelled = true;
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public final String getLogTag()
	{
		return "com.dalraren.euro.ui.CompetitionSelectorActivity";
	}
	
	@Override
	protected final boolean showRefreshMenu()
	{
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("SI_MODE", mode);
		outState.putInt("SI_DISABLED_ITEM", excludedItem);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void restoreState(Bundle savedInstanceState)
	{
		mode = savedInstanceState.getInt("SI_MODE", -1);
		excludedItem = savedInstanceState.getInt("SI_DISABLED_ITEM", -1);
	}

	@Override
	public final void onTeamSelectionChanged(int competitionId, ArrayList<Integer> selected)
	{
		Intent intent = new Intent(this, TeamSelectorActivity.class);
		intent.putExtra("EXTRA_MODE", mode);
		intent.putExtra("EXTRA_EXCLUDE", excludedItem);
		intent.putExtra("EXTRA_COMPETITION", competitionId);
		intent.putExtra("EXTRA_PRESELECTED", selected);
		startActivityForResult(intent, 1);
	}
}
