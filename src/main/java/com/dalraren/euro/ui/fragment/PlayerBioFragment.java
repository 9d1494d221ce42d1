/*
 * Shows a player's bio as a plain list whose rows come from PlayerInfoAdapter. Each resume starts
 * a PlayerInfoTask that reads the player and team from the database, and the task writes them back
 * into this fragment's package-private fields. The paused flag lets the finished task leave the
 * list alone while the fragment is not resumed.
 */
package com.dalraren.euro.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Localized;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.ui.util.CallbackRegistry;

/** player bio fragment, showing age, place of birth/team, height, weight, foot */ 
public final class PlayerBioFragment extends Fragment {
	
	Localized team;
	ListView list;
	boolean paused;
	PlayerInfoAdapter adapter;
	AsyncTask<Void, Void, Void> loadTask;
	Player player;
	
	/** arguments: player_id */
	public static PlayerBioFragment newInstance(int playerId) {
		PlayerBioFragment frag = new PlayerBioFragment();
		Bundle args = new Bundle();
		args.putInt("player_id", playerId);
		frag.setArguments(args);
		
		return frag;
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// just a list of labels and their respective values
		list = new ListView(getActivity());
		// A transparent cache color hint lets the parent's background show while the list scrolls.
		list.setCacheColorHint(Color.TRANSPARENT);
		
		return list;
	}
	@Override
	public final void onResume() {
		super.onResume();
		// Cleared before the load starts, so the task's result is applied to the list.
		paused = false;
		MatchesDbAdapter database = new MatchesDbAdapter(getActivity());
		loadTask = new PlayerInfoTask(this, database);
		loadTask.execute();
	}
	@Override
	public final void onPause() {
		super.onPause();
		paused = true;
	}
	
	// lets the hosting activity show or hide its loading indicator
	protected final void showLoading(boolean active) {
		FragmentActivity activity = getActivity();
		// If the host does not implement CallbackRegistry, or the fragment has no activity, the
		// indicator is left as it is.
		if (activity != null && activity instanceof CallbackRegistry) {
			CallbackRegistry callbackRegistry = (CallbackRegistry) activity;
			callbackRegistry.setActive(active);
		}
	}
}
