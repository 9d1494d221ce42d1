/*
 * Shows the season's scorers in a pinned-header expandable list. Loading starts in onCreate with a
 * ScorersLoadTask, and ScorersReceiver starts a fresh one whenever a season API call finishes.
 * Both use the loadTask field, so the receiver can cancel a running load. The receiver is
 * registered while the fragment is attached; on detach it is removed along with any running task.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

/** shows the season's scorers */
public final class TeamInfoFragmentFactory extends Fragment {
	
	// reloads data when an API call is done
	private BroadcastReceiver receiver = new ScorersReceiver(this);

	// scorers data
	AsyncTask<Void, Void, Void> loadTask;
	PinnedExpandableListView list;
	ScorersAdapter adapter;
	
	/**
	 * Created together with the fragment; it looks up the adapter only when a click arrives.
	 */
	ExpandableListView.OnChildClickListener clickListener = new ScorersClickListener(this);
	
	/** arguments: season_id */
	public static TeamInfoFragmentFactory newInstance(int seasonId) {
		TeamInfoFragmentFactory frag = new TeamInfoFragmentFactory();
		Bundle args = new Bundle();
		args.putInt("season_id", seasonId);
		frag.setArguments(args);
		
		return frag;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		Log.d("com.dalraren.euro.ui.fragment.ScorersFragment","onCreate()");
		
		MatchesDbAdapter database = new MatchesDbAdapter(getActivity());
		loadTask = new ScorersLoadTask(this, database);
		loadTask.execute();
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new PinnedExpandableListView(getActivity());
		// A null indicator removes the default expand arrow from group rows.
		list.setGroupIndicator(null);
		// The header is inflated with the list as parent for its layout params, but it is not
		// attached to the list.
		View headerView = inflater.inflate(R.layout.scorer_group_hdr, list, false);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setPinnedHeaderView(headerView);
		
		return list;
	}
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("com.dalraren.euro.ui.fragment.ScorersFragment","onAttach()");
		
		// Only ApiCallDone broadcasts reach the receiver, through the activity's local broadcast
		// manager.
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("ApiCallDone"));
	}

	@Override
	public final void onDetach() {
		Log.d("com.dalraren.euro.ui.fragment.ScorersFragment","onDetach()");
		
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// This runs before super.onDetach, so the activity is still available for unregistering.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
		}
		
		super.onDetach();
	}
}
