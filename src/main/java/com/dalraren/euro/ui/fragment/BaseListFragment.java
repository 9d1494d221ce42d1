/*
 * Base class for list screens that load rows in the background and reload after API broadcasts.
 * Subclasses supply the adapter factories, the event queries, the empty-state message and the log
 * tag. onCreate starts an EventsLoadTask with a new MatchesDbAdapter. onCreateView inflates the
 * events layout with a header and a placeholder area. An EventsReceiver is registered in onAttach
 * for "ApiCallDone" broadcasts. The ProgressVisibilityListener is added to the host on each
 * resume, which also picks the visible placeholder, and it is removed in onDetach.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.LifecycleCallback;
import com.dalraren.saudi.R;

import java.util.List;

public abstract class BaseListFragment extends Fragment {
    /**
     * Holds the running load, or null. onDetach cancels it and clears it.
     */
    AsyncTask<Void, Void, Void> loadTask;
    protected ListView listView;
    /**
     * emptyView and loadingView both sit inside emptyWrapper, and onResume makes exactly one of
     * them visible.
     */
    protected View emptyWrapper, emptyView, loadingView;
    protected BaseGoalsAdapter adapter;

    // callback to update loading state
    private LifecycleCallback callback = new ProgressVisibilityListener(this);

    // receiver that handles finished API calls
    private BroadcastReceiver receiver = new EventsReceiver(this);

    /**
     * Subclasses build their adapter from a team id, the loaded events, per-player records and
     * team names. The second variant also receives a map of players.
     */
    protected abstract BaseGoalsAdapter createAdapter(Context context, int teamId, List<PlayerProfile> events, SparseArray<PlayerRecord> records, SparseArray<TeamName> teams);
    protected abstract BaseGoalsAdapter createAdapterWithPlayers(Context context, int teamId, List<PlayerProfile> events, SparseArray<PlayerRecord> records, SparseArray<Player> players, SparseArray<TeamName> teams);
    /**
     * These return the rows to show, either for a season and team, or narrowed further to one
     * person.
     */
    protected abstract List<PlayerProfile> loadEvents(MatchesDbAdapter db, int seasonId, int teamId);
    protected abstract List<PlayerProfile> loadEventsForPerson(MatchesDbAdapter db, int personId, int seasonId, int teamId);
    /**
     * This must be a string resource id, because it is passed to TextView.setText(int) in
     * onCreateView.
     */
    protected abstract int getEmptyMessageRes();
    protected abstract String logTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag(), "onCreate()");

        MatchesDbAdapter db = new MatchesDbAdapter(getActivity());
        loadTask = new EventsLoadTask(this, db);
        loadTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.events_layout, container, false);
        listView = (ListView)v.findViewById(R.id.list_view);
        ViewGroup headerGroup = (ViewGroup)v.findViewById(R.id.header);
        // The header goes into its own container in the layout, not into the ListView as a list
        // header.
        headerGroup.addView(createHeaderView(inflater));

        // setup empty view for the list
        emptyWrapper = v.findViewById(R.id.empty_wrapper);
        emptyView = emptyWrapper.findViewById(R.id.empty);
        loadingView = emptyWrapper.findViewById(R.id.loading);
        ImageView logo = (ImageView)emptyWrapper.findViewById(R.id.empty_logo);
        // 127 out of 255 draws the logo at about half opacity.
        logo.setAlpha(127);
        TextView desc = (TextView)emptyWrapper.findViewById(R.id.empty_desc);
        // The subclass picks the message shown when the list has no rows.
        desc.setText(getEmptyMessageRes());

        return v;
    }

    protected View createHeaderView(LayoutInflater inflater) {
        // listView is already set by onCreateView before this runs. It is passed only so the
        // header gets list layout params, and attachToRoot is false.
        return inflater.inflate(R.layout.team_event_hdr, listView, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(logTag(), "onAttach()");

        // listen for finished API calls
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("ApiCallDone"));
    }

    @Override
    public void onDetach() {
        Log.d(logTag(), "onDetach()");
        // This pairs with the registration in onAttach, so broadcasts stop reaching the fragment
        // once it is detached.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        if (loadTask != null) {
            // cancel(true) also interrupts the worker thread, and a cancelled AsyncTask skips
            // onPostExecute.
            loadTask.cancel(true);
            loadTask = null;
        }

        // unregister callback
        FragmentActivity activity = getActivity();
        // Removes the callback that onResume added on each resume.
        if (activity != null && activity instanceof CallbackRegistry)
            ((CallbackRegistry)activity).removeLoadingListener(callback);

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // show the loading view or the empty view depending on the activity's state
        FragmentActivity activity = getActivity();
        // If the host is not a CallbackRegistry, neither view is changed and the layout's own
        // visibility stays.
        if (activity instanceof CallbackRegistry) {
            // The result of addLoadingListener picks the placeholder. True is treated as loading:
            // loadingView shows and emptyView becomes INVISIBLE, keeping its space. False removes
            // loadingView with GONE and shows the empty message.
            if (((CallbackRegistry)activity).addLoadingListener(callback)) {
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    // set the loading icon state
    protected final void setLoading(boolean isLoading) {
        FragmentActivity activity = getActivity();
        // The same host check as in onDetach, so fragments in other hosts never show an indicator.
        if (activity != null && activity instanceof CallbackRegistry)
            ((CallbackRegistry)activity).setActive(isLoading);
    }
}
