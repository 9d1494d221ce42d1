/*
 * Shows previous matches between two teams in a HeadToHeadFragment, taking both team ids from the
 * launching intent and keeping them across recreation through the saved state. A refresh sends the
 * head_to_head action with both ids to DataService, adds force_refresh only when asked, and marks
 * the activity active.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.fragment.HeadToHeadFragment;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SingleFragmentActivity;
import com.dalraren.saudi.R;

public class HeadToHeadActivity extends SingleFragmentActivity
{
	private int teamAId;
	private int teamBId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityUtils.setActionBarTitle(this, R.string.previous_matches);
	}

	@Override
	public final String getLogTag()
	{
		return "com.dalraren.euro.ui.HeadToHeadActivity";
	}
	
	@Override
	public final Fragment createFragment()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			teamAId = intent.getIntExtra("extra_team_a_id", -1);
			teamBId = intent.getIntExtra("extra_team_b_id", -1);
		}
		// An absent extra leaves -1, so a missing or non-positive id for either team finishes the
		// activity.
		if (intent == null || teamAId <= 0 || teamBId <= 0)
		{
			finish();
		}
		return HeadToHeadFragment.newInstance(teamAId, teamBId);
	}

	@Override
	protected final void onRefresh(boolean forceRefresh)
	{
		Intent intent = new Intent(this, DataService.class);
		intent.setAction("head_to_head");
		intent.putExtra("team_a_id", teamAId);
		intent.putExtra("team_b_id", teamBId);
		if (forceRefresh)
		{
			intent.putExtra("force_refresh", true);
		}
		setActive(true);
		startService(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("SI_TEAM_A_ID", teamAId);
		outState.putInt("SI_TEAM_B_ID", teamBId);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void restoreState(Bundle savedInstanceState)
	{
		teamAId = savedInstanceState.getInt("SI_TEAM_A_ID", -1);
		teamBId = savedInstanceState.getInt("SI_TEAM_B_ID", -1);
	}
}
