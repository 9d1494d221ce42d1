/*
 * Shows the injuries and suspensions of one match in a single fragment, built from the match id
 * and fallback value carried by the launching intent. The id is kept in a field so it can be
 * written to and read back from saved instance state.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalraren.euro.ui.fragment.InjurySuspensionFragment;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SingleFragmentActivity;

/**
 * Injuries and suspensions screen.
 */
public class InjurySuspensionActivity extends SingleFragmentActivity {

	/** Match id. */
	private int matchId;

	@Override
	public final String getLogTag() {
		return InjurySuspensionActivity.class.getName();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.setActionBarTitle(this,
				com.dalraren.saudi.R.string.injuries_and_suspensions);
	}

	@Override
	public final Fragment createFragment() {
		Intent intent = getIntent();
		int fallback = 0;
		if (intent != null) {
			// A missing extra gives -1, which the check below treats like any other id of zero or
			// less by finishing the screen.
			matchId = intent.getIntExtra("extra_match_id", -1);
			fallback = intent.getIntExtra("extra_fallback", 0);
		}
		if (intent == null || matchId <= 0) {
			finish();
		}
		return InjurySuspensionFragment.newInstance(matchId, fallback);
	}

	@Override
	protected final boolean showRefreshMenu() {
		return false;
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putInt("SI_MATCH_ID", matchId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {
		// Falls back to -1 when the bundle lacks the key, the same value a missing intent extra
		// gives.
		matchId = savedInstanceState.getInt("SI_MATCH_ID", -1);
	}
}
