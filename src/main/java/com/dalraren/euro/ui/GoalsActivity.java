/*
 * Lists goals either for one player or for a team in a season, choosing by the player id from the
 * launching intent, and shows team and player headers that a GoalsLoadTask fills in. When a player
 * id is set, the scorer row becomes clickable and opens PlayerActivity with the current ids. A
 * refresh asks DataService for the player or for the team's events. The ids survive recreation
 * through the saved state, and the load task is cancelled in onDestroy.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.fragment.GoalsFragment;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SingleFragmentActivity;
import com.dalraren.saudi.R;

public class GoalsActivity extends SingleFragmentActivity
{
	int teamId;
	int playerId;
	boolean isTeamB;
	private int seasonId;
	TeamName teamData;
	Player playerData;
	TextView teamNameView;
	TextView playerNameView;
	ImageView teamImageView;
	GoalsLoadTask loadTask;

	@Override
	public final String getLogTag()
	{
		return "com.dalraren.euro.ui.GoalsActivity";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isTeamB = getIntent().getBooleanExtra("is_team_b", false);
		View view = findViewById(R.id.scorer_item);
		if (playerId > 0)
		{
			// The padding is saved first because setting a background resource replaces the view's
			// padding with the drawable's own; restoring it keeps the row layout unchanged.
			int paddingLeft = view.getPaddingLeft();
			int paddingRight = view.getPaddingRight();
			int paddingTop = view.getPaddingTop();
			int paddingBottom = view.getPaddingBottom();
			view.setBackgroundResource(R.drawable.player_select);
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			view.setOnClickListener(new GoalsClickListener(this));
			View viewDivider = findViewById(R.id.scorer_divider);
			viewDivider.setVisibility(View.VISIBLE);
		}

		this.teamNameView = (TextView) findViewById(R.id.team_name);
		this.teamImageView = (ImageView) findViewById(R.id.team_image);
		this.playerNameView = (TextView) findViewById(R.id.player_name);

		ActivityUtils.setActionBarTitle(this, R.string.goals);

		loadTask = new GoalsLoadTask(this);
		loadTask.execute();
	}

	@Override
	protected void onDestroy()
	{
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.goals_activity;
	}

	public final void openPlayerScreen()
	{
		// Uses the keys team_id, season_id, player_id and is_team_b, unlike the extra_-prefixed
		// keys this activity itself reads.
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("team_id", teamId);
		intent.putExtra("season_id", seasonId);
		intent.putExtra("player_id", playerId);
		intent.putExtra("is_team_b", isTeamB);
		startActivity(intent);
	}

	@Override
	protected final void onRefresh(boolean forceRefresh)
	{
		Intent intent = new Intent(this, DataService.class);
		// A non-positive id means no player: team events for the season are loaded; otherwise only
		// that player.
		if (this.playerId <= 0)
		{
			intent.setAction("events");
			intent.putExtra("team_id", this.teamId);
			intent.putExtra("season_id", this.seasonId);
		}
		else
		{
			intent.setAction("player");
			intent.putExtra("player_id", this.playerId);
		}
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
			this.playerId = intent.getIntExtra("extra_player_id", -1);
			this.seasonId = intent.getIntExtra("extra_season_id", -1);
		}
		// && binds tighter than ||, so this finishes when the team id is not positive, or when
		// both the player and season ids are not positive. For example, team 5, player -1 and
		// season 3 pass and lead to the team view.
		if (intent == null || this.teamId <= 0 || this.playerId <= 0 && this.seasonId <= 0)
		{
			finish();
		}
		// Any non-positive playerId picks the team view, as it picks team events in onRefresh.
		return this.playerId <= 0
				? GoalsFragment.forTeam(this.seasonId, this.teamId)
				: GoalsFragment.forPerson(this.playerId, this.seasonId, this.teamId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("SI_TEAM_ID", this.teamId);
		outState.putInt("SI_PLAYER_ID", this.playerId);
		outState.putInt("SI_SEASON_ID", this.seasonId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void restoreState(Bundle savedInstanceState)
	{
		this.teamId = savedInstanceState.getInt("SI_TEAM_ID", -1);
		this.playerId = savedInstanceState.getInt("SI_PLAYER_ID", -1);
		this.seasonId = savedInstanceState.getInt("SI_SEASON_ID", -1);
	}
}
