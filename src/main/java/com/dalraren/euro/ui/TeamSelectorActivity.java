/*
 * Hosts SelectTeamFragment and returns the pick to the caller. createFragment reads the mode,
 * competition, exclusion and preselection extras; finishWithSelection returns the competition and
 * chosen ids with RESULT_OK, and a released back key returns RESULT_CANCELED. An action mode
 * starts in onCreate, and when it ends its callback sends message 1 to the handler unless
 * cancelled is set; onPause drops any pending message 1.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dalraren.euro.ui.fragment.SelectTeamFragment;
import com.dalraren.euro.ui.util.SingleFragmentActivity;
import com.dalraren.saudi.R;

import java.util.ArrayList;

public class TeamSelectorActivity extends SingleFragmentActivity {
	
	/**
	 * Set by the back key before finishing, so that the action mode's destruction does not also
	 * send message 1.
	 */
	boolean cancelled = false;
	SelectTeamFragment selectorFragment;
	private int mode;
	private int excludeId;
	private int competitionId;
	
	/**
	 * Handles message 1; pending copies are removed in onPause so none is delivered while paused.
	 */
	Handler handler = new TeamSelectorHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TeamSelectorActionCallback callback = new TeamSelectorActionCallback(this);
		startSupportActionMode(callback);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// try to grab the selector fragment after resuming
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment != null && fragment instanceof SelectTeamFragment)
			selectorFragment = (SelectTeamFragment) fragment;
	}
	
	@Override
	protected void onPause() {
		handler.removeMessages(1);
		super.onPause();
	}
	
	@Override
	public final Fragment createFragment() {
		ArrayList<Integer> preSelect = null;
		
		Intent intent = getIntent();
		if (intent != null) {
			mode = intent.getIntExtra("EXTRA_MODE", -1);
			competitionId = intent.getIntExtra("EXTRA_COMPETITION", -1);
			preSelect = intent.getIntegerArrayListExtra("EXTRA_PRESELECTED");
			excludeId = intent.getIntExtra("EXTRA_EXCLUDE", -1);
		}		
		
		// Mode and competition must be positive; a missing intent or an extra left at its -1
		// default finishes the activity, yet a fragment is still returned below.
		if (intent == null || mode <= 0 || competitionId <= 0) {
			finish();
		}		
		
		return SelectTeamFragment.newInstance(mode, competitionId, excludeId, preSelect);
	}
	
	public final void finishWithSelection(ArrayList<Integer> outSelection) {
		Intent result = new Intent();
		result.putExtra("EXTRA_COMPETITION", competitionId);
		result.putExtra("OUT_SELECTED", outSelection);
		setResult(RESULT_OK, result);
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		boolean handled = false;
		
		// Consuming the up event of the back key replaces the default back handling, while the
		// down event still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_UP) {
			
			cancelled  = true;
			setResult(RESULT_CANCELED);
			finish();
			handled = true;
		}
		else
		{
			handled = super.dispatchKeyEvent(event);
		}
		
		return handled;
	}

	@Override
	public final String getLogTag() {
		return TeamSelectorActivity.class.getName();
	}
	
	@Override
	protected final boolean showRefreshMenu() {
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("SI_MODE", mode);
		outState.putInt("SI_EXCLUDE", excludeId);
		outState.putInt("SI_COMPETITION", competitionId);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void restoreState(Bundle savedInstanceState) {
		mode = savedInstanceState.getInt("SI_MODE", -1);
		competitionId = savedInstanceState.getInt("SI_COMPETITION", -1);
		excludeId = savedInstanceState.getInt("SI_EXCLUDE", -1);	
	}
}
