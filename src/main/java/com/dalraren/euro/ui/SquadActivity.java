package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.fragment.SquadFragment;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SingleFragmentActivity;
import com.dalraren.saudi.R;

/**
 * A team's squad in a season (extras extra_team_id, extra_season_id, is_team_b); a tapped player
 * opens PlayerActivity.
 */
public class SquadActivity extends SingleFragmentActivity
{
	private int teamId;
	private int seasonId;
	private boolean isTeamB;

	@Override
	public final String getLogTag()
	{
		return "com.dalraren.euro.ui.SquadActivity";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActivityUtils.setActionBarTitle(this, R.string.squad);
	}

	@Override
	protected final void onRefresh(boolean forceRefresh)
	{
		Intent intent = new Intent(this, DataService.class);
		intent.setAction("team");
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
			this.teamId = intent.getIntExtra("extra_team_id", -1);
			this.seasonId = intent.getIntExtra("extra_season_id", -1);
			this.isTeamB = intent.getBooleanExtra("is_team_b", false);
		}
		if (intent == null || this.teamId <= 0 || this.seasonId <= 0)
		{
			finish();
		}
		return SquadFragment.newInstance(this.seasonId, this.teamId);
	}

	/**
	 * Opens the player's profile in the squad's team and season.
	 */
	public final void openPlayer(int playerId, int seasonId, int teamId)
	{
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("player_id", playerId);
		intent.putExtra("season_id", seasonId);
		intent.putExtra("team_id", teamId);
		intent.putExtra("is_team_b", this.isTeamB);
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("SI_TEAM_ID", this.teamId);
		outState.putInt("SI_SEASON_ID", this.seasonId);
		outState.putBoolean("SI_IS_TEAM_B", this.isTeamB);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void restoreState(Bundle savedInstanceState)
	{
		this.teamId = savedInstanceState.getInt("SI_TEAM_ID", -1);
		this.seasonId = savedInstanceState.getInt("SI_SEASON_ID", -1);
		this.isTeamB = savedInstanceState.getBoolean("SI_IS_TEAM_B", false);
	}
}
