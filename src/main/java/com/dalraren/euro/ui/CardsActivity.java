/*
 * Shows a PlayerCardsFragment for one team in one season, reading both ids from the launching
 * intent and keeping them across recreation through the saved instance state. A refresh asks
 * DataService for the "events" data of that team and season, adding force_refresh only when
 * requested, and marks the activity active.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.fragment.PlayerCardsFragment;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SingleFragmentActivity;
import com.dalraren.saudi.R;

@SuppressWarnings("boxing")
public class CardsActivity extends SingleFragmentActivity
{
	private int teamId;
	private int seasonId;

	@Override
	public final String getLogTag()
	{
		return "com.dalraren.euro.ui.CardsActivity";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActivityUtils.setActionBarTitle(this, R.string.cards);
	}

	@Override
	protected final void onRefresh(boolean forceRefresh)
	{
		Intent intent = new Intent(this, DataService.class);
		intent.setAction("events");
		intent.putExtra("team_id", this.teamId);
		intent.putExtra("season_id", this.seasonId);
		if (forceRefresh)
		{
			intent.putExtra("force_refresh", true);
		}
		setActive(true);
		this.startService(intent);
	}

	@Override
	public final Fragment createFragment()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			// Missing extras default to -1, which the check below treats like any non-positive id,
			// so the activity finishes.
			this.teamId = intent.getIntExtra("extra_team_id", -1);
			this.seasonId = intent.getIntExtra("extra_season_id", -1);
		}
		if (intent == null || this.teamId <= 0 || this.seasonId <= 0)
		{
			finish();
		}
		return PlayerCardsFragment.newInstanceForSeason(this.seasonId, this.teamId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// These are the keys restoreState reads back, where an absent key again yields -1.
		outState.putInt("SI_TEAM_ID", this.teamId);
		outState.putInt("SI_SEASON_ID", this.seasonId);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void restoreState(Bundle savedInstanceState)
	{
		this.teamId = savedInstanceState.getInt("SI_TEAM_ID", -1);
		this.seasonId = savedInstanceState.getInt("SI_SEASON_ID", -1);
	}
}
