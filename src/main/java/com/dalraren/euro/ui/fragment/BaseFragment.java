package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalraren.euro.ui.MatchesActivity;
import com.dalraren.euro.ui.match.MatchData;
import com.dalraren.euro.ui.match.MatchListAdapter;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

/**
 * Represents a base class used as a root for various fragments showing lists
 * of matches.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Shared by MatchesReceiver and this class for logging.
	 */
	static String TAG = "com.dalraren.euro.ui.fragment.AbstractMatchesFragment";

	protected MatchListAdapter adapter;

	protected View emptyView;

	protected PinnedExpandableListView listView;

	protected AsyncTask<Void, Void, MatchData> loadTask;

	protected PublisherAdView adView;

	protected boolean adResumed;

	private boolean adEnabled;

	protected boolean isActive;

	/**
	 * Message 1 on this handler resumes the ad; see FragmentHandler.
	 */
	private Handler handler = new FragmentHandler(this);

	/**
	 * Registered in onAttach and unregistered in onDetach, so broadcasts arrive only while
	 * attached.
	 */
	private BroadcastReceiver receiver = new MatchesReceiver(this);


	/**
	 * @return The string resource shown when the list is empty.
	 */
	protected int getEmptyTextRes() {
		return R.string.no_matches;
	}

	/**
	 * Callback only used for Google Analytics.
	 * @return The string to use for the category of events seen by this fragment.
	 */
	protected String getTrackingLabel() {
		return "";
	}

	/**
	 * Start loading a particular set of data.
	 * @param context The context of the data search.
	 */
	public abstract void loadData(Context context);

	/**
	 * Callback to retrieve the API endpoint for the request in use.
	 * @return The relative API endpoint for the request in use.
	 */
	public abstract String getEndpoint();

	/**
	 * @return Whether this list has any ads displayed.
	 */
	protected boolean hasAds() {
		return false;
	}

	/**
	 * Has no effect unless the activity implements CallbackRegistry.
	 */
	protected final void setRefreshing(boolean refreshing) {
		Activity container = getActivity();
		if (container != null && container instanceof CallbackRegistry) {
			((CallbackRegistry) container).setActive(refreshing);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		// Loading starts in onCreate, before onCreateView has created listView.
		loadData(getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach()");
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
				new IntentFilter("ApiCallDone"));
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "onDetach()");
		// Unregistering happens before super.onDetach, while getActivity still returns the
		// activity. The pending load is cancelled so it cannot bind to a detached fragment.
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(receiver);

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		if (adEnabled) {
			// Drops any delayed resume still queued, so the ad is not resumed after the pause.
			handler.removeMessages(1);

			if (adResumed) {
				adView.pause();
				Log.d(TAG, "pausing advertisement");
				adResumed = false;
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// adView exists only when adEnabled, which is set in onCreateView.
		if (adEnabled) {
			adView.destroy();
			adResumed = false;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad resumes after a 500 ms delay, and only on the page the pager is showing.
		if (adEnabled && isActive && !adResumed && isCurrentPage()) {
			handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	public final void onBecomeVisible() {
		// Resumes at once when the page becomes visible, without the onResume delay.
		if (isActive && !adResumed) {
			resumeAd();
		}
	}

	protected final void resumeAd() {
		// The adResumed flag keeps resume and pause calls paired.
		if (!adResumed) {
			Log.d(TAG, "resuming advertisement");
			adResumed = true;
			adView.resume();
		}
	}

	/**
	 * True only when ads are enabled, the host is MatchesActivity, and the page_number argument
	 * equals the current pager position.
	 */
	protected final boolean isCurrentPage() {
		Activity container = getActivity();
		if (adEnabled && container != null
				&& container instanceof MatchesActivity) {
			Bundle args = getArguments();
			if (args != null && args.containsKey("page_number")) {
				return ((MatchesActivity) container).getCurrentPosition() == args
						.getInt("page_number");
			}
		}

		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		View view = inflater.inflate(R.layout.simple_list, container, false);
		listView = (PinnedExpandableListView) view.findViewById(R.id.list);
		listView.setGroupIndicator(null);

		View headerView = inflater.inflate(R.layout.group_hdr, listView, false);
		listView.setPinnedHeaderView(headerView);

		listView.setCacheColorHint(Color.TRANSPARENT);

		emptyView = view.findViewById(R.id.empty);
		ImageView logoView = (ImageView) emptyView.findViewById(R.id.empty_logo);
		// 127 of 255 gives the logo about half opacity.
		logoView.setAlpha(127);
		TextView empty = (TextView) emptyView.findViewById(R.id.empty_desc);
		empty.setText(getEmptyTextRes());

		// adEnabled is set only here, so the ad lifecycle methods do nothing until a view is
		// created with hasAds true.
		if (hasAds()) {
			adEnabled = true;
			// A view made again replaces the ad, so the previous one is destroyed first.
			if (adView != null) {
				adView.destroy();
			}
			View adviewView = inflater.inflate(
					R.layout.matches_adview, null);
			adView = (PublisherAdView) adviewView.findViewById(R.id.ad);
			adView.setAdListener(new AdFailureListener(this));
			PublisherAdRequest.Builder b = ActivityUtils.createAdRequestBuilder();
			adView.loadAd(b.build());
		}

		return view;
	}

}
