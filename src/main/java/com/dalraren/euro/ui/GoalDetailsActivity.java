/*
 * Shows a GoalDetailsFragment for one goal event, with the two team ids, three colours and the
 * goal number taken from intent extras that default to 0. It requests the transparent theme and
 * shows an empty options menu. It lets the fragment consume a back press to dismiss its
 * disclaimer.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.dalraren.euro.ui.fragment.GoalDetailsFragment;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SingleFragmentActivity;
import com.dalraren.saudi.R;

public class GoalDetailsActivity extends SingleFragmentActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActivityUtils.setActionBarTitle(this, R.string.the_goal);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true without inflating anything shows an options menu with no items.
		return true;
	}

	@Override
	public final String getLogTag()
	{
		return "com.dalraren.euro.ui.GoalActivity";
	}
	
	@Override
	protected final boolean useTransparentTheme()
	{
		return true;
	}
	
	@Override
	public final Fragment createFragment()
	{
		Intent intent = getIntent();
		int colorA = intent.getIntExtra("color_a", 0);
		int colorB = intent.getIntExtra("color_b", 0);
		int colorBright = intent.getIntExtra("color_bright", 0);
		int teamIdA = intent.getIntExtra("team_a_id", 0);
		int teamIdB = intent.getIntExtra("team_b_id", 0);
		return GoalDetailsFragment.newInstance(intent.getIntExtra("event_id", 0),
				teamIdA, teamIdB, colorA, colorB, colorBright, intent.getIntExtra("goal_number", 0));
	}

	@Override
	public void onBackPressed()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT");
		// If the main fragment is a GoalDetailsFragment and dismissDisclaimer reports true, the
		// press is consumed; in any other case the default back behaviour runs.
		if (!(fragment instanceof GoalDetailsFragment)
				|| !((GoalDetailsFragment)fragment).dismissDisclaimer())
			super.onBackPressed();
	}

	@Override
	public final void restoreState(Bundle savedInstanceState)
	{
		// no-op
	}
}
