/*
 * Shows a match summary as a pinned expandable list with a running match clock. onCreate starts a
 * MatchSummaryLoadTask, and the receiver registered in onAttach starts a new one whenever a match
 * endpoint call is broadcast. The handler advances the minutes and seconds fields once a second
 * and writes them into realTimeDetails, and the click listener reads the adapter when a row is
 * tapped. onDetach unregisters the receiver, cancels the load and stops the clock.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

public final class MatchSummaryFragment extends Fragment {
	public static MatchSummaryFragment newInstance(int fixtureId) {
		MatchSummaryFragment summaryFragment = new MatchSummaryFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("match_id", fixtureId);
		summaryFragment.setArguments(arguments);
		return summaryFragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment", "onCreate()");
		MatchesDbAdapter database = new MatchesDbAdapter(getActivity());
		loadTask = new MatchSummaryLoadTask(this, database);
		loadTask.execute(new Void[0]);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.match_summary_fragment, container, false);
		listView = (PinnedExpandableListView) view.findViewById(R.id.list_view);
		// Removes the default expand arrows from group rows.
		listView.setGroupIndicator(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		View emptyView = view.findViewById(R.id.empty_wrapper);
		// The empty wrapper is shown while the list has no adapter or the adapter has no items.
		listView.setEmptyView(emptyView);
		View headerView = inflater.inflate(R.layout.group_hdr, listView, false);
		listView.setPinnedHeaderView(headerView);
		realTimeDetails = (TextView) view.findViewById(R.id.real_time_details);
		return view;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment", "onAttach()");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ApiNoRefresh");
		intentFilter.addAction("ApiCallDone");
		intentFilter.addAction("internalError");
		// Registered on attach and removed on detach, so broadcasts reach the fragment only while
		// it has an activity.
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
	}

	@Override
	public final void onDetach() {
		Log.d("com.dalraren.euro.ui.fragment.MatchSummaryFragment", "onDetach()");
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Stops the live clock; the load that onCreate starts on a new attach starts it again.
		timerHandler.removeMessages(1);
		super.onDetach();
	}

	protected final void setLoading(boolean loading) {
		FragmentActivity activity = getActivity();
		if (activity != null && (activity instanceof CallbackRegistry))
			((CallbackRegistry) activity).setActive(loading);
	}

	/**
	 * Set by the receiver when a broadcast-triggered reload starts.
	 */
	boolean loaded;

	/**
	 * The clock handler reads the status from this, so it must be set before message 1 is first
	 * handled.
	 */
	PlayerRecord match;

	SummaryAdapter adapter;

	PinnedExpandableListView listView;

	AsyncTask<Void, Void, Void> loadTask;

	TextView realTimeDetails;

	/**
	 * Clock state; MatchSummaryHandler rolls seconds over into minutes at 60.
	 */
	int minutes = 0;
	int seconds = 0;
	/**
	 * Created without a looper, so it handles messages on the thread that constructs the fragment.
	 */
	Handler timerHandler = new MatchSummaryHandler(this);

	private BroadcastReceiver receiver = new MatchSummaryReceiver(this);
	ExpandableListView.OnChildClickListener childClickListener = new MatchSummaryChildClickListener(this);
}
