/*
 * Shows a GameCorrectGuessesFragment for the match id from the launching intent, titled with the
 * correct-guesses string and with no refresh menu.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalraren.euro.ui.fragment.GameCorrectGuessesFragment;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SingleFragmentActivity;
import com.dalraren.saudi.R;

public class GameCorrectGuessesActivity extends SingleFragmentActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityUtils.setActionBarTitle(this, R.string.correct_guesses);
	}

	@Override
	public final String getLogTag()
	{
		return "com.dalraren.euro.ui.GameCorrectGuessesActivity";
	}
	
	@Override
	public final Fragment createFragment()
	{
		Intent intent = getIntent();
		int matchId = intent.getIntExtra(
			"EXTRA_MATCH_ID", 0);
		// A missing EXTRA_MATCH_ID defaults to 0, so an absent or non-positive id finishes the
		// activity and returns no fragment.
		if (matchId <= 0)
		{
			finish();
			return null;
		}

		return GameCorrectGuessesFragment.newInstance(matchId);
	}
	
	@Override
	public final void restoreState(Bundle savedInstanceState)
	{
		// no-op
	}
	
	@Override
	protected final boolean showRefreshMenu()
	{
		return false;
	}
}
