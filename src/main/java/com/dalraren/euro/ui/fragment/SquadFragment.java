/*
 * Shows a team's squad in an expandable list with a pinned header and a sort menu. Creating the
 * fragment starts a SquadLoadTask, which fills or refreshes the adapter. While attached, it
 * listens for local ApiCallDone broadcasts so SquadApiReceiver can start a fresh load. The load
 * task, the receiver and the child click listener all read and write the package-visible fields.
 * If the host is a CallbackRegistry, it is told when loading starts and ends.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.euro.ui.util.SortDialogFragment;
import com.dalraren.saudi.R;

public final class SquadFragment extends Fragment {

	PinnedExpandableListView squadList;

	/**
	 * Stays null until the first load finishes, so the sort menu does nothing until then.
	 */
	SquadAdapter adapter;

	/**
	 * Holds the running load, or null. The task clears it when it finishes, and onDetach clears it
	 * too.
	 */
	AsyncTask<Void, Void, Void> loadTask;
	
	private BroadcastReceiver apiReceiver = new SquadApiReceiver(this);

	ExpandableListView.OnChildClickListener childClickListener = new SquadChildClickListener(this);

	public static SquadFragment newInstance(int seasonId, int teamId) {
		SquadFragment f = new SquadFragment();

		// Supply the input as arguments.
		Bundle args = new Bundle();
		args.putInt("team_id", teamId);
		// SquadLoadTask reads the season id from "season_id".
		args.putInt("season_id", seasonId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("com.dalraren.euro.ui.fragment.SquadFragment", "onCreate()");
		// Needed so that onCreateOptionsMenu is called and the sort item gets added.
		setHasOptionsMenu(true);

		MatchesDbAdapter dbAdapter = new MatchesDbAdapter(getActivity());

		this.loadTask = new SquadLoadTask(this, dbAdapter);
		this.loadTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		squadList = new PinnedExpandableListView(getActivity());
		squadList.setGroupIndicator(null);
		squadList.setCacheColorHint(Color.TRANSPARENT);

		// Inflated with the list as parent only for layout params and not attached, because the
		// list draws it as the pinned header.
		View headerView = inflater.inflate(R.layout.squad_hdr, squadList, false);
		squadList.setPinnedHeaderView(headerView);

		return squadList;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		Log.d("com.dalraren.euro.ui.fragment.SquadFragment", "onAttach()");
		// Registered here and unregistered in onDetach, so refresh broadcasts are handled only
		// while the fragment is attached.
		LocalBroadcastManager.getInstance(activity).registerReceiver(this.apiReceiver,
				new IntentFilter("ApiCallDone"));
	}

	@Override
	public void onDetach() {
		Log.d("com.dalraren.euro.ui.fragment.SquadFragment", "onDetach()");
		// if we have an outstanding load task, kill the task instance now
		if (this.loadTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so a detached fragment's adapter
			// is not touched by a late result.
			this.loadTask.cancel(true);
			this.loadTask = null;
		}

		FragmentActivity activity = getActivity();

		if (activity != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.apiReceiver);
		}

		super.onDetach();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// Add a sort options menu item
		MenuItem item = menu.add(0, 1, 0, R.string.sort_by).setIcon(R.drawable.ic_menu_sort);
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// Id 1 is the sort item added in onCreateOptionsMenu. The dialog gets this fragment as its
		// target with request code 1.
		if (item.getItemId() == 1) {
			// show the sort dialog
			if (adapter != null) {
				SortDialogFragment dialog = SortDialogFragment.newInstance(adapter.getSortMode(), adapter.hasShirtNumbers());
				dialog.setTargetFragment(this, 1);
				dialog.show(getFragmentManager(), "dialog");
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	/**
	 * Applies a new sort mode and redraws. It is ignored until the first load has created the
	 * adapter.
	 */
	public void onSortChanged(int sortOrder) {
		if (this.adapter != null) {
			this.adapter.setSortMode(sortOrder);
			this.adapter.notifyDataSetChanged();
		}
	}

	protected void setLoading(boolean active) {
		FragmentActivity parent = getActivity();
		if (parent != null && parent instanceof CallbackRegistry) {
			((CallbackRegistry) parent).setActive(active);
		}
	}
}
